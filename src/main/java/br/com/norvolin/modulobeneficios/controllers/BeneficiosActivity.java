/*
 * Shows the benefits club as a vertical list and a horizontal card strip, fed by a repository
 * request whose reply comes back as a BeneficiosEvento. onCreate finds the views, wires both
 * adapters and the filter buttons, and checks the location permission. Each onResume registers on
 * BusProvider and calls consultarBeneficios, which sends the association code, category filter,
 * login, session and the device coordinates; retornoBeneficios parses the reply and reapplies
 * whichever sort button is selected. The sort buttons reorder _listaBeneficios in place, and the
 * categories button opens a picker whose result triggers a new query.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaBeneficios;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaCardBeneficios;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.BeneficioRepositorio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BeneficiosActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Handed to both adapters together with this as the context.
     */
    private AppCompatActivity thisActivity = this;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView parallaxImage;
    private CoordinatorLayout layoutPrincipal;
    private RecyclerView recyclerViewBeneficios, recyclerCardBeneficios;
    private ProgressDialog _progress;
    private LinearSnapHelper _linearSnapHelper;
    private AdapterListaBeneficios _adapterListaBeneficios;
    private AdapterListaCardBeneficios _adapterCardBeneficios;
    private Globals _globals;
    private Gson _gson;
    /**
     * Category ids sent with every query; starts empty in configurarComponentesTela and is
     * replaced by the list returned from the category picker.
     */
    private List<Integer> _listaCategoriasFiltro;
    /**
     * Both stay null until the first successful reply, so the adapters are built with null lists.
     */
    private List<ClasseBeneficio> _listaBeneficios, _listaCardBeneficios;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutCompat filtroBotoes;
    private AppCompatButton botaoFiltroAvaliacao,
            botaoFiltroProximos,
            botaoFiltroFavoritos;
    /**
     * Holds the three sort buttons so verificarSelecaoBotoes can restyle them together; the
     * categories button is not in it.
     */
    private ArrayList<AppCompatButton> botoes;
    private double latitude, longitude;
    private Localizacao localizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: botoes and localizacao must exist before configurarComponentesTela
        // adds to the list and configurarLocalização uses the location helper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficios);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        _globals = new Globals(this);
        _gson = new Gson();
        botoes = new ArrayList<>();
        localizacao = new Localizacao(this); // Instanciando a Classe

        capturarComponentesTela();
        configurarComponentesTela();
        configurarLocalização();
    }

    /**
     * Metodo responsavel por realizar TODO O SISTEMA DE LOCALIZAÇÃO.
     */
    public boolean configurarLocalização() {
        // Returns true only when permission is already granted; otherwise it shows the request
        // dialog and returns false, and any exception also yields false.
        try {
            if (verificarPermissaoParaLocalizacao()) {
                return true;
            } else if (!verificarPermissaoParaLocalizacao()) {
                solicitarPermissaoLocalizacao();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Metodo responsavel por verificar SE POSSUI PERMISSÃO PARA OBTER LOCALIZAÇÃO.
     */
    public boolean verificarPermissaoParaLocalizacao() throws Exception {
        // Throws are caught by configurarLocalização, which turns them into a false result.
        return localizacao.verificarPermissaoDeLocalizacaoFinal(this);
    }

    /**
     * Metodo responsavel por solicitar a permissão de localização do usuário. Ele exibe um
     * CAIXA DE DIALOGO e capta a opção escolhida pelo o usuario.
     */
    public void solicitarPermissaoLocalizacao() {
        // Replaces the instance built in onCreate, so later stopGPS and coordinate reads use this
        // new one.
        localizacao = new Localizacao(this); // Instanciando a Classe
        if (!localizacao.verificarPermissaoDeLocalizacaoFinal(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("O Aplicativo precisa do acesso a sua Localização para realizar a Revistoria. \nPermitir?")
                    .setTitle("Permissão de Localização")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface inter, int which) {
                            // Choosing "Sim" hands the actual permission request to the location
                            // helper.
                            localizacao.obterPermissaoDeLocalizacaoFinal(BeneficiosActivity.this);
                        }
                    }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface inter, int which) {
                    // Choosing "Não" closes the screen, since the list is not shown without
                    // location access.
                    finish();
                }
            });
            builder.show();
        }
    }

    private void capturarComponentesTela() {
        // Must run before configurarComponentesTela, which calls methods on every view found here.
        try {
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            parallaxImage = findViewById(R.id.parallaxImagem);
            recyclerViewBeneficios = findViewById(R.id.recyclerViewBeneficios);
            recyclerCardBeneficios = findViewById(R.id.recyclerCardBeneficios);
            filtroBotoes = findViewById(R.id.linear_filtros);
            botaoFiltroAvaliacao = findViewById(R.id.botaoFiltroAvaliacao);
            botaoFiltroProximos = findViewById(R.id.botaoFiltroProximos);
            botaoFiltroFavoritos = findViewById(R.id.botaoFiltroFavoritos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Starts empty, so the first query sends no category restriction.
            _listaCategoriasFiltro = new ArrayList<>();
            _progress = new ProgressDialog(this);
            _progress.setMessage("Carregando . . .");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // setSupportActionBar has to come before the toolbar's navigation icon and listener
            // are set.
            setSupportActionBar(toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_clubebeneficio));
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            recyclerViewBeneficios.setHasFixedSize(true);
            recyclerCardBeneficios.setHasFixedSize(true);
            // The vertical manager drives the full list and the horizontal one below drives the
            // card strip.
            recyclerViewBeneficios.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
            recyclerCardBeneficios.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
            _adapterListaBeneficios = new AdapterListaBeneficios(this, _listaBeneficios, thisActivity);
            _adapterCardBeneficios = new AdapterListaCardBeneficios(this, _listaCardBeneficios, thisActivity);
            recyclerViewBeneficios.setAdapter(_adapterListaBeneficios);
            recyclerCardBeneficios.setAdapter(_adapterCardBeneficios);

            //flags para aplicar alteração de cores nos botões ao serem selecionados ou não.
            botoes.add(botaoFiltroAvaliacao);
            botoes.add(botaoFiltroProximos);
            botoes.add(botaoFiltroFavoritos);

            //acessando nossa interface clickListener
            botaoFiltroAvaliacao.setOnClickListener(this);
            botaoFiltroProximos.setOnClickListener(this);
            botaoFiltroFavoritos.setOnClickListener(this);
            findViewById(R.id.botaoFiltroCategorias).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consultarBeneficios() {
        try {
            // Builds the request from stored app state plus the current coordinates, which are
            // sent as text via String.valueOf.
            ClasseEntradaSessaoAplicativo entradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            ClasseEntradaBeneficios classeEntradaBeneficios = new ClasseEntradaBeneficios();
            classeEntradaBeneficios.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            classeEntradaBeneficios.setListaCategorias(_listaCategoriasFiltro);
            classeEntradaBeneficios.setCpfAssociado(_globals.consultarLogin());
            classeEntradaBeneficios.setSessaoAplicativo(entradaSessaoAplicativo);
            classeEntradaBeneficios.setLatitudeUsuario(String.valueOf(localizacao.getLatitude()));
            classeEntradaBeneficios.setLongitudeUsuario(String.valueOf(localizacao.getLongitude()));

            BeneficioRepositorio beneficioRepositorio = new BeneficioRepositorio(this);
            // Registering before the request is sent makes sure the reply event reaches
            // retornoBeneficios.
            BusProvider.registrar(this);
            beneficioRepositorio.consultarBeneficios(classeEntradaBeneficios);
            // The dialog is shown after the call returns and is dismissed first thing in
            // retornoBeneficios.
            _progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoBeneficios(BeneficiosEvento beneficiosEvento) {
        try {
            // Dismissed before any check so the spinner clears on success, error and exception
            // alike.
            _progress.dismiss();
            try {
                if (beneficiosEvento.mensagemErro == null) {
                    // Gson's get returns null when the key is missing, which throws here and falls
                    // into the inner catch with the generic message.
                    if (beneficiosEvento.retornoBeneficios.get("Sucesso").getAsBoolean()) {
                        JsonElement jsonElement = beneficiosEvento.retornoBeneficios.get("ListaBeneficios");
                        if (jsonElement != null && !jsonElement.isJsonNull()) {
                            // Parsing twice gives the list and the card strip separate arrays of
                            // separate objects. Arrays.asList is fixed-size but allows set, so the
                            // in-place sort and reverse below still work.
                            _listaBeneficios = Arrays.asList(_gson.fromJson(jsonElement, ClasseBeneficio[].class));
                            _listaCardBeneficios = Arrays.asList(_gson.fromJson(jsonElement, ClasseBeneficio[].class));
                            _adapterListaBeneficios.atualizarItens(_listaBeneficios);
                            _adapterCardBeneficios.atualizarItens(_listaCardBeneficios);
                            // A reload (onResume) keeps the order chosen with a filter button.
                            if (botaoFiltroAvaliacao.isSelected()) {
                                filtrarAvaliacaoBeneficios();
                            } else if (botaoFiltroProximos.isSelected()) {
                                filtrarLocalizacaoBeneficios();
                            } else if (botaoFiltroFavoritos.isSelected()) {
                                filtrarOrdemAlfabeticaBeneficios();
                            }
                        } else {
                            // A null or JSON-null list leaves the previous items on screen and
                            // only shows this message.
                            Toast.makeText(getBaseContext(), "Nenhum benefício encontrado para este filtro!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On "Sucesso" false the server's "RetornoErro" text is shown as is.
                        Toast.makeText(this, beneficiosEvento.retornoBeneficios.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-null mensagemErro takes priority over the JSON body.
                    Toast.makeText(this, beneficiosEvento.mensagemErro, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Não foi possivel buscar os benefícios, favor tentar novamente!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult call in onClick; cancelled results are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                //Obtem a lista de categorias cliqueada pelo usuário
                _listaCategoriasFiltro = data.getIntegerArrayListExtra("ListaCategorias");
                // A null intent throws here and shows the "incorrect value" toast. An empty
                // selection skips this query, but the empty list is still stored and used by the
                // next onResume query.
                if (_listaCategoriasFiltro.size() > 0) {
                    consultarBeneficios();
                }

            } catch (Exception e) {
                Toast.makeText(this, "Valor informado incorreto.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // Every return to the screen reloads the list, including after the detail screen and
            // the category picker.
            super.onResume();
            BusProvider.registrar(this);
            consultarBeneficios();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Stops location updates when the screen is no longer visible.
            localizacao.stopGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // After unregistering, a reply that arrives while paused is not delivered to
            // retornoBeneficios.
            BusProvider.desRegistrar();
            localizacao.stopGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes before overridePendingTransition so the exit uses the slide_left animation
        // instead of the default.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }

    public void itemClickedBeneficio(ClasseBeneficio beneficioCliked) {
        // A null item is ignored; otherwise the benefit travels to the detail screen under the
        // "Beneficio" key.
        if (beneficioCliked != null) {
            Intent intent = new Intent(this, DetalhesBeneficioActivity.class);
            intent.putExtra("Beneficio", beneficioCliked);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            //metodo condicional que verifica qual item da uinterface é clicado
            //e seta o metodo responsavel por ordernar a lista de beneficios de acordo com o botao clicado
            int id_item_clicado = view.getId();
            // Each sort button marks itself selected and clears the other two, so at most one is
            // selected; retornoBeneficios reads that flag to keep the order after a reload.
            if (id_item_clicado == botaoFiltroAvaliacao.getId()) {
                filtrarAvaliacaoBeneficios();
                botaoFiltroProximos.setSelected(false);
                botaoFiltroAvaliacao.setSelected(true);
                botaoFiltroFavoritos.setSelected(false);
            } else if (id_item_clicado == botaoFiltroProximos.getId()) {
                filtrarLocalizacaoBeneficios();
                botaoFiltroProximos.setSelected(true);
                botaoFiltroAvaliacao.setSelected(false);
                botaoFiltroFavoritos.setSelected(false);
            } else if (id_item_clicado == botaoFiltroFavoritos.getId()) {
                filtrarOrdemAlfabeticaBeneficios();
                botaoFiltroProximos.setSelected(false);
                botaoFiltroAvaliacao.setSelected(false);
                botaoFiltroFavoritos.setSelected(true);
            } else if (id_item_clicado == R.id.botaoFiltroCategorias) {
                // The chosen categories come back in onActivityResult.
                Intent intent = new Intent(this, FiltroCategoriaActivity.class);
                // The field is a List but the extra needs an ArrayList, so it is copied; the
                // picker receives the current selection.
                intent.putIntegerArrayListExtra("ListaCategorias", new ArrayList<>(_listaCategoriasFiltro));
                startActivityForResult(intent, 1);
            }
            // Runs after every click, including the categories button, whose selection is
            // unchanged so the styles stay the same.
            verificarSelecaoBotoes();//verifica qual botao foi selecionado e seta o estilo escolhido
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo responsável por filtrar (ordernar) a lista de benefícios
     * de acordo com os parametros de proximidade do usuário atual
     */
    public void filtrarLocalizacaoBeneficios() {
        try {
            // Before the first reply _listaBeneficios is null, so the sort throws and the catch
            // shows the location toast.
            Collections.sort(_listaBeneficios, new Comparator<ClasseBeneficio>() {
                @Override
                public int compare(ClasseBeneficio beneficio1, ClasseBeneficio beneficio2) {

                    // Distances arrive as text and are compared as numbers, so "2.5" comes before
                    // "10" even though "10" would sort first as text; a value that does not parse
                    // throws and ends in the toast below.
                    Double distancia1 = Double.parseDouble(beneficio1.getDistancia());
                    Double distancia2 = Double.parseDouble(beneficio2.getDistancia());

                    //ordena de forma crescente de acordo com a proximidade do
                    //benefício em KM
                    return distancia1.compareTo(distancia2);
                }
            });

            // Both adapters receive the same sorted list, so the card strip follows this order
            // instead of _listaCardBeneficios.
            _adapterListaBeneficios.atualizarItens(_listaBeneficios);
            _adapterCardBeneficios.atualizarItens(_listaBeneficios);
        } catch (Exception e) {
            Toast.makeText(this, "Nao foi possível obter a localização do dispositivo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Metodo responsável por filtrar (ordernar) a lista de benefícios
     * de acordo com a MAIOR NOTA.
     */
    public void filtrarAvaliacaoBeneficios() {
        try {
            //ordena de forma crescente pela nota a lista de beneficios
            Collections.sort(_listaBeneficios, new Comparator<ClasseBeneficio>() {
                @Override
                public int compare(ClasseBeneficio beneficio1, ClasseBeneficio beneficio2) {
                    // Sorting ascending then reversing gives highest first: notes 3, 5, 1 become
                    // 1, 3, 5 and then 5, 3, 1. Tied notes also end up in reversed order.
                    return Integer.valueOf(beneficio1.getNota()).compareTo(Integer.valueOf(beneficio2.getNota()));
                }
            });
            //chama o metodo re deve ordernar o array de forma DECRESCENTE e assim mostra da maior nota a menor nota
            Collections.reverse(_listaBeneficios);
            _adapterListaBeneficios.atualizarItens(_listaBeneficios);
            _adapterCardBeneficios.atualizarItens(_listaBeneficios);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao filtrar os beneficios", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Metodo responsável por filtrar (ordernar) a lista de benefícios
     * de acordo com A-Z
     */
    public void filtrarOrdemAlfabeticaBeneficios() {
        try {
            Collections.sort(_listaBeneficios, new Comparator<ClasseBeneficio>() {
                @Override
                public int compare(ClasseBeneficio b1, ClasseBeneficio b2) {
                    // String.compareTo orders by character code, so it is case-sensitive: "Zeta"
                    // sorts before "alfa".
                    String empresa1 = String.valueOf(b1.getEmpresa());
                    String empresa2 = String.valueOf(b2.getEmpresa());
                    //ordena de forma crescente do A-Z
                    return empresa1.compareTo(empresa2);

                }
            });
            // Same as the other sorts: only _listaBeneficios is reordered and both adapters show
            // it.
            _adapterListaBeneficios.atualizarItens(_listaBeneficios);
            _adapterCardBeneficios.atualizarItens(_listaBeneficios);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   O metodo responsável por verificar qual botao foi selecionado e mudar a cor selecionada para
   cor branco.
   */
    public void verificarSelecaoBotoes() {
        try {
            // Selected buttons get the filled background with white text; all others get the
            // outlined background with black text.
            for (int cont = 0; cont < botoes.size(); cont++) {
                if (botoes.get(cont).isSelected()) {
                    botoes.get(cont).setBackground(getResources().getDrawable(R.drawable.botao_filtro_selecionado));
                    botoes.get(cont).setTextColor(getResources().getColor(R.color.cor_branca));
                } else {
                    botoes.get(cont).setBackground(getResources().getDrawable(R.drawable.botao_filtro_deselecionado));
                    botoes.get(cont).setTextColor(getResources().getColor(R.color.cor_preta));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads the partner workshops for the user's association and shows them twice: as a vertical list
 * and as a horizontal strip of cards. onCreate builds the views and the two adapters before any
 * data exists. onResume registers on the bus and calls consultarOficinas, which sends a request
 * built from Globals and the current location. The reply reaches retornoOficinas as an
 * OficinasEvento, which parses it and hands the lists to both adapters. The filter buttons sort
 * _listaOficinas in place, push that same list to both adapters, and then restyle the buttons
 * through verificarSelecaoBotoes.
 */
package br.com.norvolin.modulooficina.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.adapters.AdapterListaCardOficinas;
import br.com.norvolin.modulooficina.adapters.AdapterListaOficinas;
import br.com.norvolin.modulooficina.dto.ClasseEntradaOficinasAssociacao;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;
import br.com.norvolin.modulooficina.repositorio.OficinaRepositorio;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OficinasActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to both adapters as their activity argument, next to the plain context.
     */
    private AppCompatActivity thisActivity = this;

    // Controles da interface
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private RecyclerView recyclerViewOficinas;
    private RecyclerView recyclerCardOficinas;

    private AppCompatButton _botaoFiltroProximos;
    private AppCompatButton _botaoFiltroAvaliacao;
    private AppCompatButton _botaoFiltroFavoritos;

    private DividerItemDecoration dividerItemDecoration;

    /**
     * Both adapters start with null lists and only receive data through atualizarItens.
     */
    private AdapterListaOficinas _adapterListaOficinas;
    private AdapterListaCardOficinas _adapterCardOficinas;

    private ArrayList<AppCompatButton> botoes;

    // Objetos
    private Gson _gson;
    private ProgressDialog _progress;
    private Globals _globals;
    private Localizacao localizacao;

    /**
     * Stays null until the first successful reply. The three filter methods sort this list in
     * place.
     */
    private List<ClasseOficina> _listaOficinas;
    /**
     * Parsed separately from the same JSON, so these are distinct objects. Once any filter runs,
     * the card adapter is given _listaOficinas instead.
     */
    private List<ClasseOficina> _listaCardOficinas;
    /**
     * Filled from the result of another screen in onActivityResult. A non-empty list there
     * triggers a new query.
     */
    private List<Integer> _listaCategoriasFiltro;

    private LinearSnapHelper _linearSnapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_oficinas);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            // Globals and Localizacao must exist before any query, because consultarOficinas reads
            // the login, association code and coordinates from them.
            _globals = new Globals(this);
            _gson = new Gson();
            botoes = new ArrayList<>();

            localizacao = new Localizacao(this);

            // Views must be captured before configuration, which dereferences every field set
            // here. If a view is missing, the configuration step throws, and its catch swallows
            // the exception.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) this.findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = (CollapsingToolbarLayout) this.findViewById(R.id.collapsing_toolbar);

            recyclerViewOficinas = (RecyclerView) findViewById(R.id.recyclerViewOficinas);
            recyclerCardOficinas = findViewById(R.id.recyclerCardOficinas);

            _botaoFiltroAvaliacao = findViewById(R.id.botaoFiltroAvaliacao);
            _botaoFiltroFavoritos = findViewById(R.id.botaoFiltroFavoritos);
            _botaoFiltroProximos = findViewById(R.id.botaoFiltroProximos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            _listaCategoriasFiltro = new ArrayList<>();
            _progress = new ProgressDialog(this); // Inicialização progress dialog
            _progress.setMessage("Carregando . . .");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            setSupportActionBar(this.toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_oficinas_credenciadas));
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            recyclerViewOficinas.setHasFixedSize(true);
            recyclerCardOficinas.setHasFixedSize(true);

            //define o layout dos recyclerviews: lista na vertical e cards na horizontal
            recyclerViewOficinas.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
            recyclerCardOficinas.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));

            // The list fields are still null at this point, so both adapters start empty.
            _adapterListaOficinas = new AdapterListaOficinas(this, _listaOficinas, thisActivity);
            _adapterCardOficinas = new AdapterListaCardOficinas(this, _listaCardOficinas, thisActivity);

            recyclerViewOficinas.setAdapter(_adapterListaOficinas);
            recyclerCardOficinas.setAdapter(_adapterCardOficinas);

            // The insertion order here is the order in which verificarSelecaoBotoes restyles the
            // buttons.
            botoes.add(_botaoFiltroAvaliacao);
            botoes.add(_botaoFiltroFavoritos);
            botoes.add(_botaoFiltroProximos);

            // The activity is the shared listener, and onClick tells the buttons apart by view id.
            _botaoFiltroAvaliacao.setOnClickListener(this);
            _botaoFiltroProximos.setOnClickListener(this);
            _botaoFiltroFavoritos.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consultarOficinas() {
        try {
            ClasseEntradaSessaoAplicativo sessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            int codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();

            ClasseEntradaOficinasAssociacao entradaOficinasAssociacao = new ClasseEntradaOficinasAssociacao();

            entradaOficinasAssociacao.setCodigoAssociacao(codigoAssociacao);
            entradaOficinasAssociacao.setCpfAssociado(_globals.consultarLogin());
            // Coordinates are sent as decimal strings taken from whatever Localizacao holds at
            // call time.
            entradaOficinasAssociacao.setLatitudeUsuario(String.valueOf(localizacao.getLatitude()));
            entradaOficinasAssociacao.setLongitudeUsuario(String.valueOf(localizacao.getLongitude()));
            entradaOficinasAssociacao.setSessaoAplicativo(sessaoAplicativo);

            OficinaRepositorio oficinaRepositorio = new OficinaRepositorio(this);
            // Registers again before dispatching so the reply event can reach retornoOficinas,
            // even when called from onActivityResult.
            BusProvider.registrar(this);
            oficinaRepositorio.consultarOficinas(entradaOficinasAssociacao);
            // The dialog is shown after dispatch. retornoOficinas dismisses it on every path.
            _progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoOficinas(OficinasEvento oficinasEvento) {
        try {
            // Dismissed first so the spinner closes even when parsing below fails.
            _progress.dismiss();
            try {
                // There are three outcomes: a transport error message, a server reply with Sucesso
                // false carrying RetornoErro, or success. A success with a null or missing
                // ListaOficinas only shows a toast and keeps the previous lists.
                if (oficinasEvento.mensagemErro == null) {
                    if (oficinasEvento.retornoOficinas.get("Sucesso").getAsBoolean()) {
                        JsonElement item = oficinasEvento.retornoOficinas.get("ListaOficinas");
                        if (item != null && !item.isJsonNull()) {
                            // Parsed twice on purpose, giving two independent arrays.
                            // Arrays.asList is fixed-size but allows the in-place sorting and
                            // reversing the filters do.
                            _listaOficinas = Arrays.asList(_gson.fromJson(item, ClasseOficina[].class));
                            _listaCardOficinas = Arrays.asList(_gson.fromJson(item, ClasseOficina[].class));

                            _adapterListaOficinas.atualizarItens(_listaOficinas);
                            _adapterCardOficinas.atualizarItens(_listaCardOficinas);
                        } else {
                            Toast.makeText(getBaseContext(), "Nenhuma oficina encontrado para este filtro!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, oficinasEvento.retornoOficinas.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, oficinasEvento.mensagemErro, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception while reading the reply, such as a malformed list or an absent
                // field, ends here with a generic retry message.
                Toast.makeText(this, "Não foi possivel buscar as oficinas, favor tentar novamente!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled. getIntegerArrayListExtra returns null
        // when the extra is absent, and the size call then throws into the catch, which shows the
        // incorrect-value toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    _listaCategoriasFiltro = data.getIntegerArrayListExtra("ListaOficinas");
                    if (_listaCategoriasFiltro.size() > 0) {
                        consultarOficinas();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Valor informado incorreto.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            BusProvider.registrar(this);
            // Runs on every return to the foreground, so the lists are refreshed each time and any
            // sort applied earlier is replaced by the server order.
            consultarOficinas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // Dropping the bus registration while paused means a reply arriving in the background
            // is not delivered here.
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
            // Location updates stop only here. onResume does not restart them, so later queries
            // use the last coordinates Localizacao kept.
            localizacao.stopGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with a slide to the left.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Clicks on botaoCustom skip the sorting, but the restyle below runs for every click.
        if (id != R.id.botaoCustom) {
            // Each branch sorts first and then marks only its own button as selected, so at most
            // one filter button is selected at a time.
            if (id == _botaoFiltroAvaliacao.getId()) {
                filtrarAvaliacaoOficinas();
                _botaoFiltroProximos.setSelected(false);
                _botaoFiltroAvaliacao.setSelected(true);
                _botaoFiltroFavoritos.setSelected(false);

            } else if (id == _botaoFiltroProximos.getId()) {
                filtrarLocalizacaoOficinas();
                _botaoFiltroProximos.setSelected(true);
                _botaoFiltroAvaliacao.setSelected(false);
                _botaoFiltroFavoritos.setSelected(false);

            } else if (id == _botaoFiltroFavoritos.getId()) {
                filtrarOrdemAlfabetica();
                _botaoFiltroProximos.setSelected(false);
                _botaoFiltroAvaliacao.setSelected(false);
                _botaoFiltroFavoritos.setSelected(true);

            }
        }

        verificarSelecaoBotoes();
    }

    /**
     * Sorts by ascending numeric distance. For example, "2.5" comes before "10.0", whereas plain
     * string order would put "10.0" first. Before the first load the list is null, so the sort
     * throws and the catch absorbs it, leaving the adapters untouched.
     */
    public void filtrarLocalizacaoOficinas() {
        try {

            Collections.sort(_listaOficinas, new Comparator<ClasseOficina>() {

                @Override
                public int compare(ClasseOficina oficina1, ClasseOficina oficina2) {
                    // getDistancia is parsed as a double. A value that does not parse throws
                    // NumberFormatException into the catch, and the adapters are then not updated.
                    Double distancia1 = Double.parseDouble(oficina1.getDistancia());
                    Double distancia2 = Double.parseDouble(oficina2.getDistancia());
                    return distancia1.compareTo(distancia2);
                }
            });
            _adapterListaOficinas.atualizarItens(_listaOficinas);
            _adapterCardOficinas.atualizarItens(_listaOficinas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null guard covers a click before any reply has arrived. This method has no catch of its
     * own, so a conversion failure in the comparator propagates to onClick.
     */
    public void filtrarAvaliacaoOficinas() {
        // lista ainda não carregada
        if (_listaOficinas == null) {
            return;
        }
        Collections.sort(_listaOficinas, new Comparator<ClasseOficina>() {

            @Override
            public int compare(ClasseOficina oficina1, ClasseOficina oficina2) {
                Integer avaliacao1 = Integer.valueOf(oficina1.getAvaliacaoUsuario());
                Integer avaliacao2 = Integer.valueOf(oficina2.getAvaliacaoUsuario());
                return avaliacao1.compareTo(avaliacao2);
            }
        });
        // Sorting ascending and then reversing gives the highest rating first. Ratings 3, 5, 4
        // sort to 3, 4, 5 and reverse to 5, 4, 3. Ties come out in reverse of their sorted order.
        Collections.reverse(_listaOficinas);
        _adapterListaOficinas.atualizarItens(_listaOficinas);
        _adapterCardOficinas.atualizarItens(_listaOficinas);
    }

    /**
     * Despite the favourites button calling it, this orders workshops by name. String.compareTo is
     * case-sensitive, so "Zeta" sorts before "alfa".
     */
    public void filtrarOrdemAlfabetica() {
        try {
            Collections.sort(_listaOficinas, new Comparator<ClasseOficina>() {

                @Override
                public int compare(ClasseOficina oficina1, ClasseOficina oficina2) {
                    // String.valueOf turns a null name into the text "null", which then sorts
                    // among names starting with lowercase n.
                    String nome1 = String.valueOf(oficina1.getNome());
                    String nome2 = String.valueOf(oficina2.getNome());
                    return nome1.compareTo(nome2);
                }
            });
            _adapterListaOficinas.atualizarItens(_listaOficinas);
            _adapterCardOficinas.atualizarItens(_listaOficinas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected buttons get the primary background and white text, and the rest get the
     * light grey background and black text.
     */
    public void verificarSelecaoBotoes() {
        // Only the three filter buttons added in configurarComponentesTela are visited.
        for (int i = 0; i < botoes.size(); i++) {
            if (botoes.get(i).isSelected()) {
                botoes.get(i).setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                botoes.get(i).setTextColor(getResources().getColor(R.color.cor_branca));
            } else {
                botoes.get(i).setBackground(getResources().getDrawable(R.drawable.botao_arredondado_telas));
                botoes.get(i).setTextColor(getResources().getColor(R.color.cor_preta));
            }
        }
    }
}

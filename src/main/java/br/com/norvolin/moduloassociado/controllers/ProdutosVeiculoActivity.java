/*
 * Shows one vehicle, passed in as JSON, and the products attached to it, which it fetches through
 * the association repository. onCreate parses the vehicle, binds the views and then configures
 * them. Configuring opens the spinner dialog and sends the product query before it fills the
 * vehicle fields. Replies come back through the event bus to the @Retorno methods. A product reply
 * either fills the list, starts a fresh login when its text mentions a token, or shows the error.
 * A successful fresh login stores the new token and, if _refazRequisicao is set, sends the product
 * query again.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.repositorio.AssociadoRepositorio;
import br.com.norvolin.moduloassociado.repositorio.evento.ProdutosVeiculoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Implements View.OnClickListener, but its onClick only reads the view id and acts on nothing.
 */
public class ProdutosVeiculoActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private AppCompatTextView text_title_activity, txtModeloVeiculoDetalhesPlano, txtPlacaVeiculoDetalhesPlano, txtMarcaVeiculoDetalhesPlano, txtAnoFabricacaoVeiculoDetalhesPlano, txtAnoModeloVeiculoDetalhesPlano;
    private AppCompatImageView imagemVeiculoDetalhesPlano;

    private ListView listaProdutosVeiculo;

    /**
     * Vehicle parsed from the "veiculo" extra. Its chassi keys the product query and its other
     * fields fill the header.
     */
    private ClasseVeiculo _veiculoSelecionado;
    private Globals _globals;
    private ClasseAssociado _dadosAssociado;
    private ProgressDialog _progress;
    private AssociadoRepositorio _repositorioAssociado;
    private Gson _gson;

    /**
     * jsonArrayProdutos holds ListaProdutosVeiculos from the last successful reply. Only its first
     * element is read, and _arrayProdutos is that element's produtos array.
     */
    private JsonArray jsonArrayProdutos, _arrayProdutos;
    private JsonObject _jsonObjectProdutos;

    /**
     * Set before each token refresh so that retornoValidaSessao knows to repeat the product query
     * once a new token is stored.
     */
    boolean _refazRequisicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_do_veiculo);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            _globals = new Globals(this);
            _dadosAssociado = _globals.consultarDadosUsuario();
            _gson = new Gson();

            _repositorioAssociado = new AssociadoRepositorio(this);

            // Gson returns null for a missing extra, which leaves _veiculoSelecionado null. The
            // NullPointerExceptions that follow are caught inside consultarProdutos and
            // configurarComponentesTela, so the header stays empty and no request is sent.
            String veiculo = getIntent().getStringExtra("veiculo");

            _veiculoSelecionado = _gson.fromJson(veiculo, ClasseVeiculo.class);

            // Views must be bound before configuration, because configurarComponentesTela writes
            // to every one of them.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_simples);
            text_title_activity = findViewById(R.id.text_title_activity);
            imagemVeiculoDetalhesPlano = findViewById(R.id.imagemVeiculoDetalhesPlano);
            txtModeloVeiculoDetalhesPlano = findViewById(R.id.txtModeloVeiculoDetalhesPlano);
            txtPlacaVeiculoDetalhesPlano = findViewById(R.id.txtPlacaVeiculoDetalhesPlano);
            txtAnoModeloVeiculoDetalhesPlano = findViewById(R.id.txtAnoModeloVeiculoDetalhesPlano);
            txtAnoFabricacaoVeiculoDetalhesPlano = findViewById(R.id.txtAnoFabricacaoVeiculoDetalhesPlano);
            txtMarcaVeiculoDetalhesPlano = findViewById(R.id.txtMarcaVeiculoDetalhesPlano);

            listaProdutosVeiculo = findViewById(R.id.listaProdutosVeiculo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {


        try {
            // Created before consultarProdutos runs, because that method shows this dialog and
            // both reply handlers dismiss it.
            _progress = new ProgressDialog(ProdutosVeiculoActivity.this);
            _progress.setMessage("Carregando . . .");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            setSupportActionBar(toolbar);
            text_title_activity.setText(getResources().getText(R.string.titulo_activity_detalhes_plano));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Sent before the header is filled. The answer arrives later through
            // retornoProdutosVeiculo, so the vehicle fields appear while the dialog is still
            // spinning.
            consultarProdutos();

            // Types are matched ignoring case only. Accents are not folded, so accented and
            // unaccented spellings are listed separately. A null type reads as "null" and gets
            // the logo.
            String tipoVeiculo = String.valueOf(_veiculoSelecionado.getTipo());
            if (tipoVeiculo.equalsIgnoreCase("VEICULO") ||
                    tipoVeiculo.equalsIgnoreCase("AUTOMOVEL") ||
                    tipoVeiculo.equalsIgnoreCase("VEÍCULO") ||
                    tipoVeiculo.equalsIgnoreCase("AUTOMOVEL PLUS") ||
                    tipoVeiculo.equalsIgnoreCase("AUTOMOVEL LEVE") ||
                    tipoVeiculo.equalsIgnoreCase("VEÍCULOS NACIONAIS LEVES") ||
                    tipoVeiculo.equalsIgnoreCase("PASSEIO") ||
                    tipoVeiculo.equalsIgnoreCase("CARRO")) {
                imagemVeiculoDetalhesPlano.setImageResource(R.drawable.icone_veiculo_sedan);
            } else if (tipoVeiculo.equalsIgnoreCase("CAMINHAO") ||
                    tipoVeiculo.equalsIgnoreCase("PESADO") ||
                    tipoVeiculo.equalsIgnoreCase("VAN")) {
                imagemVeiculoDetalhesPlano.setImageResource(R.drawable.icone_van);
            } else if (tipoVeiculo.equalsIgnoreCase("MOTOS") ||
                    tipoVeiculo.equalsIgnoreCase("MOTOCICLETA")) {
                imagemVeiculoDetalhesPlano.setImageResource(R.drawable.icone_veiculo_moto);
            } else {
                imagemVeiculoDetalhesPlano.setImageDrawable(getResources().getDrawable(R.drawable.icone_logo));
            }

            txtModeloVeiculoDetalhesPlano.setText(_veiculoSelecionado.getModelo());
            txtMarcaVeiculoDetalhesPlano.setText(_veiculoSelecionado.getMarca());
            txtPlacaVeiculoDetalhesPlano.setText(_veiculoSelecionado.getPlaca());
            txtAnoModeloVeiculoDetalhesPlano.setText(_veiculoSelecionado.getAno_modelo());
            txtAnoFabricacaoVeiculoDetalhesPlano.setText(_veiculoSelecionado.getAno_fabricacao());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consultarProdutos() {
        try {
            ClasseEntradaSessaoAplicativo sessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            JsonObject jsonConsultarProdutos = new JsonObject();
            // Each value goes through String.valueOf, so a null becomes the text "null" instead of
            // an omitted property.
            jsonConsultarProdutos.addProperty("codigoAssociacao", String.valueOf(_globals.consultarCodigoAssociacaoPadrao()));
            jsonConsultarProdutos.addProperty("chassi", String.valueOf(_veiculoSelecionado.getChassi()));
            jsonConsultarProdutos.addProperty("login", String.valueOf(_globals.consultarDadosUsuario().getLogin()));
            jsonConsultarProdutos.addProperty("senha", String.valueOf(_globals.consultarDadosUsuario().getSenha()));
            // The session object is embedded as a nested JSON tree, not as a string.
            jsonConsultarProdutos.add("sessaoAplicativo", _gson.toJsonTree(sessaoAplicativo));
            // Shown before the request starts and dismissed first thing in retornoProdutosVeiculo.
            _progress.show();
            BusProvider.registrar(this);
            _repositorioAssociado.consultarProdutosVeiculo(jsonConsultarProdutos.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoProdutosVeiculo(ProdutosVeiculoEvento event) {
        try {
            _progress.dismiss();
            if (event.mensagemErro == null) {
                // A reply without Sucesso throws here, and the catch shows the generic failure
                // toast.
                if (event.retornoProdutosVeiculo.get("Sucesso").getAsBoolean()) {
                    jsonArrayProdutos = event.retornoProdutosVeiculo.getAsJsonArray("ListaProdutosVeiculos");

                    carregarListaProdutos();

                } else if (event.retornoProdutosVeiculo.toString().contains("Token") || event.retornoProdutosVeiculo.toString().contains("token")) {
                    //TOKEN INVÁLIDO, FAZER REFRESH TOKEN
                    _refazRequisicao = true;
                    // Any failing reply whose full JSON text contains Token or token, whether in a
                    // key or a value, is treated as an expired session. The new login's answer
                    // comes back through retornoValidaSessao.
                    AutenticacaoDTO autenticacaoDTO = _globals.refazerLogin();
                    _repositorioAssociado.refazerLogin(autenticacaoDTO);
                    return;
                } else {
                    // Other refusals show the server's RetornoErro text. The list is left as it
                    // was.
                    Toast.makeText(this, event.retornoProdutosVeiculo.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                }
            } else {
                // A non-null mensagemErro means the request itself failed, so the reply body is
                // not read.
                Toast.makeText(this, event.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel recuperar os produtos do veículo, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Builds the login from the stored user's credentials and the login association code, while
     * the product query uses the default association code. It also shows the dialog, which the
     * token path in retornoProdutosVeiculo does not do.
     */
    public void refazerLogin() {
        AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();
        autenticacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
        autenticacaoDTO.setLogin(_dadosAssociado.getLogin());
        autenticacaoDTO.setSenha(_dadosAssociado.getSenha());
        autenticacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
        autenticacaoDTO.setDadosCompletos(false);
        autenticacaoDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

        _progress.show();
        BusProvider.registrar(this);
        _repositorioAssociado.refazerLogin(autenticacaoDTO);
    }

    @Retorno
    public void retornoValidaSessao(RefazerLoginEvento event) {
        // Dismissed outside the try, so it closes even when reading the reply throws.
        _progress.dismiss();
        try {
            if (event.mensagemErro == null) {
                // This reply uses the keys Success, Token and msg, while the product reply uses
                // Sucesso and RetornoErro.
                if (event.retornoRefazerLogin.get("Success").getAsBoolean()) {
                    // The new token is stored before the product query is repeated.
                    _globals.gravarTokenSessaoUsuario(event.retornoRefazerLogin.get("Token").getAsString());
                    if(_refazRequisicao) {
                        consultarProdutos();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String mensagemretorno = event.retornoRefazerLogin.get("msg").getAsString();
                    // A refusal that still mentions a token offers two choices. Retry starts
                    // another refresh with the flag set, and Cancel closes the screen.
                    if (mensagemretorno.contains("Token") || mensagemretorno.contains("token")) {
                        builder.setMessage("Ocorreu uma falha no envio! \n" + mensagemretorno)
                                .setTitle("Alerta")
                                .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        _refazRequisicao = true;
                                        AutenticacaoDTO autenticacaoDTO = _globals.refazerLogin();
                                        _repositorioAssociado.refazerLogin(autenticacaoDTO);
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                    } else {
                        builder.setMessage("Ocorreu uma falha no envio! \n" + mensagemretorno)
                                .setTitle("Falha")
                                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                    }
                    builder.show();
                }
            } else {
                // Here the login request itself failed, so the body is not read and nothing is
                // retried.
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Falha no módulo de Veículo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each product's produto text goes through UtilsMobile.refatorarTextoCaixaAlta before it is
     * added to the adapter.
     */
    private void carregarListaProdutos() {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item);
            // If ListaProdutosVeiculos is empty, get(0) throws and the catch leaves the list
            // without an adapter.
            _jsonObjectProdutos = jsonArrayProdutos.get(0).getAsJsonObject();
            _arrayProdutos = _jsonObjectProdutos.get("produtos").getAsJsonArray();

            if(_arrayProdutos != null){
                for (int i = 0; i < _arrayProdutos.size(); i++) {
                    adapter.add(UtilsMobile.refatorarTextoCaixaAlta(_arrayProdutos.get(i).getAsJsonObject().get("produto").getAsString()));
                }
            }

            listaProdutosVeiculo.setAdapter(adapter);

            // Every row is marked checked after the adapter is set. For example, three products
            // give rows 0, 1 and 2 checked.
            for(int i = 0; i < _arrayProdutos.size(); i++){
                listaProdutosVeiculo.setItemChecked(i, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with desRegistrar in onPause. consultarProdutos and refazerLogin also register
        // just before each request.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}

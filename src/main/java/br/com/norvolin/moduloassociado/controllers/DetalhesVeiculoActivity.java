/*
 * Shows the details of one vehicle that arrives as a JSON string in the intent extra "veiculo".
 * onCreate parses that string with Gson, looks up the views, and fills them with text, a colour
 * for the vehicle's situation and an image for its type. It then decides whether the revistoria
 * button is shown. That check runs in stages: the association flag, then a local list of allowed
 * situations, then a permission request. The request's answer reaches the @Retorno handler, and
 * the activity is registered with BusProvider only between onResume and onPause. Both buttons
 * share one onClick.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia.controller.Assistencia24hProvisorio;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.repositorio.AssociadoRepositorio;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so that both action buttons pass `this` as their listener and
 * are told apart by view id in onClick.
 */
public class DetalhesVeiculoActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Globals _globals;
    private Context _context;
    /**
     * Parsed from the "veiculo" extra in onCreate. Gson returns null for a null string, so a
     * missing extra leaves this null and configurarComponentesTela fails into its catch.
     */
    private ClasseVeiculo _veiculo;
    private AppCompatTextView text_title_activity, txtModeloVeiculo, txtMarcaVeiculo, txtPlacaVeiculo, txtAnoModeloVeiculo, txtAnoFabricacaoVeiculo, txtChassiVeiculo, txtPlanoVeiculo, txtSituacaoVeiculo, txtDataContrato;
    private AppCompatImageView imagemVeiculoTelaDetalhes;
    private AppCompatButton botaoSolicitarAssistencia, botaoRefazerVistoria;
    private Localizacao localizacaoLib;
    private Double latitude, longitude;
    private Gson _gson;
    private CardView marcadorSituacao;
    private AssociadoRepositorio associadoRepositorio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_veiculo);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Any exception here shows one generic toast and leaves the screen only partly set up; the
        // activity stays open.
        try {

            this.localizacaoLib = new Localizacao(this);
            this._globals = new Globals(this);
            this._gson = new Gson();

            String veiculo = getIntent().getStringExtra("veiculo");
            this._veiculo = this._gson.fromJson(veiculo, ClasseVeiculo.class);
            this.associadoRepositorio = new AssociadoRepositorio(this);

            // Views must be captured before configurarComponentesTela runs, because configuring
            // dereferences every one of these fields.
            capturarComponentesTela();

            configurarComponentesTela();

        } catch (Exception e) {

            Toast.makeText(getBaseContext(), "Falha ao configurar dados do aplicativo", Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
    }

    /**
     * findViewById returns null for an id absent from activity_detalhe_veiculo, and that only
     * surfaces later as a NullPointerException during configuration.
     */
    public void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);

            text_title_activity = (AppCompatTextView) findViewById(R.id.text_title_activity);

            txtModeloVeiculo = (AppCompatTextView) findViewById(R.id.txtModeloVeiculo);

            txtMarcaVeiculo = (AppCompatTextView) findViewById(R.id.txtMarcaVeiculo);

            txtPlacaVeiculo = (AppCompatTextView) findViewById(R.id.txtPlacaVeiculo);

            txtAnoModeloVeiculo = (AppCompatTextView) findViewById(R.id.txtAnoModeloVeiculo);

            txtAnoFabricacaoVeiculo = (AppCompatTextView) findViewById(R.id.txtAnoFabricacaoVeiculo);

            txtChassiVeiculo = (AppCompatTextView) findViewById(R.id.txtChassiVeiculo);

            txtPlanoVeiculo = (AppCompatTextView) findViewById(R.id.txtPlanoVeiculo);

            txtSituacaoVeiculo = (AppCompatTextView) findViewById(R.id.txtSituacaoVeiculo);

            txtDataContrato = (AppCompatTextView) findViewById(R.id.txtDataContrato);

            botaoRefazerVistoria = (AppCompatButton) findViewById(R.id.botaoRefazerVistoria);

            botaoSolicitarAssistencia = (AppCompatButton) findViewById(R.id.botaoSolicitarAssistencia);

            imagemVeiculoTelaDetalhes = (AppCompatImageView) findViewById(R.id.imagemVeiculoTelaDetalhes);

            marcadorSituacao = findViewById(R.id.marcador_situacao);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything runs in one try block, so the first exception skips every later step, including
     * the button listeners and the revistoria check.
     */
    private void configurarComponentesTela() {
        try {

            // The return value is discarded, but the call still dereferences _veiculo, so a null
            // vehicle jumps to the catch before the toolbar is set.
            _veiculo.getId_Tipo_Veiculo();
            // Toolbar
            setSupportActionBar(toolbar);

            text_title_activity.setText(getResources().getText(R.string.titulo_activity_detalhes_veiculo));

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            txtModeloVeiculo.setText(_veiculo.getModelo());
            txtMarcaVeiculo.setText(_veiculo.getMarca());
            txtPlacaVeiculo.setText(_veiculo.getPlaca());
            txtAnoModeloVeiculo.setText(_veiculo.getAno_modelo());
            txtAnoFabricacaoVeiculo.setText(_veiculo.getAno_fabricacao());
            txtChassiVeiculo.setText(_veiculo.getChassi());
            txtPlanoVeiculo.setText("Acesse os dados do seu plano");
            txtSituacaoVeiculo.setText(UtilsMobile.refatorarTextoCaixaAlta(_veiculo.getSituacao()));

            // Switching on a null String throws a NullPointerException, so a vehicle with no
            // situation skips the date, the image, the listeners and the revistoria check.
            // Matching is case-sensitive: "ativo" falls to default and gets orange, while "ATIVO"
            // gets green.
            switch (_veiculo.getSituacao()){
                case "NEGADO" :
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_vermelha));
                    break;
                case "INATIVO":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
                    break;
                case "ATIVO":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_verde));
                    break;
                case "PENDENTE":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
                    break;
                case "INADIMPLENTE":
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_vermelha));
                    break;
                default:
                    marcadorSituacao.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
                    break;

            }

            // The date's format depends on UtilsMobile.formataData; the raw getData_cadastro value
            // is not shown.
            txtDataContrato.setText(UtilsMobile.formataData(_veiculo.getData_cadastro()));

            // Imagem escolhida conforme o valor do campo Tipo do veículo
            String categoriaAutomovel = String.valueOf(_veiculo.getTipo());
            // equalsIgnoreCase folds case but not accents, so accented and plain spellings must
            // both be listed. A null tipo reads as "null" and gets the logo.
            if (categoriaAutomovel.equalsIgnoreCase("VEICULO")
                    || categoriaAutomovel.equalsIgnoreCase("VEÍCULO")
                    || categoriaAutomovel.equalsIgnoreCase("AUTOMOVEL")
                    || categoriaAutomovel.equalsIgnoreCase("AUTOMOVEL LEVE")
                    || categoriaAutomovel.equalsIgnoreCase("AUTOMOVEL PLUS")
                    || categoriaAutomovel.equalsIgnoreCase("VEÍCULOS NACIONAIS LEVES")
                    || categoriaAutomovel.equalsIgnoreCase("PASSEIO")
                    || categoriaAutomovel.equalsIgnoreCase("CARRO")
            ) {

                imagemVeiculoTelaDetalhes.setImageResource(R.drawable.icone_veiculo_sedan);

            } else if (categoriaAutomovel.equalsIgnoreCase("CAMINHAO")
                    || categoriaAutomovel.equalsIgnoreCase("PESADO")
                    || categoriaAutomovel.equalsIgnoreCase("VAN")
            ) {

                imagemVeiculoTelaDetalhes.setImageResource(R.drawable.icone_van);

            } else if (categoriaAutomovel.equalsIgnoreCase("MOTOS")
                    || categoriaAutomovel.equalsIgnoreCase("MOTOCICLETA")
            ) {

                imagemVeiculoTelaDetalhes.setImageResource(R.drawable.icone_veiculo_moto);

            } else {

                // Any type not listed above ends up here. For example, "AUTOMÓVEL" with an accent
                // matches none of the unaccented spellings and gets the logo.
                Drawable drawable = getResources().getDrawable(R.drawable.icone_logo);
                imagemVeiculoTelaDetalhes.setImageDrawable(drawable);

            }

            // Listeners are attached only after all the earlier steps succeeded, so an earlier
            // exception leaves both buttons without a click handler.
            botaoSolicitarAssistencia.setOnClickListener(this);
            botaoRefazerVistoria.setOnClickListener(this);

            // Runs last, so the button's final visibility is decided after the rest of the screen
            // is filled.
            verificarBotaoRevistoria();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the button locally when it can, and otherwise asks the server. A null or empty
     * setting leaves situacoes null, so no situation filter applies and the request is always
     * sent.
     */
    public void verificaSituacoesRevistoria()
    {
        try {

            List<String> situacoes = null;

            // The setting is a comma-separated list of situations. Spaces around the commas are
            // dropped, so "ATIVO, PENDENTE" yields "PENDENTE"; entries are then compared exactly.
            String situacoesRevistoria = _globals.consultarDadosAssociacao().getSituacoesVeiculoRevistoria();

            if (situacoesRevistoria != null) {

                try {

                    if (!situacoesRevistoria.isEmpty()) {

                        situacoes = Arrays.asList(situacoesRevistoria.split("\\s*,\\s*"));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Example: with the setting "ATIVO,PENDENTE" and a situation of "INATIVO", the button
            // is hidden and no request is made.
            if (situacoes != null) {
                if (!situacoes.contains(_veiculo.getSituacao())) {
                    botaoRefazerVistoria.setVisibility(View.GONE);
                    return;
                }
            }

            // Keys are single-quoted and the association code is inserted as is, without quotes.
            // The session entry is embedded as its Gson JSON form.
            String stringJson = "{'codigoAssociacao': " + _globals.consultarCodigoAssociacaoPadrao() + "," +
                    "'sessaoAplicativo': " + _gson.toJson(_globals.consultarEntradaSessaoAplicativo()) + "}";

            // Until the reply handler runs, the button keeps the visibility set in the layout.
            associadoRepositorio.consultarPermissaoRevistoria(stringJson);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the permission reply. With no error message, the "Sucesso" flag alone shows or hides
     * the button. A missing "Sucesso" key or a null result object throws, which lands in the catch
     * and shows the generic toast. When an error message is present, it is shown as is and the
     * button's visibility is left unchanged.
     */
    @Retorno
    public void retornoPermitirRevistoriaNaHoraComVeiculo(PermissaoRevistoriaEvento evento)
    {
        try {

            if (evento.mensagemErro == null) {

                JsonObject objeto = evento.retornoPermissaoRevistoria;

                boolean sucesso = objeto.get("Sucesso").getAsBoolean();

                if (sucesso)
                {
                    botaoRefazerVistoria.setVisibility(View.VISIBLE);
                }
                else
                {
                    botaoRefazerVistoria.setVisibility(View.GONE);
                }
            } else {

                Toast.makeText(getApplicationContext(), evento.mensagemErro, Toast.LENGTH_LONG).show();
            }

        }catch (Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the association does not use revistoria, the button is hidden at once and no situation
     * check or request happens.
     */
    public void verificarBotaoRevistoria()
    {
        try {

            if (_globals.consultarDadosAssociacao().isUtilizaRevistoria()) {

                verificaSituacoesRevistoria();

            } else {
                botaoRefazerVistoria.setVisibility(View.GONE);
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Overridden so that every close, including the toolbar arrow and the back press, plays the
     * slide_left exit animation.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }

    @Override
    protected void onResume() {

        try {
            super.onResume();

            // Replaces the Localizacao built in onCreate with a new one on every resume.
            localizacaoLib = new Localizacao(this);
            // Registration is renewed on each resume and dropped in onPause, so the activity is
            // registered only while resumed. The first permission request is sent from onCreate,
            // before this first registration.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();


    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity through the overridden finish; the
        // explicit finish call below repeats it.
        super.onBackPressed();

        finish();
    }

    @Override
    public void onClick(View v) {

        try {

            // Only the two buttons register this listener, so a click from any other view matches
            // neither branch and does nothing.
            int viewClick = v.getId();

            if (viewClick == botaoSolicitarAssistencia.getId()) {

                // The assistance screen is started without extras and opens with a slide-up
                // animation.
                startActivity(new Intent(this, Assistencia24hProvisorio.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

            } else if (viewClick == botaoRefazerVistoria.getId()) {

                Intent intent = new Intent(this, RevistoriaActivity.class);

                // The vehicle is passed as an object under "Veiculo" with a capital V. Here the
                // key is capitalised and the value is the object itself, whereas this screen
                // receives a JSON string under "veiculo".
                intent.putExtra("Veiculo", _veiculo);
                startActivity(intent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

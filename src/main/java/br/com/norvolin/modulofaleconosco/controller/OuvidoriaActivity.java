/*
 * Runs a feedback form that sends a contact message for the user's association. onCreate creates
 * Globals, the association repository and the list of type buttons, then captures the views,
 * pre-fills name, phone and e-mail from the stored user data, and resets the buttons. The four
 * image buttons work as a single choice: onClick marks one, sets tipoSelecionado, and
 * verificarSelecaoBotoes repaints all four. The send button validates the fields, builds a
 * ClasseOuvidoria wrapped in ClasseEntradaOuvidoria, serializes it with Gson, registers on
 * BusProvider and calls the repository. The answer arrives in retornoOuvidoria, which hides the
 * progress view and closes the form on success.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.repositorio.AssociacaoRepositorio;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseEntradaOuvidoria;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseOuvidoria;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

public class OuvidoriaActivity extends AppCompatActivity implements View.OnClickListener {
    private Globals _globals;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatButton botaoEnviar;
    private AppCompatTextView txtProgress;
    private AppCompatImageView imagemElogio;
    private AppCompatImageView imagemSugestao;
    private AppCompatImageView imagemSolicitacao;
    private AppCompatImageView imagemDenuncia;
    private String tipoSelecionado;
    private AppCompatEditText txtNome;
    private AppCompatEditText txtTelefone;
    private AppCompatEditText txtEmail;
    private AppCompatEditText txtObservacao;
    private AssociacaoRepositorio associacaoRepositorio;
    private ArrayList<AppCompatImageView> botoes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            setContentView(R.layout.activity_ouvidoria);

            _globals = new Globals(this);
            associacaoRepositorio = new AssociacaoRepositorio(this);
            // The list must exist before configurarBotoes fills it and before any click runs
            // verificarSelecaoBotoes over it.
            botoes = new ArrayList<AppCompatImageView>();

            // Order matters: configurarComponentesTela and configurarBotoes both dereference the
            // views captured here.
            capturarComponentesTela();
            configurarComponentesTela();
            configurarBotoes();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            txtProgress = findViewById(R.id.progress_mensagem);

            imagemElogio = findViewById(R.id.imgElogio);
            imagemSugestao = findViewById(R.id.imgSugestao);
            imagemSolicitacao = findViewById(R.id.imgSolicitacao);
            imagemDenuncia = findViewById(R.id.imgDenuncia);

            txtNome = findViewById(R.id.txtNome);
            txtTelefone = findViewById(R.id.txtTelefone);
            // The mask watcher is attached before the phone is pre-filled in
            // configurarComponentesTela, so that setText also passes through the watcher.
            txtTelefone.addTextChangedListener(UtilsMobile.formatarMascara(txtTelefone, "(##)#####-####"));
            txtEmail = findViewById(R.id.txtEmail);
            txtObservacao = findViewById(R.id.txtObservacao);
            botaoEnviar = findViewById(R.id.botaoEnviar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_ouvidoria));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            //  INICIAR VARIAVEIS COM OS DADOS DO USUARIO
            txtNome.setText(UtilsMobile.refatorarTextoCaixaAlta(_globals.consultarDadosUsuario().getNome()));
            // DDD and number are joined with a space, for example "11" and "912345678" give "11
            // 912345678" before the mask watcher reformats it.
            txtTelefone.setText(_globals.consultarDadosUsuario().getDdd_celular() + " " + _globals.consultarDadosUsuario().getTelefone_celular());
            txtEmail.setText(_globals.consultarDadosUsuario().getEmail());

            // The activity itself handles the four type images in onClick, while the send button
            // gets its own listener below.
            imagemElogio.setOnClickListener(this);
            imagemSugestao.setOnClickListener(this);
            imagemSolicitacao.setOnClickListener(this);
            imagemDenuncia.setOnClickListener(this);

            botaoEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enviarEmailOuvidoria();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void enviarEmailOuvidoria() {
        try {
            // validarCampos already shows the toast for the first missing field, so a false result
            // just skips the send.
            if (validarCampos()) {
                // The progress overlay stays visible until retornoOuvidoria hides it.
                mostrarProgress("Enviando...");

                String nome, telefone, email, mensagem, tipo;
                nome = txtNome.getText().toString();
                telefone = txtTelefone.getText().toString();
                email = txtEmail.getText().toString();
                mensagem = txtObservacao.getText().toString();
                // Holds one of the four labels set in onClick; validation guarantees it is not
                // null here.
                tipo = tipoSelecionado;

                ClasseOuvidoria ouvidoria;
                ouvidoria = new ClasseOuvidoria();

                // The association code comes from the stored association data, while name, phone
                // and e-mail come from the possibly edited form fields.
                ouvidoria.setCodigoAssociacao(_globals.consultarDadosAssociacao().getCodigo());
                ouvidoria.setNomeAssociado(nome);
                ouvidoria.setTipoOuvidoria(tipo);
                ouvidoria.setTelefoneAssociado(telefone);
                ouvidoria.setEmailAssociado(email);
                ouvidoria.setMensagem(mensagem);
                ouvidoria.setToken(_globals.consultarTokenSessaoUsuario());

                ClasseEntradaOuvidoria entradaOuvidoria = new ClasseEntradaOuvidoria();
                entradaOuvidoria.setOuvidoria(ouvidoria);
                // Sender and the single copy address are both the association's main e-mail.
                entradaOuvidoria.setRemetente(_globals.consultarDadosAssociacao().getEmailPrincipal());
                entradaOuvidoria.setCopias(new String[]{_globals.consultarDadosAssociacao().getEmailPrincipal()});
                entradaOuvidoria.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

                Gson gson = new Gson();
                String json = gson.toJson(entradaOuvidoria);

                // Registers before the request so the resulting OuvidoriaEvento can reach
                // retornoOuvidoria, in addition to the registration in onStart.
                BusProvider.registrar(this);
                associacaoRepositorio.enviarEmailOuvidoria(json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoOuvidoria(OuvidoriaEvento eventoRetornoOuvidoria) {
        try {
            // Hiding the progress first clears the overlay on every path, including error and
            // exception.
            esconderProgress();
            if (eventoRetornoOuvidoria.mensagemErro == null) {
                if (eventoRetornoOuvidoria.retornoOuvidoria.get("Sucesso").getAsBoolean()) {

                    Toast.makeText(this, "Obrigado pelo contato!", Toast.LENGTH_LONG).show();
                    // On success the form closes through onBackPressed, with its slide-down exit.
                    onBackPressed();
                } else {
                    Toast.makeText(this, eventoRetornoOuvidoria.retornoOuvidoria.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, eventoRetornoOuvidoria.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
            // Any exception while reading the response, such as a field of the wrong type, is
            // turned into this generic toast.
            Toast.makeText(this, "Não foi possivel recuperar a ouvidoria, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the type choice, then name, phone, e-mail and message in that order. Only the first
     * missing item is reported, and true is returned only when all five are present.
     */
    public boolean validarCampos() {
        boolean retorno = false;

        if (tipoSelecionado == null) {
            Toast.makeText(this, "Favor selecionar o motivo do contato.", Toast.LENGTH_LONG).show();
        } else if (Objects.requireNonNull(txtNome.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar o nome.", Toast.LENGTH_LONG).show();
        } else if (Objects.requireNonNull(txtTelefone.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar o telefone.", Toast.LENGTH_LONG).show();
        } else if (Objects.requireNonNull(txtEmail.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar o E-mail.", Toast.LENGTH_LONG).show();
        } else if (Objects.requireNonNull(txtObservacao.getText()).toString().isEmpty()) {
            Toast.makeText(this, "Favor informar a mensagem.", Toast.LENGTH_LONG).show();
        } else retorno = true;

        return retorno;
    }

    //  VIEWS
    public void configurarBotoes() {
        try {
            // The list order only affects the repaint loop, and every button is painted
            // independently.
            botoes.add(imagemElogio);
            botoes.add(imagemSugestao);
            botoes.add(imagemSolicitacao);
            botoes.add(imagemDenuncia);

            // All four start unselected; their initial look comes from the layout, since no
            // repaint is run here.
            imagemElogio.setSelected(false);
            imagemSugestao.setSelected(false);
            imagemSolicitacao.setSelected(false);
            imagemDenuncia.setSelected(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //  VERIFICAR QUAL ITEM FOI SELECIONADO
    public void verificarSelecaoBotoes() {

        // Selected buttons get the primary background with a white icon; the others get the
        // light grey background with a primary-colored icon.
        for (int i = 0; i < botoes.size(); i++) {
            // Selected buttons get the primary background with a white icon, others the grey
            // background with a primary-coloured icon.
            if (botoes.get(i).isSelected()) {
                botoes.get(i).setBackground(getResources().getDrawable(R.drawable.botao_arredondado_primario));
                botoes.get(i).setColorFilter(getResources().getColor(R.color.cor_branca));
            } else {
                botoes.get(i).setBackground(getResources().getDrawable(R.drawable.botao_arredondado_telas));
                botoes.get(i).setColorFilter(getResources().getColor(R.color.cor_primaria));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int idView;
        idView = view.getId();

        // Each branch selects the tapped image and clears the other three, so at most one type is
        // active. For example, tapping imgDenuncia sets tipoSelecionado to "Denúncia", and the
        // repaint leaves only that button in primary colour.
        if (idView == imagemElogio.getId()) {
            imagemElogio.setSelected(true);
            imagemSugestao.setSelected(false);
            imagemSolicitacao.setSelected(false);
            imagemDenuncia.setSelected(false);
            tipoSelecionado = "Elogio";
        } else if (idView == imagemSugestao.getId()) {
            imagemSugestao.setSelected(true);
            imagemElogio.setSelected(false);
            imagemSolicitacao.setSelected(false);
            imagemDenuncia.setSelected(false);
            tipoSelecionado = "Sugestão";
        } else if (idView == imagemSolicitacao.getId()) {
            imagemSolicitacao.setSelected(true);
            imagemElogio.setSelected(false);
            imagemSugestao.setSelected(false);
            imagemDenuncia.setSelected(false);
            tipoSelecionado = "Solicitação";
        } else if (idView == imagemDenuncia.getId()) {
            imagemDenuncia.setSelected(true);
            imagemElogio.setSelected(false);
            imagemSugestao.setSelected(false);
            imagemSolicitacao.setSelected(false);
            tipoSelecionado = "Denúncia";
        }

        // Runs for every click, so the four buttons always match their selected flags after a tap.
        verificarSelecaoBotoes();
    }

    public void mostrarProgress(String mensagem) {
        // The message is set only when the overlay is INVISIBLE, so a second call while it is
        // showing keeps the first text. A GONE overlay is left untouched.
        if (findViewById(R.id.progress_ouvidoria).getVisibility() == View.INVISIBLE) {
            txtProgress.setText(String.format("%s", mensagem));
            findViewById(R.id.progress_ouvidoria).setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress() {
        // Only a VISIBLE overlay is hidden; any other state is left as is.
        if (findViewById(R.id.progress_ouvidoria).getVisibility() == View.VISIBLE) {
            findViewById(R.id.progress_ouvidoria).setVisibility(View.INVISIBLE);
        }
    }

    //  FUNÇÕES GERAIS
    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so results that arrive while the form is stopped do
        // not reach retornoOuvidoria.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so the form is registered only between start and stop.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is followed by finish and the no_animation/slide_down pair, so
        // the form slides down on exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

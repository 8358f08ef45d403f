/*
 * Screen where a logged-in associate changes the password. onCreate reads the stored user data
 * from Globals, binds the views, shapes the optional extra-authentication field by its stored
 * extra_id and wires the click handlers. The change button runs validarCampos, which checks the
 * extra field against stored user data and the old password against the stored one; then
 * alterar_senha builds a ClasseNovaSenhaDTO and hands it to AssociadoRepositorio. The outcome
 * comes back through BusProvider to retornoTrocarSenha, marked @Retorno, which on success saves
 * the new password locally and closes the screen; bus registration follows onStart and onStop.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseNovaSenhaDTO;
import br.com.norvolin.moduloassociado.repositorio.AssociadoRepositorio;
import br.com.norvolin.moduloassociado.repositorio.evento.NovaSenhaEvento;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Implements View.OnClickListener so one onClick serves the change button and the three eye icons.
 */
public class AlterarSenhaActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextInputEditText txtCpfCnpj, txtSenhaAntiga, txtNovaSenha, txtRepetirSenha;
    private TextInputLayout layouAutenticacaoExtra;
    private AppCompatImageView olhoSenhaAntiga, olhoSenhaNova, olhoRepetirSenha;
    private AppCompatButton botaoAlterarSenha;
    /**
     * Set by validarCampos to the extra-authentication field when its check fails; the password
     * checks do not set it.
     */
    private View focusView;
    private AssociadoRepositorio _repositorioAssociado;
    private Globals _globals;
    private AppCompatTextView textTitleActivityModal, txtProgress;
    /**
     * Read once in onCreate; on a successful change its password is replaced and the object is
     * written back through Globals.
     */
    private ClasseAssociado _dadosAssociado;

    /**
     * Holds the text typed in txtAutenticacaoExtra as validarCampos leaves it: for date types it
     * is rewritten to yyyy-MM-dd, and alterar_senha sends this value, so validation must run
     * before the DTO is built.
     */
    private TextInputEditText txtAutenticacaoExtra;
    /**
     * Null when Globals has no extra-authentication setting; loaded in
     * configuraCampoAutenticacaoExtra and read again in alterar_senha.
     */
    private ClasseAutenticacaoExtra _autenticacaoExtra;
    private String autenticacaoExtra;

    // One flag a field: each eye shows or hides its own field.
    private boolean senhaVisivel = false, senhaNovaVisivel = false, senhaRepetidaVisivel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters below: _globals must exist before the user data and extra-authentication
        // lookups, and capturarComponentesTela must bind the view fields before the two configure
        // methods touch them.
        setContentView(R.layout.activity_trocar_senha);

        Window window = this.getWindow();
        // Colours the status bar with the app's primary colour.
        window.setStatusBarColor(this.getResources().getColor(R.color.cor_primaria));

        _globals = new Globals(this);
        _repositorioAssociado = new AssociadoRepositorio(this);

        _dadosAssociado = _globals.consultarDadosUsuario();

        capturarComponentesTela();

        configuraCampoAutenticacaoExtra();

        configurarComponentesTela();
    }

    /**
     * Binds every widget field from the inflated layout; an exception is only printed, so any
     * field not yet reached stays null.
     */
    public void capturarComponentesTela() {
        try {

            this.toolbar = findViewById(R.id.toolbar_modal);
            this.textTitleActivityModal = findViewById(R.id.text_title_activity_modal);
            this.txtProgress = findViewById(R.id.progress_mensagem);

            this.txtCpfCnpj = findViewById(R.id.txt_cpf_cnpj);
            this.txtSenhaAntiga = findViewById(R.id.txt_senha_antiga);
            this.txtNovaSenha = findViewById(R.id.txt_nova_senha);
            this.txtRepetirSenha = findViewById(R.id.txt_repetir_senha);

            this.layouAutenticacaoExtra = findViewById(R.id.layout_autenticacao_extra);
            this.txtAutenticacaoExtra = findViewById(R.id.txt_autenticacao_extra);

            this.botaoAlterarSenha = findViewById(R.id.botao_alterar_senha);

            this.olhoSenhaAntiga = findViewById(R.id.iconeAlterarSenhaAntiga);
            this.olhoSenhaNova = findViewById(R.id.iconeNovaSenha);
            this.olhoRepetirSenha = findViewById(R.id.iconeRepetirSenha);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-null setting first makes the field visible; only "1" hides it again, and any id
     * outside the switch keeps the field visible with the layout's own hint. With no setting the
     * layout's initial visibility stands.
     */
    private void configuraCampoAutenticacaoExtra() {
        _autenticacaoExtra = _globals.consultarAutenticacaoExtra();
        if (_autenticacaoExtra != null) {
            layouAutenticacaoExtra.setVisibility(View.VISIBLE);

            switch (_autenticacaoExtra.getExtra_id()) {
                case "1":
                    //Nenhum
                    layouAutenticacaoExtra.setVisibility(View.GONE);
                    break;
                case "2":
                    //Data de Nascimento
                    layouAutenticacaoExtra.setHint("Insira sua data de Nascimento");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_DATETIME);
                    // The mask follows the dd/MM/yyyy pattern that validarCampos parses, e.g.
                    // 30/06/2002.
                    txtAutenticacaoExtra.addTextChangedListener(UtilsMobile.formatarMascara(txtAutenticacaoExtra, "##/##/####"));
                    break;
                case "3":
                    //CEP
                    txtAutenticacaoExtra.setHint("Insira seu CEP");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // validarCampos compares this field's text as shown, including whatever the
                    // mask inserts, with the stored CEP.
                    txtAutenticacaoExtra.addTextChangedListener(UtilsMobile.formatarMascara(txtAutenticacaoExtra, "#####-###"));
                    break;
                case "4":
                    //E-MAIL
                    txtAutenticacaoExtra.setHint("Insira seu E-mail");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                    break;
                case "5":
                    //Mãe
                    txtAutenticacaoExtra.setHint("Insira o nome da Mãe");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    break;
                case "6":
                    //Placa do veiculo
                    txtAutenticacaoExtra.setHint("Insira sua Placa");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case "7":
                    //Chassi do veiculo
                    txtAutenticacaoExtra.setHint("Insira o chassi do Veículo");
                    // Chassis uses the person-name text variation, same as case "5".
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    break;
                case "8":
                    //Data de Nascimento do beneficiario
                    txtAutenticacaoExtra.setHint("Insira a data de Nascimento do Beneficiário");
                    txtAutenticacaoExtra.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                    // Beneficiary birth date gets the same mask and is parsed the same way as case
                    // "2".
                    txtAutenticacaoExtra.addTextChangedListener(UtilsMobile.formatarMascara(txtAutenticacaoExtra, "##/##/####"));
                    break;
            }
        }
    }

    /**
     * Sets up the toolbar and routes all clicks; any exception is only printed.
     */
    public void configurarComponentesTela() {
        try {

            /* Configurando a toolbar */
            setSupportActionBar(this.toolbar);
            textTitleActivityModal.setText(R.string.titulo_activity_alterar_senha);
            // The navigation icon acts as the close control and runs the same exit path as the
            // hardware back key.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));

            /*Configura botão voltar da tela */
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();

                }
            });

            // The activity is the listener for these four views; onClick tells them apart by view
            // id.
            botaoAlterarSenha.setOnClickListener(this);

            olhoSenhaAntiga.setOnClickListener(this);
            olhoSenhaNova.setOnClickListener(this);
            olhoRepetirSenha.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        try {

            // Each id is tested separately against the four widgets, and an exception from any
            // handler is only printed.
            int id = view.getId();

            if (id == botaoAlterarSenha.getId()) {
                alterar_senha();
            }

            if (id == olhoSenhaAntiga.getId()) {
                onClickBtnAlternarSenhaAntiga();
            }

            if (id == olhoSenhaNova.getId()) {
                onClickBtnAlternarSenhaNova();
            }

            if (id == olhoRepetirSenha.getId()) {
                onClickBtnAlternarNovaSenhaRepetida();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Método responsável por VISUALIZAR campo Senha (Escondido ou Visível) */
    private void onClickBtnAlternarSenhaAntiga() {
        try {
            //INVERTE o valor da variavel booleana atual
            this.senhaVisivel = !senhaVisivel;

            //Caso seja true o campo senha aparece, caso for false o contrario
            if (this.senhaVisivel) {
                //Muda tipo do campo para senha visível
                txtSenhaAntiga.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                //Muda a imagem do Olho
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                olhoSenhaAntiga.setImageDrawable(icon);
            } else {
                txtSenhaAntiga.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                //Muda a imagem do Olho
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                olhoSenhaAntiga.setImageDrawable(icon);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    /* Método responsável por VISUALIZAR campo Senha (Escondido ou Visível) */
    private void onClickBtnAlternarSenhaNova() {
        try {
            //INVERTE o valor da variavel booleana atual
            this.senhaNovaVisivel = !senhaNovaVisivel;

            //Caso seja true o campo senha aparece, caso for false o contrario
            if (this.senhaNovaVisivel) {
                //Muda tipo do campo para senha visível
                txtNovaSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                //Muda a imagem do Olho
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                olhoSenhaNova.setImageDrawable(icon);
            } else {
                txtNovaSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                //Muda a imagem do Olho
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                olhoSenhaNova.setImageDrawable(icon);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    /* Método responsável por VISUALIZAR campo Senha (Escondido ou Visível) */
    private void onClickBtnAlternarNovaSenhaRepetida() {
        try {
            //INVERTE o valor da variavel booleana atual
            this.senhaRepetidaVisivel = !senhaRepetidaVisivel;

            //Caso seja true o campo senha aparece, caso for false o contrario
            if (this.senhaRepetidaVisivel) {
                //Muda tipo do campo para senha visível
                txtRepetirSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                //Muda a imagem do Olho
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                olhoRepetirSenha.setImageDrawable(icon);
            } else {
                txtRepetirSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                //Muda a imagem do Olho
                Drawable icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                olhoRepetirSenha.setImageDrawable(icon);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nothing is sent unless validarCampos returns true; that call also fills autenticacaoExtra,
     * which the DTO carries.
     */
    public void alterar_senha() {

        try {
            if (validarCampos()) {
                //Mostra progress loading
                txtProgress.setText(getResources().getString(R.string.progress_processando));
                // The progress view stays up until retornoTrocarSenha hides it.
                mostrarProgress();

                // Reloads the setting at send time, so the id sent matches what Globals holds now.
                _autenticacaoExtra = _globals.consultarAutenticacaoExtra();

                ClasseNovaSenhaDTO dto = new ClasseNovaSenhaDTO();
                // No stored extra authentication (null) sends none, as "1" (Nenhum) does.
                if (_autenticacaoExtra != null && !_autenticacaoExtra.getExtra_id().equals("1")) {
                    dto.setExtraId(_autenticacaoExtra.getExtra_id());
                    dto.setExtraDado(autenticacaoExtra);
                } else {
                    dto.setExtraId("");
                    dto.setExtraDado("");
                }
                // String.format with %s turns the association code into text whatever its type.
                dto.setCodigoAssociacao(String.format("%s", _globals.consultarDadosAssociacao().getCodigo()));
                dto.setLogin(_globals.consultarLogin());
                // Sends the stored current password; validarCampos has already required the typed
                // old password to equal it.
                dto.setSenha(_globals.consultarSenha());
                dto.setCpf(_globals.consultarDadosUsuario().getCpf());
                // Takes the new password from the repeat field, which validarCampos has required
                // to equal the new-password field.
                dto.setNovaSenha(Objects.requireNonNull(txtRepetirSenha.getText()).toString());
                dto.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

                // Registers with the bus before the request, in addition to the registration made
                // in onStart, so the answer can reach retornoTrocarSenha.
                BusProvider.registrar(this);
                _repositorioAssociado.trocarSenhaAssociado(dto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the repository's answer. A non-null mensagemErro is shown as is; otherwise the
     * "Sucesso" flag of retornoNovaSenha decides between showing its "Msg" text and completing the
     * change. If reading either key throws, the catch shows the generic failure toast.
     */
    @Retorno
    public void retornoTrocarSenha(NovaSenhaEvento evento) {

        try {
            // Hidden first, so the spinner goes away on every outcome, including the exception
            // path.
            esconderProgress();
            if (evento.mensagemErro == null) {
                if (!evento.retornoNovaSenha.get("Sucesso").getAsBoolean()) {

                    Log.d("TrocarSenha", "Houve algum problema na requisição");
                    Toast.makeText(this, evento.retornoNovaSenha.get("Msg").getAsString(), Toast.LENGTH_LONG).show();

                } else {
                    //Ocultar Keyboard
                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    //Mostrar uma mensagem de sucesso
                    Toast.makeText(this, "Senha alterada com sucesso!", Toast.LENGTH_LONG).show();

                    //Gravar a nova senha, também no associado guardado
                    _globals.gravarSenha(Objects.requireNonNull(txtRepetirSenha.getText()).toString());
                    _dadosAssociado.setSenha(_globals.consultarSenha());
                    _globals.gravarDadosUsuario(_dadosAssociado);

                    //Finalizar a Activity e voltar para a activity anterior
                    finish();
                    // Same slide-down exit as onBackPressed.
                    overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
                }
            } else {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Não foi possivel realizar a troca da senha, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    //Validando campos Senha Antiga, Nova Senha, Repetir nova senha
    private boolean validarCampos() {
        try {
            String senha_antiga = Objects.requireNonNull(txtSenhaAntiga.getText()).toString();
            String nova_senha = Objects.requireNonNull(txtNovaSenha.getText()).toString();
            String repetir_senha = Objects.requireNonNull(txtRepetirSenha.getText()).toString();
            autenticacaoExtra = Objects.requireNonNull(txtAutenticacaoExtra.getText()).toString();


            // With no setting only the password checks below apply; "1" and ids not listed also
            // skip to them.
            if (_autenticacaoExtra == null) {
                // No extra authentication stored: only the passwords are checked.
            } else if (_autenticacaoExtra.getExtra_id().equals("2") || _autenticacaoExtra.getExtra_id().equals("8")) {

                try {
                    // Converts the typed date to the stored format, e.g. "30/06/2002" becomes
                    // "2002-06-30". SimpleDateFormat is lenient by default, so "31/02/2002" parses
                    // as 3 March and becomes "2002-03-03"; empty or non-date text fails the parse
                    // and shows the example message.
                    SimpleDateFormat origem = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat dest = new SimpleDateFormat("yyyy-MM-dd");
                    Date data = origem.parse(autenticacaoExtra);
                    autenticacaoExtra = dest.format(data);
                } catch (Exception e) {
                    txtAutenticacaoExtra.setError("Informe sua data de nascimento corretamente - Ex: 30/06/2002");
                    focusView = txtAutenticacaoExtra;
                    return false;
                }

                // Both "2" and "8" compare against the user's own getData_nascimento.
                if (!_globals.consultarDadosUsuario().getData_nascimento().equals(autenticacaoExtra)) {
                    txtAutenticacaoExtra.setError("Data de nascimento diferente do cadastro.");
                    focusView = txtAutenticacaoExtra;
                    return false;
                }
            } else if (_autenticacaoExtra.getExtra_id().equals("3")) {
                if (autenticacaoExtra.isEmpty()) {
                    txtAutenticacaoExtra.setError("Informe seu CEP");
                    focusView = txtAutenticacaoExtra;
                    return false;
                } else {
                    // Exact string comparison with the stored CEP.
                    if (!_globals.consultarDadosUsuario().getCep().equals(autenticacaoExtra)) {
                        txtAutenticacaoExtra.setError("Informe seu CEP corretamente - Somente os números");
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                }
            } else if (_autenticacaoExtra.getExtra_id().equals("4")) {
                if (autenticacaoExtra.isEmpty()) {
                    txtAutenticacaoExtra.setError("Informe seu Email");
                    focusView = txtAutenticacaoExtra;
                    return false;
                } else {
                    // Exact, case-sensitive comparison with the stored e-mail.
                    if (!_globals.consultarDadosUsuario().getEmail().equals(autenticacaoExtra)) {
                        txtAutenticacaoExtra.setError("Email diferente do cadastro.");
                        focusView = txtAutenticacaoExtra;
                        return false;
                    }
                }
            } else if (_autenticacaoExtra.getExtra_id().equals("5")) {
                // For "5", "6" and "7" only a non-empty value is required; nothing is compared
                // with stored data.
                if (autenticacaoExtra.isEmpty()) {
                    txtAutenticacaoExtra.setError("Informe o nome da Mãe");
                    focusView = txtAutenticacaoExtra;
                    return false;
                }
            } else if (_autenticacaoExtra.getExtra_id().equals("6")) {
                if (autenticacaoExtra.isEmpty()) {
                    txtAutenticacaoExtra.setError("Informe a PLACA do seu veiculo");
                    focusView = txtAutenticacaoExtra;
                    return false;
                }
            } else if (_autenticacaoExtra.getExtra_id().equals("7")) {
                if (autenticacaoExtra.isEmpty()) {
                    txtAutenticacaoExtra.setError("Informe o Chassi do seu veiculo");
                    focusView = txtAutenticacaoExtra;
                    return false;
                }
            }

            if (TextUtils.isEmpty(senha_antiga)) {
                txtSenhaAntiga.setError("Informe sua senha antiga.");
                return false;
            } else {
                // The typed old password must equal the one Globals holds for the session.
                if (!senha_antiga.equals(_globals.consultarSenha())) {
                    txtSenhaAntiga.setError("Senha antiga incorreta.");
                    return false;
                }
            }

            if (TextUtils.isEmpty(nova_senha)) {
                txtNovaSenha.setError("Informe sua nova senha.");
                return false;
            }

            if (TextUtils.isEmpty(repetir_senha)) {
                txtRepetirSenha.setError("Repita a nova senha.");
                return false;
            } else {
                // Only equality is checked; there is no length or content rule, and the new
                // password may equal the old one.
                if (!nova_senha.equals(repetir_senha)) {
                    txtRepetirSenha.setError("As senhas digitadas não são iguais.");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return false;
    }


    //Shows on Stop (minimize/maximize) Activity, on Start (activity running in foreground)
    @Override
    protected void onStart() {
        super.onStart();
        // Registers with the bus each time the screen becomes visible; onStop removes it, so
        // answers arriving while stopped are not delivered here.
        BusProvider.registrar(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // desRegistrar takes no argument, so which registration it removes is left to BusProvider.
        BusProvider.desRegistrar();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the slide-down exit animation and then hides the keyboard.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        fecharTeclado();

    }

    /**
     * Hides the soft keyboard only when some view holds focus, using that view's window token.
     */
    private void fecharTeclado() {
        View view = AlterarSenhaActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //Mostrar progress
    public void mostrarProgress() {
        // Looks up the progress view on every call rather than keeping a field for it.
        findViewById(R.id.progress_trocar_senha).setVisibility(View.VISIBLE);
    }

    //Esconder progress
    public void esconderProgress() {
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        findViewById(R.id.progress_trocar_senha).setVisibility(View.INVISIBLE);

    }
}

/*
 * Runs the sign-in screen. It loads the association's data first, then takes a login (checked as
 * CPF or CNPJ by its length) and a password, sends them through LoginRepositorio, and on success
 * stores the session data in Globals and opens PrincipalActivity. Each request goes out through a
 * repository, and its reply comes back as an event object to one of the @Retorno methods, which
 * depend on this activity being registered with BusProvider. If the login reply lists pending
 * audit terms, a horizontal list of terms replaces the main layout, and each term must be accepted
 * with the device location before the kept reply is saved. Fields carry the state shared between
 * these steps: the credentials, the chosen association code, the retry count, the last login reply
 * and the term being accepted.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.dto.ClasseEntradaAuditoriaDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.CirclePagerIndicatorDecoration;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.dto.AssociacaoDTO;
import br.com.norvolin.moduloassociacao.repositorio.AssociacaoRepositorio;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.adapter.AdapterListaAuditoria;
import br.com.norvolin.modulologin.repositorio.LoginRepositorio;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.modulopushnotification.FCMService;
import br.com.norvolin.modulopushnotification.dto.ClasseEntradaTokenPush;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnClickListener so that one onClick handles, by view id, the six buttons and text
 * links wired in configurarComponentesTela; the password-visibility icon has its own listener.
 */
public class LoginActivity extends AppCompatActivity implements OnClickListener {

    private RelativeLayout relativeLayout;
    /**
     * Credentials of the pending request, read from the fields by validarCampos or copied from
     * Globals for a stored user; abrirModuloPrincipal blanks them once Globals holds them.
     */
    private String _login = "", _senha = "";
    /**
     * Parallel to arrayCodigoDaBase: the spinner shows this array, and position n selects
     * arrayCodigoDaBase[n], so both resources must list the bases in the same order and length.
     */
    private String[] arrayNomeDaBase;
    private int[] arrayCodigoDaBase;
    /**
     * Association code sent with the login; -1 means none chosen, and validarCampos refuses any
     * value of zero or less.
     */
    private int _codigoAssociacao = -1;
    private LoginRepositorio _loginRepositorio;
    private AssociacaoRepositorio _associacaoRepositorio;
    private Globals _globals;
    private boolean senhaVisivel = false;
    private ClasseAssociado _dadosAssociado;
    private TextInputEditText txtLogin;
    private TextInputEditText txtSenha;
    private AppCompatButton botaoEntrar;
    private AppCompatButton botaoLogin;
    private AppCompatTextView botaoAdesao;
    private AppCompatButton botaoVoltar;
    private AppCompatTextView txtRecuperarSenha;
    private AppCompatTextView botaoAcessoSemLogin;
    private LinearLayoutCompat linearprincipal;
    private LinearLayoutCompat linearSelecaoDeBase;
    private LinearLayoutCompat linearCamposFormulario;
    private LinearLayoutCompat linearCamposEntrar;
    private LinearLayoutCompat linearPrecisaAjuda;
    private AppCompatTextView telefoneAssistenciaLogin;
    private AppCompatTextView versaoApp;
    private AppCompatSpinner spinnerSelecaoDeBase;
    private AppCompatTextView txtProgress;
    private AppCompatTextView txtTipoVeiculo;
    /**
     * Read from boolean resources in configurarComponentesTela and false until then, so the first
     * mostrarLayoutEntrar in onCreate keeps the no-login button hidden.
     */
    private boolean _selecaoDeBase;
    private boolean _tentativaLoginAutomatica, _utilizaAcessoSemLogin;
    /**
     * Failed replies in the current automatic retry run; it is also the index in CODIGOASSOCIACAO
     * of the next code tried, and goes back to 0 when the run ends.
     */
    private int tentativaLogin = 0;
    private AppCompatImageView iconeAlternarVisibilidadeSenha;
    private Gson _gson;
    private List<ClasseVeiculo> listaVeiculos;
    /**
     * Pending terms, held as a LinkedList so accepted ones can be removed by position.
     */
    private List<ClasseAuditoria> listaAuditoria;
    /**
     * Last login reply, kept so gravarDadosAssociado can run on it after every term is accepted,
     * and so the acceptance can read the associate's e-mail.
     */
    private JsonObject retornoDados;
    /**
     * One decoration instance, added to each newly inflated term list.
     */
    private RecyclerView.ItemDecoration _itemDecoration;
    /**
     * Term view currently attached to frameLayoutAuditoria; it is removed before a new one is
     * added.
     */
    private View telaAuditoria;
    private ViewGroup frameLayoutAuditoria;
    /**
     * Position of the term sent for acceptance; retornoAceiteAuditoria removes that item when the
     * server confirms.
     */
    private int posicaoTermo;
    private Localizacao localizacao;
    private String latitude, urlAvatar;
    private String longitude;
    private AdapterListaAuditoria adapterAuditoria;
    /**
     * When true, botaoLogin opens the store instead of logging in; validarErroLogin sets it on an
     * outdated-version message and nothing in this class sets it back.
     */
    private boolean atualizarAplicativo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        setContentView(R.layout.activity_login);

        // Keyboard starts hidden because the first layout shows only the entry buttons, not the
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        _gson = new Gson();
        _globals = new Globals(this);
        _loginRepositorio = new LoginRepositorio(this);
        _associacaoRepositorio = new AssociacaoRepositorio(this);
        _itemDecoration = new CirclePagerIndicatorDecoration(this);
        // Localizacao serves the permission checks and the position sent with each accepted term;
        // onStop stops its GPS.
        localizacao = new Localizacao(this);


        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stored so that consultarVersaoApp supplies this version name to every request DTO and to
        // the version label.
        _globals.gravarVersaoApp(pInfo.versionName);

        // Views must be bound first, since each following call touches them.
        capturarComponentesTela();
        // Asks for location permission at start; botaoEntrar and term acceptance both depend on it
        // later.
        solicitarLocalizacao();
        // Starts the association request; listeners, the spinner and stored-login handling are set
        // only when its reply reaches retornoDadosAssociacao.
        consultarDadosAssociacao();
        // Shows the entry buttons while waiting; the config flags are still false at this point.
        mostrarLayoutEntrar(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for repository events; onStop calls desRegistrar.
        BusProvider.registrar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Location updates stop whenever the screen is no longer visible.
            localizacao.stopGPS();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field; it must run before any other method that reads these fields.
     */
    public void capturarComponentesTela() {
        try {
            relativeLayout = findViewById(R.id.relative_login);
            linearPrecisaAjuda = findViewById(R.id.linear_precisa_de_ajuda);
            linearSelecaoDeBase = findViewById(R.id.linearSelecaoDeBase);
            linearCamposFormulario = findViewById(R.id.linearCamposFormulario);
            linearCamposEntrar = findViewById(R.id.linearCamposEntrar);
            txtProgress = findViewById(R.id.progress_mensagem);
            frameLayoutAuditoria = findViewById(R.id.frameLayoutAuditoria);
            linearprincipal = findViewById(R.id.linearprincipal);
            txtTipoVeiculo = findViewById(R.id.txtTipoVeiculo);
            txtLogin = findViewById(R.id.txtLogin);
            txtSenha = findViewById(R.id.txtSenhaLogin);
            botaoEntrar = findViewById(R.id.botaoEntrar);
            botaoLogin = findViewById(R.id.botaoLogin);
            botaoVoltar = findViewById(R.id.botaoVoltar);
            botaoAdesao = findViewById(R.id.botaoAdesao);
            txtRecuperarSenha = findViewById(R.id.txtRecuperarSenha);
            versaoApp = findViewById(R.id.txtVersao);
            botaoAcessoSemLogin = findViewById(R.id.botaoAcessoSemLogin);
            telefoneAssistenciaLogin = findViewById(R.id.txtTelefoneAssistenciaDoLogin);
            spinnerSelecaoDeBase = findViewById(R.id.spinnerSelecaoDeBase);
            iconeAlternarVisibilidadeSenha = findViewById(R.id.icn_alternar_visibilidade_senha);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from Globals and resources and wires the listeners. It runs from both the
     * success and transport-error paths of the association reply and from validarErroLogin on
     * timeout, so it can run several times, each run setting the same adapter and listeners again.
     * When a user is already logged in, it also starts an automatic login.
     */
    private void configurarComponentesTela() {
        try {

            txtLogin.setText(_globals.consultarLogin());
            txtSenha.setText(_globals.consultarSenha());
            // Default code; the spinner selection or the stored user's code can replace it below.
            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();

            _selecaoDeBase = getResources().getBoolean(R.bool.LOGIN_SELECAO_DE_BASES);
            _tentativaLoginAutomatica = getResources().getBoolean(R.bool.TENTATIVALOGINAUTOMATICO);
            _utilizaAcessoSemLogin = getResources().getBoolean(R.bool.UTILIZA_ACESSO_SEM_LOGIN);

            mostrarLayoutEntrar(true);

            if (_selecaoDeBase == true) {
                linearSelecaoDeBase.setVisibility(LinearLayoutCompat.VISIBLE);
                arrayNomeDaBase = getResources().getStringArray(R.array.CODIGODESCRICAO);
                arrayCodigoDaBase = getResources().getIntArray(R.array.CODIGOASSOCIACAO);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayNomeDaBase);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSelecaoDeBase.setAdapter(dataAdapter);

                spinnerSelecaoDeBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int nPos, long id) {
                        // Position maps to the code at the same index; picking the second name
                        // sets arrayCodigoDaBase[1].
                        _codigoAssociacao = arrayCodigoDaBase[nPos];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        // With no selection, the first configured code is used.
                        _codigoAssociacao = arrayCodigoDaBase[0];
                    }
                });
            } else {
                linearSelecaoDeBase.setVisibility(LinearLayoutCompat.GONE);
            }
            versaoApp.setText(_globals.consultarVersaoApp());

            // With no association stored yet (its request failed), the help line is hidden and the
            // buttons below are still set.
            if (_globals.consultarDadosAssociacao() != null && _globals.consultarDadosAssociacao().getTelefoneAssociacao() != null && !_globals.consultarDadosAssociacao().getTelefoneAssociacao().equals("")) {
                telefoneAssistenciaLogin.setText(_globals.consultarDadosAssociacao().getTelefoneAssociacao());
            } else {
                linearPrecisaAjuda.setVisibility(LinearLayoutCompat.INVISIBLE);
            }

            // For a stored user, the saved credentials and the code of the association they last
            // logged in with are sent again, still subject to validarCampos.
            if (_globals.isUsuarioLogado()) {
                _login = _globals.consultarLogin();
                _senha = _globals.consultarSenha();
                _codigoAssociacao = _globals.consultarCodigoAssociacaoLoginUsuario();
                if (validarCampos()) {
                    consultarDadosAssociado();
                    mostrarLayoutEntrar(true);
                }
            } else {
                mostrarLayoutEntrar(true);
            }

            botaoEntrar.setOnClickListener(this);
            botaoLogin.setOnClickListener(this);
            botaoAdesao.setOnClickListener(this);
            botaoVoltar.setOnClickListener(this);
            txtRecuperarSenha.setOnClickListener(this);
            botaoAcessoSemLogin.setOnClickListener(this);
            iconeAlternarVisibilidadeSenha.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBtnAlternarSenha();
                }
            });

            // Shows a Go action on the soft keyboard; the key listener below reacts to Enter.
            txtSenha.setImeOptions(EditorInfo.IME_ACTION_GO);
            txtSenha.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Acts only on key release so one press sends one request; returning true
                    // consumes the Enter.
                    if ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                        if (i == KeyEvent.KEYCODE_ENTER) {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            if (validarCampos()) {
                                // Hides the form while the request runs; consultarDadosAssociado
                                // shows the progress overlay.
                                linearCamposFormulario.setVisibility(AppCompatTextView.INVISIBLE);
                                consultarDadosAssociado();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, shows the entry buttons (plus the no-login button when configured) and hides the
     * form; with false, shows the form and hides both. Errors, Voltar and onRestart use it to
     * switch screens.
     */
    private void mostrarLayoutEntrar(boolean valor) {
        try {
            if (valor) {
                if (_utilizaAcessoSemLogin) {
                    botaoAcessoSemLogin.setVisibility(AppCompatTextView.VISIBLE);
                } else {
                    botaoAcessoSemLogin.setVisibility(AppCompatTextView.GONE);
                }
                linearCamposFormulario.setVisibility(LinearLayoutCompat.GONE);
                linearCamposEntrar.setVisibility(LinearLayoutCompat.VISIBLE);
            } else {
                botaoAcessoSemLogin.setVisibility(AppCompatTextView.GONE);
                linearCamposFormulario.setVisibility(LinearLayoutCompat.VISIBLE);
                linearCamposEntrar.setVisibility(LinearLayoutCompat.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no association stored, reading its phone throws, and the exception is only logged.
     */
    public void abrirTelefoneLogin(View view) {
        try {
            UtilsMobile.alertaLigarTelefone(_globals.consultarDadosAssociacao().getTelefoneAssociacao(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in this order and stops at the first failure, which shows a snackbar and returns
     * false: association code, login, password, document format. Logins of up to 11 characters are
     * checked as CPF and exactly 14 as CNPJ; other lengths (12, 13, 15 or more) pass unchecked.
     * For example, an 11-digit login goes to cpfValido, and a 14-character login goes to
     * cnpjValido.
     */
    private boolean validarCampos() {
        boolean retorno = false;
        try {
            // A null Editable throws here; the catch below turns that into a false result.
            _login = Objects.requireNonNull(txtLogin.getText()).toString();
            _senha = Objects.requireNonNull(txtSenha.getText()).toString();

            if (_codigoAssociacao <= 0) {
                _snackBar("Favor selecionar o Tipo de Veículo!");
            } else if (TextUtils.isEmpty(_login)) {
                _snackBar("Favor informar seu Login de Associado!");
            } else if ((TextUtils.isEmpty(_senha))) {
                _snackBar("Favor informar sua Senha!!");
            } else {

                if (_login.length() <= 11) {
                    if (!UtilsMobile.cpfValido(_login)) {
                        _snackBar("Favor informar um CPF válido!");
                    } else {
                        retorno = true;
                    }
                } else if (_login.length() == 14) {
                    if (!UtilsMobile.cnpjValido(_login)) {
                        _snackBar("Favor informar um CNPJ válido!");
                    } else {
                        retorno = true;
                    }
                } else {
                    retorno = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retorno;
    }

    private void onClickBtnAlternarSenha() {
        Drawable drawable;

        try {
            // Changing the input type shows or masks the text; the icon then shows the opposite
            // state.
            senhaVisivel = !senhaVisivel;

            if (senhaVisivel) {
                txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_invisivel);
                iconeAlternarVisibilidadeSenha.setImageDrawable(drawable);
            } else {
                txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icone_senha_visivel);
                iconeAlternarVisibilidadeSenha.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao alternar visibilidade do campo senha.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts AcessoSemLoginActivity with a slide-in; this screen stays in the back stack.
     */
    public void acessarAcessoSemLogin() {
        try {
            Intent intent = new Intent(this, AcessoSemLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AutenticacaoDTO from _codigoAssociacao, _login and _senha, which validarCampos or
     * the stored login must set first, asks for full data, and sends it as JSON. The reply reaches
     * retornoConsultarDadosAssociado, which can call this method again to retry with another code.
     */
    public void consultarDadosAssociado() {
        try {
            txtProgress.setText(getResources().getString(R.string.progress_processando));
            mostrarProgress();

            ClasseEntradaSessaoAplicativo entradaSessaoAplicativo;
            entradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            AutenticacaoDTO autenticacaoDTO = new AutenticacaoDTO();
            autenticacaoDTO.setCodigoAssociacao(_codigoAssociacao);
            autenticacaoDTO.setLogin(_login);
            autenticacaoDTO.setSenha(_senha);
            autenticacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            autenticacaoDTO.setDadosCompletos(true);
            autenticacaoDTO.setSessaoAplicativo(entradaSessaoAplicativo);

            String stringEntrada = _gson.toJson(autenticacaoDTO);
            BusProvider.registrar(this);
            _loginRepositorio.consultarAssociado(stringEntrada);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("login", "Erro : " + e.getMessage());
            // A local failure is shown through the same keyword-based error display as a server
            // error.
            validarErroLogin(e.getMessage());
        }
    }

    /**
     * Handles three outcomes: a transport error (message shown, entry buttons back), a server
     * refusal (retry with the next code or show the error) and a success (save and open the main
     * screen, or show pending terms first).
     */
    @Retorno
    public void retornoConsultarDadosAssociado(LoginEvento loginEvento) {
        try {
            esconderProgress();

            if (loginEvento.mensagemErro == null) {
                boolean sucesso = loginEvento.retornoLogin.get("Sucesso").getAsBoolean();
                // Kept before branching so the terms flow can finish the login later with this
                // same reply.
                retornoDados = loginEvento.retornoLogin;

                if (sucesso) {

                    if (loginEvento.retornoLogin.get("ListaAuditoriasPendentes") == null) {
                        gravarDadosAssociado(loginEvento.retornoLogin);

                    } else {
                        // Arrays.asList gives a fixed-size list, so it is copied into a
                        // LinkedList, which retornoAceiteAuditoria can remove from.
                        listaAuditoria = Arrays.asList(_gson.fromJson(loginEvento.retornoLogin.get("ListaAuditoriasPendentes"), ClasseAuditoria[].class));
                        listaAuditoria = new LinkedList<>(listaAuditoria);

                        // An empty terms list is treated like an absent one.
                        if (listaAuditoria.size() > 0) {
                            montarListaAuditoria(listaAuditoria);
                        } else {
                            gravarDadosAssociado(loginEvento.retornoLogin);
                        }
                    }

                } else {
                    // Number of configured association codes, which caps the automatic retries.
                    int countTipoVeiculo = getBaseContext().getResources().getIntArray(R.array.CODIGOASSOCIACAO).length;

                    tentativaLogin++;

                    // Tenta novamente com o próximo código de associação configurado
                    if (_tentativaLoginAutomatica == true && tentativaLogin < countTipoVeiculo) {
                        // With three codes, the first refusal sets tentativaLogin to 1 and tries
                        // code[1], the second tries code[2], and the third makes 3, which is not
                        // below 3, so the error is shown and the counter is reset.
                        _codigoAssociacao = getBaseContext().getResources().getIntArray(R.array.CODIGOASSOCIACAO)[tentativaLogin];
                        consultarDadosAssociado();
                    } else {
                        // The value is read and not kept.
                        loginEvento.retornoLogin.get("VersaoApp").getAsString();
                        validarErroLogin(loginEvento.retornoLogin.get("RetornoErro").getAsString());
                        tentativaLogin = 0;

                        if (_tentativaLoginAutomatica == true) {
                            // After a retry run, the default code is restored so the next manual
                            // attempt starts from it.
                            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();
                        }

                        // A definitive refusal also ends the session stored in Globals.
                        _globals.efetuarLogoff();
                    }
                }
            } else {
                String messagem = String.format("Ocorreu uma falha ao efetuar Login: %s", loginEvento.mensagemErro);
                mostrarLayoutEntrar(true);
                Toast.makeText(this, messagem, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Parsing errors, such as a missing Sucesso or RetornoErro key, are shown as a login
            // error and the stored session is ended.
            e.printStackTrace();
            validarErroLogin(e.getMessage());
            _globals.efetuarLogoff();
        }
    }

    /**
     * Converts the login reply into stored session data: associate, vehicles, token and keys,
     * credentials, association code and extra authentication. After that it registers the push
     * token and opens the main screen. If any key read here is absent, the exception stops the
     * whole step, and the main screen is not opened.
     */
    private void gravarDadosAssociado(JsonObject retornoDadosUsuario) {
        try {

            _dadosAssociado = _gson.fromJson(retornoDadosUsuario.get("Associado"), ClasseAssociado.class);

            // JSON null for the vehicle list is kept as a null list on the associate.
            if (retornoDadosUsuario.get("ListaVeiculos").isJsonNull()) {
                _dadosAssociado.setListaVeiculos(null);
            } else {
                listaVeiculos = Arrays.asList(_gson.fromJson(retornoDadosUsuario.get("ListaVeiculos"), ClasseVeiculo[].class));
                _dadosAssociado.setListaVeiculos(listaVeiculos);
            }

            _globals.gravarTokenSessaoUsuario(retornoDadosUsuario.get("Token").getAsString());
            _globals.gravarChavePrivadaUsuario(retornoDadosUsuario.get("ChavePrivadaUsuario").getAsString());
            _globals.gravarChavePrivadaV2Usuario(retornoDadosUsuario.get("ChavePrivadaV2Usuario").getAsString());
            _globals.gravarChavePayments(retornoDadosUsuario.get("ChavePaymentsUsuario").getAsString());
            _dadosAssociado.setLogin(_login);
            _dadosAssociado.setSenha(_senha);
            _globals.gravarLogin(_login);
            _globals.gravarSenha(_senha);
            // Takes the code from the reply, not from _codigoAssociacao; the next automatic login
            // reads it back in configurarComponentesTela.
            _globals.gravarCodigoAssociacaoLoginUsuario(retornoDadosUsuario.get("CodigoAssociacao").getAsInt());
            _globals.gravarDadosUsuario(_dadosAssociado);

            ClasseAutenticacaoExtra autenticacaoExtra;
            autenticacaoExtra = _gson.fromJson(retornoDadosUsuario.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class);
            _globals.gravarAutenticacaoExtra(autenticacaoExtra);

            // The push registration is sent before the main screen starts; its reply is not
            // awaited here.
            atualizarTokenPushServer();
            abrirModuloPrincipal();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the main layout with a freshly inflated horizontal list of the given terms. Each
     * call inflates a new RecyclerView and adapter, so the shared decoration is added to a new
     * view, not stacked on an old one.
     */
    private void montarListaAuditoria(List<ClasseAuditoria> listaAuditoria) {
        try {
            linearprincipal.setVisibility(LinearLayout.GONE);
            frameLayoutAuditoria.setVisibility(View.VISIBLE);
            // The list shown before (a term accepted, or the document refreshed) gives way to the
            // new one.
            frameLayoutAuditoria.removeView(telaAuditoria);
            telaAuditoria = getLayoutInflater().inflate(R.layout.frame_termo_auditoria, frameLayoutAuditoria, false);
            RecyclerView scrollAuditoria = telaAuditoria.findViewById(R.id.recycleAuditoria);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            scrollAuditoria.setLayoutManager(layoutManager);
            scrollAuditoria.addItemDecoration(_itemDecoration);
            adapterAuditoria = new AdapterListaAuditoria(this, listaAuditoria);
            scrollAuditoria.setAdapter(adapterAuditoria);

            // The progress overlay is hidden before the list is attached.
            esconderProgress();
            frameLayoutAuditoria.addView(telaAuditoria);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the term view from the current list; with no terms left it does nothing.
     */
    public void btnAtualizarDocumento(View view) {
        if (listaAuditoria.size() > 0) {
            mostrarProgress();
            montarListaAuditoria(listaAuditoria);
        }
    }

    /**
     * Declining a term ends the session, removes the term views, restores the main layout and
     * empties both fields, so the declined credentials are not shown again.
     */
    public void retornoNaoAceitoTermo() {

        try {
            _globals.efetuarLogoff();
            frameLayoutAuditoria.removeAllViewsInLayout();
            linearprincipal.setVisibility(LinearLayout.VISIBLE);
            mostrarLayoutEntrar(true);
            txtLogin.setText("");
            txtSenha.setText("");
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao efeutar logout na auditoria.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends acceptance of one term, using the current location fix. Without a fix it only opens
     * the location alert. The position is saved first so that retornoAceiteAuditoria removes the
     * right item when the server confirms.
     */
    public void retornoClidkAdapter(ClasseAuditoria auditoria, int posicao) {
        try {

            posicaoTermo = posicao;

            if (localizacao.getLocalizacao() != null) {
                mostrarProgress();

                // The associate's e-mail comes from the kept login reply, since nothing has been
                // saved to Globals yet.
                JsonElement retornoDadosAux = retornoDados.get("Associado");

                ClasseAssociado associado = new ClasseAssociado();
                associado = new Gson().fromJson(retornoDadosAux, ClasseAssociado.class);

                auditoria.setLatitudeAceite(String.valueOf(localizacao.getLocalizacao().getLatitude()));
                auditoria.setLongitudeAceite(String.valueOf(localizacao.getLocalizacao().getLongitude()));
                auditoria.setPlataformaAceite(_globals.consultarNomeDispositivo());
                auditoria.setEmail(associado.getEmail());

                ClasseEntradaAuditoriaDTO entradaAuditoriaDTO = new ClasseEntradaAuditoriaDTO();
                entradaAuditoriaDTO.setAuditoria(auditoria);
                // The session entry is given the term's CPF as its login before it is attached to
                // the request.
                _globals.consultarEntradaSessaoAplicativo().setLogin(auditoria.getCpf());

                entradaAuditoriaDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
                entradaAuditoriaDTO.setRemetente(_globals.consultarDadosAssociacao().getEmailPrincipal());
                // No copy recipients are sent.
                entradaAuditoriaDTO.setCopias(new String[0]);

                BusProvider.registrar(this);
                _loginRepositorio.enviarAceiteAuditoria(entradaAuditoriaDTO);
            } else {

                abreAlertaLocalizacao();

            }

        } catch (Exception e) {
            e.printStackTrace();
            esconderProgress();
        }
    }

    /**
     * Yes opens the system location settings; No only closes the dialog.
     */
    private void abreAlertaLocalizacao() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Atenção");
        alert.setMessage("Sua localização atual será utilizada para cálculo de distâncias, obtenção de rotas para navegação entre as oficinas, onde estamos, dentre outros recursos do aplicativo. \nPermitir?");
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        AlertDialog alertD = alert.create();
        alertD.show();
    }

    /**
     * On success, the accepted term is removed. If terms remain, the list is rebuilt; after the
     * last one, the kept login reply is saved as a normal login. For example, with three terms,
     * accepting position 1 leaves two, which are shown again. On failure, the server's RetornoErro
     * is shown, or a generic message when it is absent or JSON null.
     */
    @Retorno
    public void retornoAceiteAuditoria(AuditoriaEvento auditoriaEvento) {
        // Hidden before parsing so a parse error does not leave the overlay visible.
        esconderProgress();

        try {
            boolean sucesso = auditoriaEvento.retornoAuditoriaEvento.get("Sucesso").getAsBoolean();
            String mensagemErro = auditoriaEvento.mensagemErro;

            if (sucesso) {
                listaAuditoria.remove(posicaoTermo);

                if (listaAuditoria.size() > 0) {
                    mostrarProgress();
                    montarListaAuditoria(listaAuditoria);

                } else {
                    frameLayoutAuditoria.removeView(telaAuditoria);
                    gravarDadosAssociado(retornoDados);
                }

            } else {
                JsonElement retornoErro = auditoriaEvento.retornoAuditoriaEvento.get("RetornoErro");
                String aux = retornoErro == null || retornoErro.isJsonNull() ? null : retornoErro.getAsString();

                if (aux != null) {
                    Toast.makeText(this, aux, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Não foi possível aceitar seu contrato, verifique a localização do seu dispositivo, e tente novamente!" + mensagemErro, Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always asks with the default association code, not the spinner's, since the spinner is not
     * configured yet when this runs.
     */
    private void consultarDadosAssociacao() {
        try {
            txtProgress.setText(getResources().getString(R.string.progress_aguarde));
            mostrarProgress();

            ClasseEntradaSessaoAplicativo entradaSessaoAplicativo;
            entradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            AssociacaoDTO associacaoDTO = new AssociacaoDTO();
            associacaoDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            associacaoDTO.setVersaoApp(_globals.consultarVersaoApp());
            associacaoDTO.setSessaoAplicativo(entradaSessaoAplicativo);

            // Needed because this runs from onCreate, before onStart registers the activity.
            BusProvider.registrar(this);
            _associacaoRepositorio.consultarDadosAssociacao(_gson.toJson(associacaoDTO));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success with an association, stores it and configures the screen; for a user who is not
     * logged in, configuration runs a second time. A server refusal only shows its RetornoErro and
     * leaves the screen unconfigured. A transport error still configures the screen with whatever
     * Globals already holds.
     */
    @Retorno
    public void retornoDadosAssociacao(AssociacaoEvento associacaoEvento) {

        try {
            esconderProgress();

            if (associacaoEvento.mensagemErro == null) {
                boolean sucesso = associacaoEvento.retornoAssociacao.get("Sucesso").getAsBoolean();

                if (sucesso) {
                    ClasseAssociacao associacao = _gson.fromJson(associacaoEvento.retornoAssociacao.get("Associacao"), ClasseAssociacao.class);
                    if (associacao != null) {
                        _globals.gravarDadosAssociacao(associacao);
                        configurarComponentesTela();

                        if (_globals.isUsuarioLogado()) {
                            _login = _globals.consultarLogin();
                            _senha = _globals.consultarSenha();
                            _codigoAssociacao = _globals.consultarCodigoAssociacaoLoginUsuario();
                        } else {
                            configurarComponentesTela();
                        }

                    } else {
                        Toast.makeText(this, "Falha ao gravar dados!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), associacaoEvento.retornoAssociacao.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, associacaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
                mostrarLayoutEntrar(true);
                configurarComponentesTela();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel buscar os dados, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Sends the login, device token, default association code, app version, device name and OS to
     * the push server through AssociacaoRepositorio. Failures are only logged.
     */
    public void atualizarTokenPushServer() {
        try {

            FCMService fcmService = new FCMService(this);

            try {

                ClasseEntradaTokenPush entrada = new ClasseEntradaTokenPush();
                entrada.setUsuario(_globals.consultarLogin());
                entrada.setToken(_globals.consultarDeviceToken());
                entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
                entrada.setVersaoApp(_globals.consultarVersaoApp());
                entrada.setNomeDispositivo(_globals.consultarNomeDispositivo());
                entrada.setSistemaOperacional(_globals.consultarSistemaOperacional());

                BusProvider.registrar(this);
                _associacaoRepositorio.cadastrarTokenPushServer(_gson.toJson(entrada));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks the local credentials, which Globals already holds, then starts PrincipalActivity
     * with this class's name under PathLogin. This activity is not finished.
     */
    private void abrirModuloPrincipal() {
        try {
            _login = "";
            _senha = "";

            Intent intent = new Intent(this, PrincipalActivity.class);
            intent.putExtra("PathLogin", LoginActivity.class.getName());
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the form, then picks a message by the first keyword that matches. A timeout returns to
     * the entry buttons and reruns configurarComponentesTela, which retries a stored user's login.
     * Other messages leave the form shown. For example, a message containing "desatualizada" sets
     * atualizarAplicativo, so botaoLogin now opens the store.
     */
    public void validarErroLogin(String mensagemErro) {
        try {

            mostrarLayoutEntrar(false);

            // Lowercased so the keyword checks ignore case; messages are shown uppercased.
            mensagemErro = mensagemErro.toLowerCase();

            if (mensagemErro.contains("timed out")) {
                Toast.makeText(this, "Tempo limite esgotado. Tente novamente!", Toast.LENGTH_LONG).show();
                mostrarLayoutEntrar(true);
                configurarComponentesTela();
            } else if (mensagemErro.contains("verifique")) {
                Toast.makeText(this, mensagemErro.toUpperCase(), Toast.LENGTH_LONG).show();
            } else if (mensagemErro.contains("desatualizada")) {
                Toast.makeText(this, mensagemErro.toUpperCase(), Toast.LENGTH_LONG).show();
                atualizarAplicativo = true;
                botaoLogin.setText("Atualizar versão");
            } else if (mensagemErro.contains("encontrado")) {
                Toast.makeText(this, mensagemErro.toUpperCase(), Toast.LENGTH_LONG).show();
            } else if (mensagemErro.isEmpty()) {
                Toast.makeText(this, "Falha ao consultar informações do Associado. Favor notificar nossa equipe!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, mensagemErro.toUpperCase(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored on this screen because super is not called.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen always shows the entry buttons again.
        mostrarLayoutEntrar(true);
    }

    /**
     * Opens the association's online sign-up link in AdesaoOnlineActivity; the progress overlay is
     * hidden as soon as the start call returns.
     */
    private void abrirModuloAdesaoOnline() {
        try {
            txtProgress.setText("Abrindo...");
            mostrarProgress();

            Intent intent = new Intent(this, AdesaoOnlineActivity.class);
            intent.putExtra("url", _globals.consultarDadosAssociacao().getLinkAdesaoOnline());
            startActivity(intent);
            esconderProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1; onActivityResult only passes the result on to super.
     */
    private void abrirModuloRecuperarSenha() {
        startActivityForResult(new Intent(this, RecuperarSenhaActivity.class), 1);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Tries the market URI first; if no app handles it, opens the store's web page for the same
     * package.
     */
    private void atualizarAplicativo() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Dispatches by view id among the six views wired in configurarComponentesTela.
     */
    @Override
    public void onClick(View view) {
        int idClicado = view.getId();

        if (idClicado == botaoEntrar.getId()) {
            // Entrar opens the form only when location permission is granted; otherwise the
            // permission dialog is shown and the screen stays as it is.
            if (solicitarLocalizacao()) {
                mostrarLayoutEntrar(false);
            }

        } else if (idClicado == botaoLogin.getId()) {
            // After an outdated-version error, this button opens the store instead of logging in.
            if (atualizarAplicativo == false) {
                if (validarCampos()) {
                    linearCamposFormulario.setVisibility(AppCompatTextView.INVISIBLE);
                    consultarDadosAssociado();
                }
            } else {
                atualizarAplicativo();
            }

        } else if (idClicado == txtRecuperarSenha.getId()) {
            abrirModuloRecuperarSenha();

        } else if (idClicado == botaoAdesao.getId()) {
            abrirModuloAdesaoOnline();

        } else if (idClicado == botaoVoltar.getId()) {
            mostrarLayoutEntrar(true);

        } else if (idClicado == botaoAcessoSemLogin.getId()) {
            acessarAcessoSemLogin();

        }
    }

    /**
     * Returns true only when permission is already granted; otherwise it asks for it and returns
     * false, as it also does on an exception.
     */
    private boolean solicitarLocalizacao() {
        try {

            if (verificarPermissaoParaLocalizacao()) {
                return true;

            } else {

                if (verificarPermissaoParaLocalizacao() == false) {
                    solicitarPermissaoLocalizacao();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean verificarPermissaoParaLocalizacao() throws Exception {
        return localizacao.verificarPermissaoDeLocalizacaoFinal(this);
    }

    /**
     * Replaces the shared localizacao instance, so later getLocalizacao and stopGPS calls use the
     * new one. Yes requests the permission through it; No does nothing.
     */
    public void solicitarPermissaoLocalizacao() {
        localizacao = new Localizacao(this);
        if (!localizacao.verificarPermissaoDeLocalizacaoFinal(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("O Aplicativo precisa do acesso a sua Localização . \nPermitir?")
                    .setTitle("Permissão de Localização")

                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            localizacao.obterPermissaoDeLocalizacaoFinal(LoginActivity.this);
                        }
                    })

                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alerta = alert.create();
            alerta.show();
        }
    }

    /**
     * Snackbars are anchored to the root layout.
     */
    public void _snackBar(String message) {
        Snackbar.make(relativeLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Only switches from INVISIBLE to VISIBLE, so an overlay set to GONE is left as it is.
     */
    public void mostrarProgress() {
        if (findViewById(R.id.progress_login).getVisibility() == LinearLayout.INVISIBLE) {
            findViewById(R.id.progress_login).setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Only switches from VISIBLE to INVISIBLE, matching mostrarProgress.
     */
    public void esconderProgress() {
        if (findViewById(R.id.progress_login).getVisibility() == LinearLayout.VISIBLE) {
            findViewById(R.id.progress_login).setVisibility(LinearLayout.INVISIBLE);
        }
    }

}

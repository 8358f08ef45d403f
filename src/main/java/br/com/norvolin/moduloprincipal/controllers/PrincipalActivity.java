/*
 * Drives the main screen after login: a greeting and side drawer filled from the stored user
 * record, a horizontal row of banner stories, a snapping carousel of the user's vehicles, and a
 * finance button whose colour follows the server's reply. onCreate wires the views in a fixed
 * order and then fires the finance query. Its reply, taken by a @Retorno handler, stores the JSON,
 * asks for association data when none is stored, and repaints the button. A rejected token
 * triggers a fresh login, and the shared pair _refazerRequisicao and _requisicaoTipo tells the
 * login reply which query to replay. Story results, drawer items and button taps all end in an
 * abrirModulo* method that starts the target screen.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.CirclePagerIndicatorDecoration;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia.controller.Assistencia24hProvisorio;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.moduloassociacao.dto.AssociacaoDTO;
import br.com.norvolin.moduloassociacao.repositorio.AssociacaoRepositorio;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity;
import br.com.norvolin.moduloassociado.controllers.DetalhesVeiculoActivity;
import br.com.norvolin.moduloassociado.repositorio.AssociadoRepositorio;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.login.ControleLoginClubeCerto;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaSegundaVia;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboActivity;
import br.com.norvolin.moduloindicacao.controllers.IndicacaoAmigoActivity;
import br.com.norvolin.modulooficina.controllers.OficinasActivity;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterListaStories;
import br.com.norvolin.moduloprincipal.adapters.AdapterListaVeiculos;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click listener, drawer-item listener and Clube Certo authentication callback, so
 * one instance receives button taps, menu picks and the outcome of the external login.
 */
public class PrincipalActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, AutenticacaoClubeCertoListner {

    /**
     * Request kinds stored in _requisicaoTipo so chamarUltmaRequisicao can tell which query to
     * replay after a new session token; of the three, only CONSULTAR_FINANCEIRO reruns a query,
     * the other two just clear the retry flag.
     */
    private static final int CONSULTAR_TIPO_IMAGEM = 10;
    private static final int CONSULTAR_AVATAR = 11;
    private static final int CONSULTAR_FINANCEIRO = 13;

    /**
     * Result case in onActivityResult that marks _bannerAtual inactive and moves it to the end of
     * _listaBannerAtualizada.
     */
    private final int STORIES = 20;

    private Toolbar toolbar;
    /**
     * Private preferences file named after the package; holds the "firstrun" flag that gates the
     * one-time permission request in onResume.
     */
    private SharedPreferences prefs = null;
    private NavigationView _navigationView;
    private DrawerLayout _drawerLayout;
    private ActionBarDrawerToggle _drawerToggle;
    private AlertDialog.Builder _alert;

    private RecyclerView _recyclerStories, _recyclerListaVeiculos;
    private AdapterListaStories _adapterListaStories;
    private AdapterListaVeiculos _adapterListaVeiculo;
    private RecyclerView.ItemDecoration _itemDecoration;
    private LinearSnapHelper _linearSnapHelper;
    private LinearLayoutManager _layoutManagerCardStories, _layoutManagerCardVeiculos;

    /**
     * Alias of this, used for the toast in abrirModuloFurtoRoubo.
     */
    private AppCompatActivity thisActivity = this;
    private AppCompatTextView txtNomeApp;
    private AppCompatTextView txtVersaoApp;
    private AppCompatImageView icone_sobre_app;

    /**
     * Banner list and current banner read by the STORIES result case, so both must be non-null
     * whenever that case runs.
     */
    private List<ClasseAssociacaoBanner> _listaBannerAtualizada;
    private ClasseAssociacaoBanner _bannerAtual;

    private Localizacao localizacaoLib;
    private Double latitude;
    private Double longitude;
    private ClasseEndereco enderecoSelecionado;
    /**
     * Request codes for the single-permission requests made in verificarPermissoesAplicativo and
     * told apart in onRequestPermissionsResult.
     */
    private static final int FINE_LOCATION = 4;
    private static final int WRITE_STORAGE = 3;
    private static final int CAMERA_ACESS = 5;

    private Globals _globals;
    /**
     * Set when a query was rejected for its token; retornoValidarSessao replays _requisicaoTipo
     * only while this is true, and chamarUltmaRequisicao clears it.
     */
    private boolean _refazerRequisicao;
    private AssociadoRepositorio _repositorioAssociado;
    private AssociacaoRepositorio _repositorioAssociacao;
    private Gson _gson;
    private int _requisicaoTipo;
    /**
     * Last successful finance reply; null until one arrives, which makes configurarBotaoFinanceiro
     * show the neutral "Atualizando..." state.
     */
    private JsonObject _jsonObjectSituacaoFinanceira;
    /**
     * Copy of the stored user taken in onCreate; the other methods read the user again through
     * _globals.consultarDadosUsuario().
     */
    private ClasseAssociado _associado;

    private CardView cardVeiculo;
    private AppCompatImageView imagemPerfilCardview;
    private AppCompatImageView imagemPerfilCardviewToolbar;
    private AppCompatImageView imagemPerfilCardviewNav;
    private AppCompatTextView txtNomeMenuAssociado, txtCpfMenuAssociado, txtDataCadastroMenuAssociado;
    private AppCompatTextView txtBoasVindas;
    private LinearLayoutCompat linearFinanceiro;
    private LinearLayoutCompat botaoVantagensBeneficios, botaoPrincipalDois;
    private AppCompatImageView iconeBotaoFinanceiro, iconeBotaoBeneficios, iconeBotaoIndicacao;
    private AppCompatTextView txtMensagemPrincipal;
    private AppCompatTextView txtMensagemSecundaria;
    private AppCompatTextView txtProgress;
    /**
     * Avatar address with its quote characters stripped, kept from the last configurarAvatar run.
     */
    private String imageUri;
    private int _id_tipo_avatar = -10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Static, process-wide AppCompat switch that lets vector drawables referenced from
        // resources load on older Android versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Order matters: the helpers and layout managers must exist before the configurar* steps
        // use them, and capturarComponentesTela must find the views before any step sets text or
        // listeners. The finance query goes last because it starts the spin on
        // iconeBotaoFinanceiro. Each configurar* method catches its own exceptions, so only a
        // failure thrown directly in this block skips the remaining steps, including storing
        // PathLogin, and shows the toast.
        try {
            _gson = new Gson();
            _globals = new Globals(this);
            _linearSnapHelper = new SnapHelperOneByOne();
            _layoutManagerCardStories = new LinearLayoutManager(this);
            _layoutManagerCardVeiculos = new LinearLayoutManager(this);
            _repositorioAssociado = new AssociadoRepositorio(this);
            _repositorioAssociacao = new AssociacaoRepositorio(this);
            _alert = new AlertDialog.Builder(this);
            _itemDecoration = new CirclePagerIndicatorDecoration(this);
            _associado = _globals.consultarDadosUsuario();
            localizacaoLib = new Localizacao(this);
            prefs = getSharedPreferences(getApplication().getPackageName(), MODE_PRIVATE);
            capturarComponentesTela();
            configurarComponentesTela();
            configurarMenuLateral();
            configurarStories();
            configurarListaVeiculo();
            configurarDados();
            consultarSituacaoFinanceiro();

            // PathLogin must hold a fully qualified activity class name, because
            // navegarParaTelaDeLogin later loads it with Class.forName when the user logs off.
            if (getIntent().hasExtra("PathLogin")) {
                String path = getIntent().getStringExtra("PathLogin");
                _globals.gravarPathLogin(path);
            }

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), "Falha ao configurar dados do aplicativo", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

    /**
     * Only refreshes the avatar images; onCreate calls it once, while onResume calls
     * configurarAvatar directly.
     */
    public void configurarDados() {
        configurarAvatar();
    }

    /**
     * Looks up every view the other methods use. An exception here stops the remaining lookups and
     * leaves those fields null.
     */
    public void capturarComponentesTela() {
        try {
            // Toolbar Principal
            toolbar = findViewById(R.id.toolbar_simples);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(null);
            txtBoasVindas = findViewById(R.id.txtBoasVindas);
            txtProgress = findViewById(R.id.progress_mensagem);
            // Shows the wait overlay from the start; onResume, which runs right after onCreate,
            // hides it again.
            mostrarProgress(getResources().getString(R.string.progress_aguarde));
            imagemPerfilCardviewToolbar = findViewById(R.id.imagemPerfilCardviewToolbar);
            _recyclerStories = findViewById(R.id.recyclerStories);
            _recyclerListaVeiculos = findViewById(R.id.recyclerListaVeiculos);

            _drawerLayout = findViewById(R.id.drawerLayout);

            _navigationView = findViewById(R.id.navigation_view);
            // The drawer's header views live in header 0 and must be found through it, not through
            // the activity layout.
            View headerView = _navigationView.getHeaderView(0);
            imagemPerfilCardviewNav = headerView.findViewById(R.id.imagemPerfilCardviewNav);
            imagemPerfilCardview = headerView.findViewById(R.id.imagemPerfilCardview);
            txtNomeMenuAssociado = headerView.findViewById(R.id.txtNomeAssociado);
            txtCpfMenuAssociado = headerView.findViewById(R.id.txtCpfAssociado);
            txtDataCadastroMenuAssociado = headerView.findViewById(R.id.txtDataCadastroAssociado);

            cardVeiculo = findViewById(R.id.cardViewVeiculo);
            iconeBotaoFinanceiro = findViewById(R.id.iconeBotaoFinanceiro);
            iconeBotaoBeneficios = findViewById(R.id.botaoPrincipalTres);
            iconeBotaoIndicacao = findViewById(R.id.iconeBotaoConvidar);
            txtMensagemPrincipal = findViewById(R.id.txtMensagemPrincipal);
            txtMensagemSecundaria = findViewById(R.id.txtMensagemSecundaria);
            linearFinanceiro = findViewById(R.id.linearFinanceiro);
            botaoVantagensBeneficios = findViewById(R.id.botaoVantagensBeneficios);
            botaoPrincipalDois = findViewById(R.id.botaoPrincipalDois);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the association request from the default association code, the app version and the
     * session entry, serialises it with Gson and hands it to the repository; the reply comes back
     * as an AssociacaoEvento to retornoDadosAssociacao. Only the finance reply calls it, and only
     * when no association is stored.
     */
    private void consultarDadosAssociacao() {
        try {
            // If the overlay is already visible this text does not replace the current one,
            // because mostrarProgress writes text only while the overlay is hidden.
            mostrarProgress("Consultando dados\nda associaçao...");

            ClasseEntradaSessaoAplicativo entrada_sessao_aplicativo = _globals.consultarEntradaSessaoAplicativo();
            AssociacaoDTO entrada = new AssociacaoDTO();

            entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            entrada.setVersaoApp(_globals.consultarVersaoApp());
            entrada.setSessaoAplicativo(entrada_sessao_aplicativo);

            // Each request method registers with BusProvider right before sending, in addition to
            // the registration made in onStart.
            BusProvider.registrar(this);
            _repositorioAssociacao.consultarDadosAssociacao(_gson.toJson(entrada));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the keys "Sucesso", "Associacao" and "RetornoErro" from the reply. On success it
     * stores the association and pushes its banners into the stories adapter, which was built with
     * a null list when no association was stored. A transport error arrives in mensagemErro and is
     * shown as is. A missing key makes get return null, and the resulting exception ends in the
     * generic toast.
     */
    @Retorno
    public void retornoDadosAssociacao(AssociacaoEvento event) {
        try {
            esconderProgress();
            if (event.mensagemErro == null) {
                if (event.retornoAssociacao.get("Sucesso").getAsBoolean()) {
                    ClasseAssociacao associacao = _gson.fromJson(event.retornoAssociacao.get("Associacao"), ClasseAssociacao.class);
                    if (associacao != null) {
                        _globals.gravarDadosAssociacao(associacao);
                        _adapterListaStories.atualizarItens(associacao.getListaBanners());
                    } else {
                        Toast.makeText(this, "Falha ao gravar dados!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), event.retornoAssociacao.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, event.mensagemErro, Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "Erro ao retornar os dados da associação, tente novamente!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Fills the drawer header and the greeting from the stored user and wires the listeners; it
     * must run after capturarComponentesTela.
     */
    private void configurarComponentesTela() {
        try {

            txtNomeMenuAssociado.setText(UtilsMobile.refatorarTextoCaixaAlta(_globals.consultarDadosUsuario().getNome()));
            txtCpfMenuAssociado.setText(UtilsMobile.cpfCNPJMask(_globals.consultarDadosUsuario().getCpf()));
            txtDataCadastroMenuAssociado.setText(String.format("Associado desde %s", UtilsMobile.formataData(_globals.consultarDadosUsuario().getData_cadastro())));
            // Uses only the first word of the name: "Ana Souza" splits into ["Ana", "Souza"], and
            // index 0 gives "Ana" before the case change. An empty name still yields one empty
            // element, so index 0 always exists.
            txtBoasVindas.setText(String.format("Olá, %s!", UtilsMobile.refatorarTextoCaixaAlta(_globals.consultarDadosUsuario().getNome().split(" ")[0])));

            // All four views route to onClick, which tells them apart by view id.
            linearFinanceiro.setOnClickListener(this);
            botaoPrincipalDois.setOnClickListener(this);
            botaoVantagensBeneficios.setOnClickListener(this);
            imagemPerfilCardviewToolbar.setOnClickListener(this);
            // NavigationView.OnNavigationItemSelectedListener
            _navigationView.setNavigationItemSelectedListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs in again with the stored login and password to get a fresh token, sending the default
     * association code, the app version and the session entry, with DadosCompletos set to true.
     * The reply comes back as a RefazerLoginEvento.
     */
    public void validarSessao() {
        try {
            mostrarProgress(getResources().getString(R.string.progress_validando_usuario));

            AutenticacaoDTO Dto = new AutenticacaoDTO();
            Dto.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            Dto.setLogin(_globals.consultarDadosUsuario().getLogin());
            Dto.setSenha(_globals.consultarDadosUsuario().getSenha());
            Dto.setVersaoApp(_globals.consultarVersaoApp());
            Dto.setDadosCompletos(true);
            Dto.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            BusProvider.registrar(this);
            _repositorioAssociado.refazerLogin(Dto);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success it stores the new token and replays the query named by _requisicaoTipo, but only
     * when _refazerRequisicao is set. On failure the "msg" text picks the dialog: without "Token"
     * or "token" it offers only a close button. With it, "Tentar novamente" sets the flag and
     * calls validarSessao again, keeping the earlier _requisicaoTipo, and "Cancelar" finishes the
     * activity.
     */
    @Retorno
    public void retornoValidarSessao(RefazerLoginEvento event) {
        try {
            esconderProgress();
            if (event.mensagemErro == null) {
                if (event.retornoRefazerLogin.get("Success").getAsBoolean()) {
                    _globals.gravarTokenSessaoUsuario(event.retornoRefazerLogin.get("Token").getAsString());
                    if (_refazerRequisicao) {
                        chamarUltmaRequisicao(_requisicaoTipo);
                    }
                } else {
                    AlertDialog.Builder _alert = new AlertDialog.Builder(this);
                    String msg = event.retornoRefazerLogin.get("msg").getAsString();
                    if ((!msg.contains("Token")) && (!msg.contains("token"))) {
                        _alert.setMessage("Ocorreu uma falha no envio! \n" + msg).setTitle("Falha").setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        _alert.setMessage("Ocorreu uma falha no envio! \n" + msg).setTitle("Alerta").setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _refazerRequisicao = true;
                                validarSessao();
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                    _alert.show();
                }
            } else {
                // mensagemErro is set when the request itself failed, so the toast asks the user
                // to check the connection.
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each known kind clears _refazerRequisicao; a value that matches no case leaves the flag set.
     * For CONSULTAR_FINANCEIRO the finance query runs again, and if that is rejected for its token
     * once more, its handler sets the flag again.
     */
    public void chamarUltmaRequisicao(int requisicao) {
        switch (requisicao) {
            case CONSULTAR_FINANCEIRO:
                _refazerRequisicao = false;
                consultarSituacaoFinanceiro();
                break;
            case CONSULTAR_TIPO_IMAGEM:
                _refazerRequisicao = false;
                break;
            case CONSULTAR_AVATAR:
                _refazerRequisicao = false;
                break;
        }
    }

    /**
     * Loads the same avatar into the toolbar and drawer images with Picasso. With no avatar
     * stored, both images keep what they showed before.
     */
    public void configurarAvatar() {
        try {
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null) {
                // Double-quote characters are stripped, so a value stored as a JSON string
                // literal, quotes included, loads as the bare address.
                imageUri = _globals.consultarDadosUsuario().getUrlAvatar().replace("\"", "");
                Picasso.get().load(imageUri).into(imagemPerfilCardviewToolbar);
                imagemPerfilCardviewToolbar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.get().load(imageUri).into(imagemPerfilCardviewNav);
                imagemPerfilCardviewNav.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the horizontal stories row from the stored association banners, or from null when no
     * association is stored yet; retornoDadosAssociacao later replaces the items through
     * atualizarItens.
     */
    private void configurarStories() {
        try {
            _adapterListaStories = new AdapterListaStories(this, _globals.consultarDadosAssociacao() == null ? null : _globals.consultarDadosAssociacao().getListaBanners(), this);
            _recyclerStories.setHasFixedSize(true);
            _recyclerStories.setNestedScrollingEnabled(true);
            _layoutManagerCardStories.setOrientation(LinearLayoutManager.HORIZONTAL);
            _recyclerStories.setLayoutManager(_layoutManagerCardStories);
            _recyclerStories.setAdapter(_adapterListaStories);
            _recyclerStories.requestLayout();
            _recyclerStories.invalidate();
            _adapterListaStories.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens StoriesActivity at the tapped position with request code 1 and the slide-up
     * transition. A returned intent that carries a data string is routed through abrirModulo in
     * onActivityResult.
     */
    public void mostrarDetalhesStories(int posicao_atual) {
        try {
            Intent i = new Intent(PrincipalActivity.this, StoriesActivity.class);
            i.putExtra("posicao", posicao_atual);

            startActivityForResult(i, 1);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles only RESULT_OK results. The data string of the returned intent names a module and
     * goes to abrirModulo; an intent with no data string makes requireNonNull throw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case STORIES:
                    // The banner is marked inactive and moved to the end: with [A, B, C] and B
                    // current, remove leaves [A, C], and add at index 2 gives [A, C, B].
                    _bannerAtual.setAtivo(false);
                    _listaBannerAtualizada.remove(_bannerAtual);
                    _listaBannerAtualizada.add(_listaBannerAtualizada.size(), _bannerAtual);

                    _adapterListaStories.atualizarItens(_listaBannerAtualizada);
                    break;
            }
            if (data != null) {
                // abrirModulo returns as soon as it has started the target activity, so the
                // overlay is hidden again right away.
                mostrarProgress("Abrindo...");
                abrirModulo(Objects.requireNonNull(data.getDataString()));
                esconderProgress();
            }

        }
    }

    /**
     * Maps a module name to its opener by exact, case-sensitive match, so accented names such as
     * "Assistência" must match character for character. "Financeiro" and "SegundaVia" both open
     * the finance screen, and a name with no case does nothing. A null name throws, since a switch
     * on a String calls hashCode.
     */
    public void abrirModulo(String modulo) {

        switch (modulo) {
            case "Login":
                abrirModuloAssociado();
                break;
            case "Rastreamento":
                abrirModuloRastreamento();
                break;
            case "Assistência":
                abrirModuloAssistencia24h();
                break;
            case "Indicação":
                abrirModuloIndicacao();
                break;
            case "Oficinas":
                abrirModuloOficinas();
                break;
            case "Financeiro":
                abrirModuloFinanceiro();
                break;
            case "Furto e Roubo":
                abrirModuloFurtoRoubo();
                break;
            case "SegundaVia":
                abrirModuloFinanceiro();
                break;
            case "Benefícios":
                abrirModuloVantagensBeneficios();
                break;
            case "Clube de Descontos":
                abrirModuloClubeCerto();
                break;
            case "OndeEstamos":
                abrirModuloFaleConosco();
                break;
            case "Cartão Virtual":
                abrirModuloCartaoVirtual();
                break;
            case "Adesão":
                abrirModuloAdesaoOnline();
                break;
            case "Conheça Associação":
                abrirModuloDocumentos();
                break;
        }
    }

    /**
     * Builds the vehicle carousel from the stored user's vehicle list, with a horizontal layout,
     * the snap helper made in onCreate and the CirclePagerIndicatorDecoration. Each call adds the
     * decoration again; onCreate calls it once.
     */
    private void configurarListaVeiculo() {
        try {
            _recyclerListaVeiculos.setHasFixedSize(true);
            _recyclerListaVeiculos.setNestedScrollingEnabled(true);
            _layoutManagerCardVeiculos.setOrientation(LinearLayoutManager.HORIZONTAL);
            _recyclerListaVeiculos.setLayoutManager(_layoutManagerCardVeiculos);
            _linearSnapHelper.attachToRecyclerView(_recyclerListaVeiculos);
            _adapterListaVeiculo = new AdapterListaVeiculos(this, _globals.consultarDadosUsuario().getListaVeiculos(), this);

            _recyclerListaVeiculos.setAdapter(_adapterListaVeiculo);
            _recyclerListaVeiculos.requestLayout();
            _recyclerListaVeiculos.invalidate();
            _recyclerListaVeiculos.addItemDecoration(_itemDecoration);
            _adapterListaVeiculo.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the endless spin on the finance icon, then sends the login, the password, the
     * association code tied to the user's login, the boleto count from the finance module's
     * TOTAL_BOLETOS string and the session entry. The spin lasts until configurarBotaoFinanceiro
     * replaces it with the short wiggle or starts it again.
     */
    private void consultarSituacaoFinanceiro() {
        try {
            animacao(iconeBotaoFinanceiro);

            ClasseEntradaSessaoAplicativo entrada_sessao_aplicativo = _globals.consultarEntradaSessaoAplicativo();
            ClasseEntradaSegundaVia entrada = new ClasseEntradaSegundaVia();

            entrada.setLogin(_globals.consultarLogin());
            entrada.setSenha(_globals.consultarSenha());
            // Uses the association code saved with the user's login, while validarSessao and
            // consultarDadosAssociacao send the default code.
            entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            entrada.setTotalBoletos(getResources().getString(br.com.norvolin.modulofinanceiro.R.string.TOTAL_BOLETOS));
            entrada.setSessaoAplicativo(entrada_sessao_aplicativo);

            BusProvider.registrar(this);
            _repositorioAssociado.consultarSituacaoFinanceiraAssociado(_gson.toJson(entrada));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads "Sucesso", "Token" and "RetornoErro". On success it saves the renewed token and keeps
     * the whole reply for configurarBotaoFinanceiro. An error text containing "Token inválido"
     * marks CONSULTAR_FINANCEIRO for replay and logs in again; any other error text is shown in a
     * toast.
     */
    @Retorno
    public void retornoSituacaoFinanceira(SituacaoFinanceiraEvento event) {
        try {
            esconderProgress();
            if (event.mensagemErro == null) {
                if (event.retornoSituacaoFinanceira.get("Sucesso").getAsBoolean()) {
                    _globals.gravarTokenSessaoUsuario(event.retornoSituacaoFinanceira.get("Token").getAsString());
                    _jsonObjectSituacaoFinanceira = event.retornoSituacaoFinanceira.getAsJsonObject();
                } else if (event.retornoSituacaoFinanceira.get("RetornoErro").getAsString().contains("Token inválido")) {
                    _requisicaoTipo = CONSULTAR_FINANCEIRO;
                    _refazerRequisicao = true;
                    validarSessao();
                } else {
                    Toast.makeText(this, event.retornoSituacaoFinanceira.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, event.mensagemErro, Toast.LENGTH_SHORT).show();
            }
            // The association request is chained after the finance reply, not sent alongside it,
            // and only when no association is stored yet.
            if (_globals.consultarDadosAssociacao() == null) {
                consultarDadosAssociacao();
            }
            // Runs in every branch, including failures. _jsonObjectSituacaoFinanceira then still
            // holds the last successful reply, or null. With null, configurarBotaoFinanceiro asks
            // for another query when the screen next resumes.
            configurarBotaoFinanceiro();

        } catch (Exception ex) {
            Toast.makeText(this, "Falha ao retornar os dados financeiros, favor tentar novamente!", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * A second handler that also takes RefazerLoginEvento. It reads "msg" and logs off when that
     * text contains "inválido ou sem permissão". It never touches the progress
     * overlay or the retry flag.
     */
    @Retorno
    public void retornoValidaSessao(RefazerLoginEvento event) {
        try {
            if (event.mensagemErro == null) {
                if (event.retornoRefazerLogin.get("Success").getAsBoolean()) {
                    _globals.gravarTokenSessaoUsuario(event.retornoRefazerLogin.get("Token").getAsString());
                } else if (event.retornoRefazerLogin.get("msg").getAsString().contains("inválido ou sem permissão")) {
                    sairLogoff();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Falha no módulo de Veículo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Paints the finance button from "Situacao": "Verde", "Laranja" and "Vermelho" each set an
     * icon, tint the background and show the two messages. Any other status shows a toast with the
     * raw value and leaves the previous look, though the wiggle still plays. A missing key gives a
     * null element whose getAsString throws, and the catch only prints it.
     */
    private void configurarBotaoFinanceiro() {
        try {
            if (linearFinanceiro != null) {
                if (_jsonObjectSituacaoFinanceira != null) {
                    JsonElement jsonElementSituacao = _jsonObjectSituacaoFinanceira.get("Situacao");
                    JsonElement jsonElementMensagemPrincipal = _jsonObjectSituacaoFinanceira.get("MensagemPrincipal");
                    JsonElement jsonElementMensagemSecundaria = _jsonObjectSituacaoFinanceira.get("MensagemSecundaria");

                    String situacao = jsonElementSituacao.getAsString();
                    String mensagemPrincipal = jsonElementMensagemPrincipal.getAsString();
                    String mensagemSecundaria = jsonElementMensagemSecundaria.getAsString();


                    switch (situacao) {
                        case "Verde":
                            iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_financeiro_ativo));
                            // SRC_ATOP keeps the background's shape and transparency but replaces
                            // its colour with the tint.
                            linearFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_verde), PorterDuff.Mode.SRC_ATOP);
                            txtMensagemPrincipal.setText(mensagemPrincipal);
                            txtMensagemSecundaria.setText(mensagemSecundaria);
                            break;
                        case "Laranja":
                            iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_financeiro_pendente));
                            linearFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_laranja), PorterDuff.Mode.SRC_ATOP);
                            txtMensagemPrincipal.setText(mensagemPrincipal);
                            txtMensagemSecundaria.setText(mensagemSecundaria);
                            break;
                        case "Vermelho":
                            iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_financeiro_inativo));
                            linearFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_vermelha), PorterDuff.Mode.SRC_ATOP);
                            txtMensagemPrincipal.setText(mensagemPrincipal);
                            txtMensagemSecundaria.setText(mensagemSecundaria);
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), "Situação: " + situacao, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    animacaoIconeFinanceiro(iconeBotaoFinanceiro);
                } else {
                    // No stored status yet: neutral look, spinning icon, and a new query once the
                    // screen resumes (onResume), not at once, so a failing query does not repeat
                    // without end.
                    iconeBotaoFinanceiro.setImageDrawable(getResources().getDrawable(R.drawable.icone_notificacao));
                    linearFinanceiro.getBackground().setColorFilter(getResources().getColor(R.color.cor_terciaria), PorterDuff.Mode.SRC_ATOP);
                    txtMensagemPrincipal.setText("Atualizando...");
                    txtMensagemSecundaria.setText("Clique para verificar");
                    animacao(iconeBotaoFinanceiro);
                    _globals.atualizarSituacaoFinanceira(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns from 0 to 359 degrees about the centre every 2000 ms at a linear rate, repeated
     * without end. It runs until another animation is started on the same view.
     */
    private void animacao(AppCompatImageView icone) {
        RotateAnimation rotate = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(2000);
        icone.startAnimation(rotate);
    }

    /**
     * Grows the icon from zero to full size about its centre over 2000 ms and keeps the end state.
     * The openers that use it start their screen after 800 ms, before the growth ends.
     */
    public void animacaoBotoes(AppCompatImageView icone) {

        try {
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(2000);
            scale.setFillAfter(true);
            icone.startAnimation(scale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swings between -10 and 10 degrees for 200 ms, played 4 times (the first run plus 3 repeats),
     * 800 ms in all. Starting it replaces the endless spin set by animacao.
     */
    private void animacaoIconeFinanceiro(AppCompatImageView icone) {

        try {
            RotateAnimation rotate = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(3);
            rotate.setDuration(200);
            icone.startAnimation(rotate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The toggle only refreshes the options menu when the drawer opens or closes. The toolbar
     * keeps no navigation icon, so the drawer is opened from onOptionsItemSelected.
     */
    private void configurarMenuLateral() {
        try {
            _drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    invalidateOptionsMenu();
                }
            };

            _drawerLayout.addDrawerListener(_drawerToggle);
            _drawerToggle.syncState();

            toolbar.setNavigationIcon(null);

            // Monta o menu lateral a partir dos arrays de itens e ícones
            Menu menu = _navigationView.getMenu();

            // Replaces the menu's items with one per MENU_ITENS entry, using its index as id.
            // Titles must equal the literals checked in onNavigationItemSelected, since actions
            // are matched by title. MENU_ICONES is read at the same index, so the two arrays are
            // paired by position.
            _navigationView.getMenu().clear();
            String[] iten_menu = getResources().getStringArray(R.array.MENU_ITENS);
            TypedArray icones_menu = getResources().obtainTypedArray(R.array.MENU_ICONES);

            for (int indice = 0; indice < iten_menu.length; indice++) {
                MenuItem item = menu.add(Menu.NONE, indice, Menu.NONE, iten_menu[indice])
                        .setIcon(icones_menu.getResourceId(indice, -1));
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
            }

            _navigationView.invalidate();
            // A TypedArray must be recycled after use; it is released only after the loop has read
            // every icon.
            icones_menu.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the adesão link of the stored association as "url". With no association stored, the
     * getter call throws, and the catch only prints it.
     */
    private void abrirModuloAdesaoOnline() {
        try {
            mostrarProgress("Abrindo...");
            Intent i = new Intent(this, AdesaoOnlineActivity.class);
            i.putExtra("url", _globals.consultarDadosAssociacao().getLinkAdesaoOnline());
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirModuloAssociado() {
        try {
            Intent intentAssociado = new Intent(this, DadosAssociadoActivity.class);
            startActivity(intentAssociado);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirModuloDocumentos() {
        try {
            Intent intentDocumentos = new Intent(this, DocumentosActivity.class);
            startActivity(intentDocumentos);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other openers, a failure here is shown to the user as a toast with the exception
     * text.
     */
    public void abrirModuloFurtoRoubo() {
        try {
            Intent _furtoRoubo = new Intent(this, FurtoRouboActivity.class);
            startActivity(_furtoRoubo);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            Toast.makeText(thisActivity, "ERRO de " + ex, Toast.LENGTH_SHORT).show();
        }
    }

    public void abrirModuloCartaoVirtual() {
        try {
            Intent _cartaoVirtual = new Intent(this, CartaoVirtualSelecaoPlacaActivity.class);
            startActivity(_cartaoVirtual);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirModuloFaleConosco() {
        try {
            Intent intentFaleConosco = new Intent(this, FaleConoscoActivity.class);
            startActivity(intentFaleConosco);
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirModuloFinanceiro() {
        try {
            Intent intentFinanceiro = new Intent(this, FinanceiroActivity.class);
            startActivity(intentFinanceiro);
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the grow animation on the invite icon, then starts the invite screen when an 800 ms
     * CountDownTimer ends; the tick every 10 ms does nothing.
     */
    public void abrirModuloIndicacao() {
        animacaoBotoes(iconeBotaoIndicacao);
        CountDownTimer count = new CountDownTimer(800, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Não será utilizado.
            }

            @Override
            public void onFinish() {
                Intent indicar_associado = new Intent(PrincipalActivity.this, IndicacaoAmigoActivity.class);
                startActivity(indicar_associado);
                overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
            }
        }.start();
    }

    public void abrirModuloOficinas() {
        try {
            Intent oficinas = new Intent(this, OficinasActivity.class);
            startActivity(oficinas);
            overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same delayed pattern as abrirModuloIndicacao, applied to the benefits icon and screen.
     */
    public void abrirModuloVantagensBeneficios() {
        animacaoBotoes(iconeBotaoBeneficios);

        CountDownTimer count = new CountDownTimer(800, 10) {
            public void onTick(long millisUntilFinished) {
                // Não será utilizado.
            }

            public void onFinish() {
                Intent vantagens_beneficios = new Intent(PrincipalActivity.this, BeneficiosActivity.class);
                startActivity(vantagens_beneficios);
                overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);
            }
        }.start();

    }

    /**
     * Opens an address in the generic web view with an empty toolbar title, starting it from the
     * application context.
     */
    public void abrirLinkExterno(String url) {
        try {
            Intent intent = new Intent(getApplicationContext(), WebViewGenericaActivity.class);
            intent.putExtra("tituloToolbarLinkExterno", "");
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirModuloAssistencia24h() {
        try {
            startActivity(new Intent(this, Assistencia24hProvisorio.class));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirModuloChat() {
    }

    /**
     * Builds the Clube Certo login request from the device name, CPF, system and app version and
     * hands it to ControleLoginClubeCerto, with this activity as its listener. The outcome comes
     * back through the two onAutenticacaoClubeCerto* callbacks below.
     */
    public void abrirModuloClubeCerto() {
        try {
            EntradaLoginClubeCertoDTO dto = new EntradaLoginClubeCertoDTO();
            dto.setDispositivo(_globals.consultarNomeDispositivo());
            dto.setCpf(_globals.consultarDadosUsuario().getCpf());
            dto.setVersaoSo(_globals.consultarSistemaOperacional());
            dto.setVersaoApp(_globals.consultarVersaoApp());
            dto.setSistemaOperacional(_globals.consultarSistemaOperacional());
            ControleLoginClubeCerto controleLoginClubeCerto = new ControleLoginClubeCerto(this, getString(R.string.CODIGOASSOCIACAO_CLUBECERTO), this);
            controleLoginClubeCerto.requisitarLogin(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao abrir modulo clube certo!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the overlay once authentication succeeds. It stays until esconderProgress runs, for
     * example in onResume when the user returns to this screen.
     */
    @Override
    public void onAutenticacaoClubeCertoConcluidaComSucesso() {
        mostrarProgress("Acessando Clube Certo");
    }

    @Override
    public void onAutenticacaoClubeCertoConcluidaComErro(String mensagemErro) {
        esconderProgress();
        Toast.makeText(this, mensagemErro, Toast.LENGTH_LONG).show();
    }

    public void abrirModuloLecupon() {
    }

    public void abrirModuloRastreamento() {
    }

    public void chamarModuloLecupon() {
    }

    /**
     * Below Android 6.0 (API 23) permissions are granted at install, so it returns at once. From
     * 6.0 on it requests each missing permission in a separate call with its own code. Both paths
     * return true, whether or not anything was granted.
     */
    public boolean verificarPermissoesAplicativo() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_ACESS);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE);
            }
            return true;
        }
    }

    /**
     * A camera or storage grant runs the check again, which asks for whatever is still missing, so
     * the prompts follow one another. A location result or any denial ends the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            case CAMERA_ACESS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    verificarPermissoesAplicativo();
                }
                break;
            case WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    verificarPermissoesAplicativo();
                }
                break;
        }
    }


    /**
     * Runs after onCreate and on each return to the screen. It hides the overlay, renews the
     * location helper, asks for permissions on the first run, reloads the avatar and, when the
     * stored flag says so, clears it and reruns the finance query.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            esconderProgress();
            localizacaoLib = new Localizacao(this);

            // The flag is written false before asking, so the request happens only on the first
            // resume, even if the user denies everything.
            if (prefs.getBoolean("firstrun", true)) {
                prefs.edit().putBoolean("firstrun", false).apply();
                verificarPermissoesAplicativo();
            }

            if (_globals.consultarDadosUsuario().getUrlAvatar() != null) {
                configurarAvatar();
            }
            // The flag is cleared before the query starts. If _jsonObjectSituacaoFinanceira is
            // still null when that reply is handled, configurarBotaoFinanceiro sets the flag again
            // for the next resume.
            if (_globals.consultarSituacaoFinanceira()) {
                _globals.atualizarSituacaoFinanceira(false);
                consultarSituacaoFinanceiro();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BusProvider registration spans onStart to onStop; the request methods also register right
     * before each send.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    /**
     * Any options item opens the drawer from the end side, animated.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        _drawerLayout.openDrawer(Gravity.END, true);
        return true;
    }

    /**
     * With the drawer closed, Back starts the home screen instead of finishing, so this activity
     * stays in its task.
     */
    @Override
    public void onBackPressed() {
        if (_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            _drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Tells the four views apart by id, so each must have a distinct id; taps on any other view do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == imagemPerfilCardviewToolbar.getId()) {
            abrirModuloAssociado();
        } else if (v.getId() == linearFinanceiro.getId()) {
            abrirModuloFinanceiro();
        } else if (v.getId() == botaoPrincipalDois.getId()) {
            abrirModuloIndicacao();
        } else if (v.getId() == botaoVantagensBeneficios.getId()) {
            abrirModuloVantagensBeneficios();
        }
    }

    /**
     * Closes the drawer and picks the action by item title, so renaming a MENU_ITENS entry
     * detaches it from its action. Returning false leaves the tapped item unchecked in the
     * NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        _drawerLayout.closeDrawer(Gravity.RIGHT);
        CharSequence valueMenu = item.getTitle();

        if ("Meus Dados".contentEquals(valueMenu)) {
            abrirModuloAssociado();
        } else if ("Documentos".contentEquals(valueMenu)) {
            abrirModuloDocumentos();
        } else if ("Assistência 24h".contentEquals(valueMenu)) {
            abrirModuloAssistencia24h();
        } else if ("Cartão Virtual".contentEquals(valueMenu)) {
            abrirModuloCartaoVirtual();
        } else if ("Fale Conosco".contentEquals(valueMenu)) {
            abrirModuloFaleConosco();
        } else if ("Financeiro".contentEquals(valueMenu)) {
            abrirModuloFinanceiro();
        } else if ("Convide um Amigo".contentEquals(valueMenu)) {
            abrirModuloIndicacao();
        } else if ("Oficinas Credenciadas".contentEquals(valueMenu)) {
            abrirModuloOficinas();
        } else if ("SIGA".contentEquals(valueMenu)) {
            abrirModuloSIGA();
        } else if ("Clube Certo".contentEquals(valueMenu)) {
            abrirModuloClubeCerto();
        } else if ("Vantagens e Benefícios".contentEquals(valueMenu)) {
            abrirModuloVantagensBeneficios();
        } else if ("Furto e Roubo".contentEquals(valueMenu)) {
            abrirModuloFurtoRoubo();
        } else if ("Rastreamento".contentEquals(valueMenu)) {
            abrirModuloRastreamento();
        } else if ("Chat Online".contentEquals(valueMenu)) {
            abrirModuloChat();
        } else if ("Sobre".contains(valueMenu)) {
            abrirSobreAbout();
        } else if ("Sair".contentEquals(valueMenu)) {
            sairLogoff();
        }


        return false;
    }

    /**
     * Asks for confirmation first. "Sair" shows the overlay, clears the session through
     * efetuarLogoff, starts the login screen saved from PathLogin and finishes this activity;
     * "Voltar" just closes the dialog. The activity finishes even when no login path is stored.
     */
    public void sairLogoff() {
        try {
            android.app.AlertDialog.Builder alerta = new android.app.AlertDialog.Builder(this);
            alerta.setTitle("Atenção");
            alerta.setMessage("Deseja realmente sair do aplicativo?");
            alerta.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mostrarProgress(getResources().getString(R.string.progress_saindo));
                    _globals.efetuarLogoff();

                    navegarParaTelaDeLogin();

                    // Fechar a activity atual para evitar que o usuário volte para ela.
                    PrincipalActivity.this.finish();
                }
            });
            alerta.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Usuário cancelou a ação; não faz nada.
                }
            });
            alerta.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Loads the saved class name with Class.forName. A null or empty path starts nothing, and an
     * unknown name raises ClassNotFoundException, which is caught here and shown as a toast.
     * CLEAR_TOP closes the activities above an existing login screen in its task.
     */
    private void navegarParaTelaDeLogin() {
        try {
            String path = _globals.consultarPathLogin();
            if (path != null && !path.isEmpty()) {
                Intent intent = new Intent(this, Class.forName(path));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao navegar para tela de login.", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Inflates the about layout, fills in the logo, the app name and "Versão" with the app
     * version, and shows it through the shared _alert builder; the layout's own OK button
     * dismisses it. Each call sets a freshly inflated view on the same builder.
     */
    public void abrirSobreAbout() {
        try {
            View content = getLayoutInflater().inflate(R.layout.activity_sobre_about, null);
            icone_sobre_app = content.findViewById(R.id.imagem_app_logo);
            txtNomeApp = content.findViewById(R.id.txt_nome_app);
            txtVersaoApp = content.findViewById(R.id.txt_versao_app);
            icone_sobre_app.setImageDrawable(getResources().getDrawable(R.drawable.icone_logo));
            txtNomeApp.setText(getResources().getString(R.string.app_name));
            txtVersaoApp.setText(String.format("Versão %s", _globals.consultarVersaoApp()));
            _alert.setView(content);
            final AppCompatButton btnOkAbout = content.findViewById(R.id.btn_ok);
            final AlertDialog alertDialog = _alert.create();
            btnOkAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirModuloSIGA() {
    }

    /**
     * Writes the text only while the overlay is hidden, so a second call while it is shown keeps
     * the first message. For example, "Consultando dados da associaçao..." is not shown if the
     * finance wait message is still up.
     */
    public void mostrarProgress(String mensagem) {
        if (findViewById(R.id.progress_principal).getVisibility() == View.INVISIBLE) {
            txtProgress.setText(String.format("%s", mensagem));
            findViewById(R.id.progress_principal).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding an overlay that is already hidden does nothing, so reply handlers can call this
     * without knowing whether their request showed it.
     */
    public void esconderProgress() {
        if (findViewById(R.id.progress_principal).getVisibility() == View.VISIBLE) {
            findViewById(R.id.progress_principal).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the vehicle as a Gson JSON string in the "veiculo" extra; the details screen must
     * parse it back into a ClasseVeiculo.
     */
    public void abrirDetalhesVeiculo(ClasseVeiculo veiculo) {
        Intent i = new Intent(PrincipalActivity.this, DetalhesVeiculoActivity.class);
        i.putExtra("veiculo", _gson.toJson(veiculo));
        startActivity(i);
    }

    private void abrirTelaVeiculos(String veiculosJSON) {
    }
}

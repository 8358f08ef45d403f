/*
 * Shows a member's financial screen as swipeable tabs: invoices always, then vehicle re-inspection
 * and saved payment cards when the association enables them. onCreate reads the stored user and
 * association data, sizes the tab count and builds the pager, then starts the invoice query. Each
 * request goes through RepositorioFinanceiro as JSON, and its answer comes back to a @Retorno
 * handler that dismisses the shared progress dialog and updates the lists. When an answer signals
 * an invalid session, the handler records which request failed in _requisicaoTipo and
 * _refazerRequisicao and renews the login. The login handler then replays that request through
 * chamarUltmaRequisicao. The card list is fetched only after the invoice answer arrives, and
 * adding a card opens the terms screen first.
 */
package br.com.norvolin.modulofinanceiro.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.adapters.AdapterListaBoletos;
import br.com.norvolin.modulofinanceiro.adapters.AdapterListaCartoes;
import br.com.norvolin.modulofinanceiro.adapters.AdapterListaPlacas;
import br.com.norvolin.modulofinanceiro.adapters.iListenerBoleto;
import br.com.norvolin.modulofinanceiro.adapters.iListenerCartao;
import br.com.norvolin.modulofinanceiro.adapters.iListenerVistoria;
import br.com.norvolin.modulofinanceiro.controller.cartao.CadastrarCartaoActivity;
import br.com.norvolin.modulofinanceiro.controller.cartao.TermoUsoActivity;
import br.com.norvolin.modulofinanceiro.controller.fatura.SegundaViaDetalhesActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaMeusCartoes;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaRemoverCartaoDTO;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaSegundaVia;
import br.com.norvolin.modulofinanceiro.dto.ClasseLoginDTO;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.MeusCartoesEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.RefazerLoginEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.RemoverCartaoEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for the invoice, vehicle and card adapters and for the add-card
 * button, so every user action on the three tabs returns here.
 */
public class FinanceiroActivity extends AppCompatActivity implements iListenerBoleto<ClasseBoleto>,
        iListenerVistoria<ClasseVeiculo>, iListenerCartao<ClasseCartao>, View.OnClickListener {

    /**
     * These codes serve two roles: request codes for startActivityForResult and replay types for
     * chamarUltmaRequisicao. TERMOS_USO and CADASTRO_CARTAO appear only as activity results.
     * The terms come first, then the card form.
     */
    private static final int DETALHES_FATURAS = 1;
    private static final int TERMOS_USO = 2;
    private static final int CADASTRO_CARTAO = 3;
    private static final int CONSULTAR_CARTAO = 4;
    private static final int REMOVER_CARTAO_RECYCLER = 5;

    /**
     * Pager pages are inflated on demand, so these views and adapters stay null until
     * instantiateItem builds the page that owns them.
     */
    private RecyclerView _recyclerViewFaturas;
    private RecyclerView _recyclerViewPlacas;
    private RecyclerView _recyclerViewCartoes;

    private AppCompatButton botaoAdicionarCartao;

    private LinearLayoutCompat _linearBoletos;
    private LinearLayoutCompat linear_lottie;

    /**
     * Shared by the invoice, card-query and login requests. removerCartao builds its own
     * repository instead.
     */
    private RepositorioFinanceiro _repositorioFinanceiro;
    private Globals _globals;
    private Context _context;
    private Gson _gson;
    private ProgressDialog _progress;
    private ClasseAssociado _associado;
    /**
     * Kept so the permission answer, which carries no vehicle, knows which vehicle to open
     * re-inspection for.
     */
    private ClasseVeiculo _veiculoSelecionado;
    /**
     * Kept so a card removal cut off by an expired session can be resent by chamarUltmaRequisicao
     * after the login is renewed.
     */
    private ClasseCartao _cartaoSelecionado;

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Holds the last page inflated, whichever tab it belongs to; instantiateItem returns this
     * field.
     */
    private View _view;
    /**
     * Stays null until an invoice answer carries a list; verificarBoletos treats null as the empty
     * state.
     */
    private List<ClasseBoleto> _listaBoletos;
    private List<ClasseCartao> _listaMeusCartoes;

    private AdapterListaBoletos _adapterListaBoletos;
    private AdapterListaPlacas _adapterListaPlacas;
    private AdapterListaCartoes _adapterListaCartoes;

    /**
     * Set together with _requisicaoTipo before a session renewal; retornoValidarSessao replays
     * only when this is true.
     */
    private boolean _refazerRequisicao;
    private int _requisicaoTipo;
    private int _codigoAssociacaoUsuario;

    private int _posicao_selecionada = 0;
    /**
     * Starts at one for the invoice tab and gains one per enabled feature, so it ranges from 1 to
     * 3.
     */
    private int _quantidadeAbas = 1;
    private ClasseAssociacao _associacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_financeiro);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        _gson = new Gson();
        // The base context is used for inflating pages and some toasts, while dialogs use the
        // activity itself.
        _context = getBaseContext();
        _globals = new Globals(this);
        _progress = new ProgressDialog(this);
        _repositorioFinanceiro = new RepositorioFinanceiro(getBaseContext());
        // Created with a list that is still null; configurarRecyclerMeusCartoes replaces this
        // adapter when the cards page is built.
        _adapterListaCartoes = new AdapterListaCartoes(FinanceiroActivity.this, _listaMeusCartoes, FinanceiroActivity.this);

        try {

            _associado = _globals.consultarDadosUsuario();
            _associacao = _globals.consultarDadosAssociacao();
            _codigoAssociacaoUsuario = _globals.consultarCodigoAssociacaoLoginUsuario();

            // Must run before configurarComponentesTela, which uses the toolbar found here.
            capturarComponentesTela();

            // The tab count must be final before the pager is configured, because getCount reads
            // it. For example, re-inspection off and payments on gives two tabs.
            if (_globals.consultarDadosAssociacao().isUtilizaRevistoria())
                _quantidadeAbas++;

            if (_globals.consultarDadosAssociacao().isUtilizaPayments())
                _quantidadeAbas++;

            // With no stored token a login renewal is sent, but the invoice query below still goes
            // out at once without waiting for it; _refazerRequisicao is false here, so the renewal
            // triggers no replay.
            if (_globals.consultarTokenSessaoUsuario() == null)
                validarSessao();

            configurarComponentesTela();
            // The invoice answer also triggers the card query, so this single call loads both
            // lists.
            consultarDadosBoleto();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The progress dialog cannot be dismissed by the user, so only the response handlers and
     * onPause close it.
     */
    private void capturarComponentesTela() {
        try {

            _progress.setCancelable(false);
            _progress.setMessage("Aguarde\nCarregando dados...");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * configurarComponentesTela
     *
     * Configura os events/listeners/toolbar
     */

    private void configurarComponentesTela() {


        setSupportActionBar(toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_segunda_via));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Pages are built lazily: the pager calls instantiateItem for positions near the one
        // shown, each call inflating a new view.
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_horizontal_ntb);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return _quantidadeAbas;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view.equals(o);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                try {

                    // Position 0 is always invoices. Position 1 is re-inspection when enabled,
                    // otherwise cards. Position 2 exists only when both features are on, and is
                    // then cards.
                    if (position == 0) {
                        _view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_viewpage_lista_boletos, null, false);
                        _linearBoletos = _view.findViewById(R.id.linear_sem_boletos);

                        _recyclerViewFaturas = _view.findViewById(R.id.recyclerViewFaturas);
                        _recyclerViewFaturas.setHasFixedSize(true);
                        _recyclerViewFaturas.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
                        // Runs before any invoice data exists, so the page first shows the
                        // empty-state layout until retornoSegundaVia calls this again.
                        verificarBoletos();


                        // Created here rather than in onCreate, so retornoSegundaVia relies on
                        // this page having been built before the invoice answer arrives.
                        _adapterListaBoletos = new AdapterListaBoletos(FinanceiroActivity.this, _listaBoletos, FinanceiroActivity.this);
                        _recyclerViewFaturas.setAdapter(_adapterListaBoletos);

                    } else if (position == 1) {

                        if (_associacao.isUtilizaRevistoria()) {

                            _view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_viewpage_lista_vistoria, null, false);

                            _recyclerViewPlacas = _view.findViewById(R.id.recyclerViewVistoria);
                            _recyclerViewPlacas.setHasFixedSize(true);
                            _recyclerViewPlacas.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));


                            // The vehicle list comes from the stored user data, with no server
                            // request; a tap leads to itemClickedPlacas.
                            _adapterListaPlacas = new AdapterListaPlacas(FinanceiroActivity.this, _associado.getListaVeiculos(), FinanceiroActivity.this);
                            _recyclerViewPlacas.setAdapter(_adapterListaPlacas);


                        } else if (_associacao.isUtilizaPayments())
                            configurarRecyclerMeusCartoes();


                    } else if (position == 2)
                        configurarRecyclerMeusCartoes();

                    // configurarRecyclerMeusCartoes assigns _view itself, so the card branches
                    // also reach this add with the right page.
                    container.addView(_view);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return _view;

            }
        });

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        Drawable iconeSegundaVia = getResources().getDrawable(R.drawable.icone_segundavia);
        iconeSegundaVia.setTint(getResources().getColor(R.color.cor_primaria));
        Drawable iconeVistoria = getResources().getDrawable(R.drawable.icone_vistoria);
        iconeVistoria.setTint(getResources().getColor(R.color.cor_primaria));
        Drawable iconeCartoes = getResources().getDrawable(R.drawable.icone_cartoes);
        iconeCartoes.setTint(getResources().getColor(R.color.cor_primaria));

        // The tab models are added in the same order the pager assigns positions, so tab index and
        // page position match for every combination of flags.
        models.add(
                new NavigationTabBar.Model.Builder(
                        iconeSegundaVia,
                        getResources().getColor(R.color.cor_branca))
                        .title("Fatura Digital")
                        .build()
        );

        if (_associacao.isUtilizaRevistoria()) {
            models.add(
                    new NavigationTabBar.Model.Builder(
                            iconeVistoria,
                            getResources().getColor(R.color.cor_branca))
                            .title("Revistoria")
                            .build()
            );
        }
        if (_associacao.isUtilizaPayments()) {
            models.add(
                    new NavigationTabBar.Model.Builder(
                            iconeCartoes,
                            getResources().getColor(R.color.cor_branca))
                            .title("Cartões")
                            .build()
            );
        }

        // Linking the bar to the pager keeps the selected tab and the visible page in step,
        // starting at page 0.
        navigationTabBar.setModels(models);
        navigationTabBar.setViewPager(viewPager, 0);
        // Posted so it runs after the bar has been laid out. The pager's top margin becomes the
        // negative of the badge margin, which pulls the pager up by that amount.
        navigationTabBar.post(new Runnable() {
            @Override
            public void run() {
                final View viewPage = findViewById(R.id.vp_horizontal_ntb);
                final ViewGroup.LayoutParams layoutParams = viewPage.getLayoutParams();
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                marginLayoutParams.topMargin = (int) -navigationTabBar.getBadgeMargin();
                viewPage.requestLayout();
            }
        });
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {

            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                model.hideBadge();
                switch (index) {
                    case 0:
                        _posicao_selecionada = 0;
                        collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_segunda_via));
                        break;
                    // With re-inspection off, index 1 is the cards tab. The missing break lets
                    // case 1 fall into case 2, which then sets the cards title.
                    case 1:

                        if (_associacao.isUtilizaRevistoria()) {
                            _posicao_selecionada = 1;
                            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_vistoria));
                            break;
                        }

                    case 2:
                        if (_associacao.isUtilizaPayments()) {
                            _posicao_selecionada = 2;
                            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_cartoes));
                            break;
                        }

                }
            }
        });

        // Tapping the mask gives every tab a badge with a random number from 0 to 14. The badges
        // are staggered by 100 ms per tab index, so with three tabs they appear at 0, 100 and 200
        // ms.
        findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model model = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String title = String.valueOf(new Random().nextInt(15));
                            if (!model.isBadgeShowed()) {
                                model.setBadgeTitle(title);
                                model.showBadge();
                            } else model.updateBadgeTitle(title);
                        }
                    }, i * 100);
                }
            }
        });
    }

    /**
     * Configura no view de cartoes a recycler view
     */
    private void configurarRecyclerMeusCartoes() {

        try {

            // Sets the shared _view so instantiateItem adds and returns this page.
            _view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_viewpage_lista_cartoes, null, false);

            botaoAdicionarCartao = _view.findViewById(R.id.botaoAdicionarCartao);
            linear_lottie = _view.findViewById(R.id.linear_lottie);

            botaoAdicionarCartao.setOnClickListener(this);

            _recyclerViewCartoes = _view.findViewById(R.id.recyclerViewCartoes);
            _recyclerViewCartoes.setHasFixedSize(true);
            _recyclerViewCartoes.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));

            // A new adapter replaces the one made in onCreate; retornoMeusCartoes updates
            // whichever adapter this field holds when the answer arrives.
            _adapterListaCartoes = new AdapterListaCartoes(FinanceiroActivity.this, _listaMeusCartoes, FinanceiroActivity.this);

            // Before the first card answer the list is still null; atualizarListaCartoes catches
            // the resulting exception.
            atualizarListaCartoes();

            _recyclerViewCartoes.setAdapter(_adapterListaCartoes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * consultarDadosBoleto
     *
     * Consulta os dados associado/boleto
     */

    public void consultarDadosBoleto() {
        try {

            // Dismissed by retornoSegundaVia, or by onPause if the activity leaves the screen
            // first.
            _progress.show();

            ClasseEntradaSessaoAplicativo entradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
            ClasseEntradaSegundaVia classeEntradaSegundaVia = new ClasseEntradaSegundaVia();

            classeEntradaSegundaVia.setLogin(_globals.consultarLogin());
            classeEntradaSegundaVia.setSenha(_globals.consultarSenha());
            classeEntradaSegundaVia.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            // The number of invoices requested comes from a string resource, not from user input.
            classeEntradaSegundaVia.setTotalBoletos(getResources().getString(R.string.TOTAL_BOLETOS));
            classeEntradaSegundaVia.setSessaoAplicativo(entradaSessaoAplicativo);

            // The answer arrives as a SegundaViaEvento in retornoSegundaVia.
            _repositorioFinanceiro.consultarSegundaBoletos(_gson.toJson(classeEntradaSegundaVia));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retornoSegundaVia
     *
     * Recepciona o retorno da consulta de segunda via
     */

    @Retorno
    public void retornoSegundaVia(SegundaViaEvento segundaViaEvento) {
        try {

            _progress.dismiss();

            if (segundaViaEvento.mensagemErro == null) {

                // Read before the success check. A missing or JSON-null list on success leaves
                // _listaBoletos unchanged, so the empty state stays if nothing was loaded before.
                JsonElement _listaFaturas = segundaViaEvento.retornoFatura.get("ListaFaturas");

                if (segundaViaEvento.retornoFatura.get("Sucesso").getAsBoolean()) {

                    // Every successful answer carries a new token, which replaces the stored one
                    // for later requests.
                    _globals.gravarTokenSessaoUsuario(segundaViaEvento.retornoFatura.get("Token").getAsString());

                    if (_listaFaturas != null && !_listaFaturas.isJsonNull()) {
                        _listaBoletos = Arrays.asList(_gson.fromJson(_listaFaturas, ClasseBoleto[].class));
                        _adapterListaBoletos.atualizarItens(_listaBoletos);
                    } else {
                        Toast.makeText(getBaseContext(), "Nenhum boleto encontrado para este Associado!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, segundaViaEvento.retornoFatura.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                }

                // Runs on success and on a server-side failure alike, so the empty-state layout
                // always matches _listaBoletos after an answer.
                verificarBoletos();

                // The card query is chained here, after the invoice dialog was dismissed, so
                // consultarMeusCartoes shows its own message.
                if (_associacao.isUtilizaPayments())
                    consultarMeusCartoes();

            } else {
                Toast.makeText(this, segundaViaEvento.mensagemErro, Toast.LENGTH_LONG).show();

                // A transport error mentioning "inválido" is treated as an expired session. The
                // invoice query is flagged for replay before the session is renewed.
                if (segundaViaEvento.mensagemErro.contains("inválido")) {
                    _requisicaoTipo = DETALHES_FATURAS;
                    _refazerRequisicao = true;
                    validarSessao();
                }
            }

        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel buscar a segunda via, favor tentar novamente!",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Consulta meus cartoes
     */
    public void consultarMeusCartoes() {

        try {

            // When the dialog is already up, for example after onActivityResult set "Atualizando,
            // aguarde...", its current message is kept.
            if (!_progress.isShowing()) {
                _progress.setCancelable(false);
                _progress.setMessage("Aguarde\nConsultando cartões...");
                _progress.show();
            }

            ClasseEntradaMeusCartoes classeEntradaCartaoCreditoDTO = new ClasseEntradaMeusCartoes();

            // Uses the login association code cached in onCreate. removerCartao reads the same
            // code from Globals at call time.
            classeEntradaCartaoCreditoDTO.setCodigoMobile(String.valueOf(_codigoAssociacaoUsuario));
            classeEntradaCartaoCreditoDTO.setIdAssociado(_associado.getId_associado());
            classeEntradaCartaoCreditoDTO.setLogin(_associado.getLogin());
            classeEntradaCartaoCreditoDTO.setSenha(_associado.getSenha());
            classeEntradaCartaoCreditoDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            // The answer arrives as a MeusCartoesEvento in retornoMeusCartoes.
            _repositorioFinanceiro.consultarMeusCartoes(_gson.toJson(classeEntradaCartaoCreditoDTO));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retorno meus cartoes
     */
    @Retorno
    public void retornoMeusCartoes(MeusCartoesEvento meusCartoesEvento) {
        try {
            _progress.dismiss();
            if (meusCartoesEvento.mensagemErro == null) {

                // On success "Msg" holds the card array; on failure it holds a text message. The
                // success flag decides which form is read.
                if (meusCartoesEvento.retornoMeusCartoes.get("Success").getAsBoolean()) {

                    JsonArray _msgCartoes = meusCartoesEvento.retornoMeusCartoes.get("Msg").getAsJsonArray();
                    _globals.gravarTokenSessaoUsuario(meusCartoesEvento.retornoMeusCartoes.get("Token").getAsString());
                    _listaMeusCartoes = Arrays.asList(_gson.fromJson(_msgCartoes, ClasseCartao[].class));
                    _adapterListaCartoes.atualizarItens(_listaMeusCartoes);

                } else {

                    // A message mentioning "Token", "token", "Chave" or "inválida" is taken as an
                    // expired session, and the card query is flagged for replay. Any other failure
                    // clears the list and shows the message.
                    if (meusCartoesEvento.retornoMeusCartoes.get("Msg").getAsString().contains("Token")
                            || meusCartoesEvento.retornoMeusCartoes.get("Msg").getAsString().contains("token")
                            || meusCartoesEvento.retornoMeusCartoes.get("Msg").getAsString().contains("Chave")
                            || meusCartoesEvento.retornoMeusCartoes.get("Msg").getAsString().contains("inválida")) {

                        _requisicaoTipo = CONSULTAR_CARTAO;
                        _refazerRequisicao = true;

                        validarSessao();

                    } else {

                        String _msgCartoes = meusCartoesEvento.retornoMeusCartoes.get("Msg").getAsString();
                        _listaMeusCartoes = new ArrayList<>();
                        _adapterListaCartoes.atualizarItens(_listaMeusCartoes);

                        Toast.makeText(this, _msgCartoes, Toast.LENGTH_SHORT).show();

                    }

                }
                // Runs after every server answer, including the renewal path, so the list or the
                // empty animation matches the current data.
                atualizarListaCartoes();
            } else
                Toast.makeText(this, meusCartoesEvento.mensagemErro, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao buscar a lista de cartões!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Funcao verificar os boletos -> exibe layout vazio
     */
    public void verificarBoletos() {
        // Only a null list shows the empty layout. A server answer with an empty array produces an
        // empty, non-null list, so the recycler stays visible with no rows.
        if (_listaBoletos == null) {
            _linearBoletos.setVisibility(View.VISIBLE);
            _recyclerViewFaturas.setVisibility(View.GONE);
            return;
        }

        _linearBoletos.setVisibility(View.GONE);
        _recyclerViewFaturas.setVisibility(View.VISIBLE);
    }

    /**
     * atualizar lista de cartoes
     */
    public void atualizarListaCartoes() {
        try {
            // An empty list, including the one set after a failed query, swaps the recycler for
            // the empty animation.
            if (_listaMeusCartoes.isEmpty()) {
                _recyclerViewCartoes.setVisibility(View.GONE);
                linear_lottie.setVisibility(View.VISIBLE);
            } else {
                _recyclerViewCartoes.setVisibility(View.VISIBLE);
                linear_lottie.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chama requisição que remove cartão de crédito no SGA
     *
     * @param classeCartao - objeto do cartão
     */
    public void removerCartao(ClasseCartao classeCartao) {

        try {

            if (!_progress.isShowing()) {
                _progress.setMessage("Removendo cartão, aguarde...");
                _progress.show();
            }

            // A separate repository built on the activity context. Its answer still comes back as
            // a RemoverCartaoEvento to retornoRemoverCartao.
            RepositorioFinanceiro repositorioFinanceiro = new RepositorioFinanceiro(this);

            ClasseEntradaRemoverCartaoDTO classeEntradaRemoverCartaoDTO = new ClasseEntradaRemoverCartaoDTO();

            classeEntradaRemoverCartaoDTO.setCodigoMobile(String.valueOf(_globals.consultarCodigoAssociacaoLoginUsuario()));
            classeEntradaRemoverCartaoDTO.setIdAssociado(_associado.getId_associado());
            classeEntradaRemoverCartaoDTO.setLogin(_associado.getLogin());
            // The card id comes from the argument. On a replay this is _cartaoSelecionado, the
            // card last confirmed in itemClickedCartao.
            classeEntradaRemoverCartaoDTO.setIdCartao(classeCartao.getId_cartao());
            classeEntradaRemoverCartaoDTO.setSenha(_associado.getSenha());
            classeEntradaRemoverCartaoDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            repositorioFinanceiro.removerCartaoSGA(_gson.toJson(classeEntradaRemoverCartaoDTO));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trata o retorno do evento RemoverCartaoEvento
     *
     * @param removerCartaoEvento - evento
     */
    @Retorno
    public void retornoRemoverCartao(RemoverCartaoEvento removerCartaoEvento) {

        // Dismissed before the try, so the dialog closes even if reading the answer throws.
        _progress.dismiss();
        try {
            if (removerCartaoEvento.mensagemErro == null) {

                boolean sucess = removerCartaoEvento.retornoRemoverCartao.get("Success").getAsBoolean();
                JsonElement _msg = removerCartaoEvento.retornoRemoverCartao.get("Msg");

                // After a removal the list is fetched again from the server rather than edited
                // locally, so it reflects the server's state.
                if (sucess) {
                    Toast.makeText(this, removerCartaoEvento.retornoRemoverCartao.get("Msg").getAsString(), Toast.LENGTH_SHORT).show();
                    consultarMeusCartoes();
                } else {

                    // Uses the same session-failure words as retornoMeusCartoes, flagging the
                    // removal for replay instead of the query.
                    if (_msg.getAsString().contains("Token")
                            || _msg.getAsString().contains("token")
                            || _msg.getAsString().contains("Chave")
                            || _msg.getAsString().contains("inválida")) {

                        _requisicaoTipo = REMOVER_CARTAO_RECYCLER;
                        _refazerRequisicao = true;

                        validarSessao();
                    } else
                        Toast.makeText(this, removerCartaoEvento.retornoRemoverCartao.get("Msg").getAsString(), Toast.LENGTH_SHORT).show();

                }
            } else
                Toast.makeText(getApplicationContext(), removerCartaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refaz o login do usuario para renovar a sessão (token)
     */
    public void validarSessao() {

        try {

            // Shown without a message change, so it keeps whatever text the last request set.
            _progress.show();

            ClasseLoginDTO classeLoginDTO = new ClasseLoginDTO();

            // Sends the stored credentials of the loaded member with dadosCompletos set. The
            // answer arrives as a RefazerLoginEvento in retornoValidarSessao.
            classeLoginDTO.setCodigoAssociacao(String.valueOf(_codigoAssociacaoUsuario));
            classeLoginDTO.setLogin(_associado.getLogin());
            classeLoginDTO.setSenha(_associado.getSenha());
            classeLoginDTO.setVersaoApp(_globals.consultarVersaoApp());
            classeLoginDTO.setDadosCompletos(true);
            classeLoginDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            _repositorioFinanceiro.refazerLogin(classeLoginDTO);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caso token esteja vencido ao enviar a requisição o mesmo será atualizado
     *
     * @param refazerLoginEvento - evento
     */
    @Retorno
    public void retornoValidarSessao(RefazerLoginEvento refazerLoginEvento) {

        _progress.dismiss();

        try {
            if (refazerLoginEvento.mensagemErro == null) {

                if (refazerLoginEvento.retornoRefazerLogin.get("Success").getAsBoolean()) {

                    _globals.gravarTokenSessaoUsuario(refazerLoginEvento.retornoRefazerLogin.get("Token").getAsString());

                    // The flag is cleared before the replay, so a later renewal replays only what
                    // flags it again.
                    if (_refazerRequisicao) {
                        _refazerRequisicao = false;
                        chamarUltmaRequisicao(_requisicaoTipo);
                    }
                } else {

                    AlertDialog.Builder alerta = new AlertDialog.Builder(this);

                    // A failed login answer carries its text under lowercase "msg", unlike the
                    // "Msg" key read by the card handlers.
                    String mensagem = refazerLoginEvento.retornoRefazerLogin.get("msg").getAsString();

                    // A message mentioning a token lets the user retry or leave. Retrying sets the
                    // replay flag again and keeps the last _requisicaoTipo, so the same request is
                    // resent after a later success. Cancelling closes the activity.
                    if (mensagem.contains("Token") || mensagem.contains("token")) {

                        alerta.setMessage("Ocorreu uma falha no envio! \n" + mensagem)
                                .setTitle("Alerta")
                                .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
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

                    } else {
                        // Any other login failure offers only a button that closes the dialog, and
                        // no request is replayed.
                        alerta.setMessage("Ocorreu uma falha no envio! \n" + mensagem)
                                .setTitle("Falha")
                                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }

                    alerta.show();
                }

            } else {
                // A transport error gives a toast only. The replay flag stays set, so a later
                // successful renewal still replays the pending request.
                Toast.makeText(getApplicationContext(), "Falha ao autenticar, verifique sua conexão com a internet e tente novamente!",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refaz a requisição interrompida por token expirado
     *
     * @param tipoRequisicao - qual requisição foi feita anteriormente
     */
    public void chamarUltmaRequisicao(int tipoRequisicao) {
        // Only three types are replayed; any other value does nothing. REMOVER_CARTAO_RECYCLER
        // resends the removal of the card chosen last.
        switch (tipoRequisicao) {
            case CONSULTAR_CARTAO:
                consultarMeusCartoes();
                break;
            case REMOVER_CARTAO_RECYCLER:
                removerCartao(_cartaoSelecionado);
                break;
            case DETALHES_FATURAS:
                consultarDadosBoleto();
                break;
        }
    }


    // Override Functions

    @Override
    protected void onStart() {
        super.onStart();
        // The @Retorno handlers are never called from this class directly; they are reached
        // through the bus registration made here and ended in onStop.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A request still running when the activity pauses loses its spinner here; its handler
        // later calls dismiss on the closed dialog.
        if (_progress.isShowing()) {
            _progress.dismiss();
        }
    }

    @Override
    public void itemClickedBoleto(ClasseBoleto boleto) {

        // Returning with RESULT_OK from the details screen reloads the invoices in
        // onActivityResult.
        Intent iDetalhesFatura = new Intent(this, SegundaViaDetalhesActivity.class);
        iDetalhesFatura.putExtra("Fatura", boleto);
        startActivityForResult(iDetalhesFatura, DETALHES_FATURAS);

    }

    @Override
    public void itemClickedPlacas(ClasseVeiculo veiculo) {
        try {
            _veiculoSelecionado = veiculo;

            // Stays null when the association lists no allowed situations, and null means every
            // situation is allowed.
            List<String> situacoesPermitidas = null;
            String situacoes = _globals.consultarDadosAssociacao().getSituacoesVeiculoRevistoria();

            try {
                if (situacoes != null && !situacoes.isEmpty()) {
                    // The list is split on commas without trimming. "A,B" gives ["A","B"], so
                    // situation "B" passes and "C" gets the refusal dialog; "A, B" would give "
                    // B", which does not match "B".
                    situacoesPermitidas = Arrays.asList(situacoes.split(","));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (situacoesPermitidas == null || situacoesPermitidas.contains(veiculo.getSituacao())) {
                _progress.setMessage("Consultando serviços...");
                _progress.show();

                // The request is built by string concatenation with single-quoted keys. It uses
                // the association's default code, not the user's login code, plus the session data
                // serialized by Gson.
                String _entradaRevistoria = "{"
                        + "'codigoAssociacao': " + _globals.consultarCodigoAssociacaoPadrao()
                        + "," + "'sessaoAplicativo': " + _gson.toJson(_globals.consultarEntradaSessaoAplicativo())
                        + "}";
                _repositorioFinanceiro.consultarPermissaoRevistoria(_entradaRevistoria);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Atenção")
                        .setMessage("A situação do veículo não permite realizar a vistoria.")
                        .setNegativeButton("Entendi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any exception while checking shows the same refusal dialog as a disallowed
            // situation, so the user sees no separate error.
            new AlertDialog.Builder(this)
                    .setTitle("Atenção")
                    .setMessage("A situação do veículo não permite realizar a vistoria.")
                    .setNegativeButton("Entendi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoPermitirRevistoriaNaHoraComVeiculo(PermissaoRevistoriaEvento permissaoRevistoriaEvento) {
        _progress.dismiss();

        try {
            if (permissaoRevistoriaEvento.mensagemErro == null) {

                // On permission, re-inspection opens for the vehicle stored in itemClickedPlacas,
                // with the token current at this moment.
                if (permissaoRevistoriaEvento.retornoPermissaoRevistoria.get("Sucesso").getAsBoolean()) {
                    Intent intent = new Intent(this, RevistoriaActivity.class);
                    intent.putExtra("Veiculo", _veiculoSelecionado);
                    intent.putExtra("Token", _globals.consultarTokenSessaoUsuario());
                    startActivity(intent);
                } else {

                    // A refusal shows the server's "RetornoErro" text as the dialog message.
                    String retornoErro = permissaoRevistoriaEvento.retornoPermissaoRevistoria.get("RetornoErro").getAsString();

                    new AlertDialog.Builder(this)
                            .setTitle("Atenção")
                            .setMessage(retornoErro)
                            .setNegativeButton("Entendi", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), permissaoRevistoriaEvento.mensagemErro,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void itemClickedCartao(ClasseCartao classeCartao) {
        _cartaoSelecionado = classeCartao;

        // The positive button removes the card. The negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Alerta")
                .setMessage("Esta ação afaterá o tipo de cobrança do veículo vinculado. Deseja Continuar?")
                .setPositiveButton("Concordar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removerCartao(classeCartao);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    /**
     * onActivityResult
     * <p>
     * Define a requisição conforme resposta do cliente
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs RESULT_OK. A cancelled terms screen never opens the card form, and a
        // cancelled card form does not refresh the list.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Coming back from the invoice details reloads the invoice list.
            if (requestCode == DETALHES_FATURAS) {
                consultarDadosBoleto();
            }
            // Accepting the terms opens the card form, which slides up over the current screen.
            if (requestCode == TERMOS_USO) {
                Intent iCadastrarCartao = new Intent(this, CadastrarCartaoActivity.class);
                startActivityForResult(iCadastrarCartao, CADASTRO_CARTAO);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

            } else if (requestCode == CADASTRO_CARTAO) {
                // The list is refreshed only when the form reports sucessoCartao; the message is
                // set first, so consultarMeusCartoes keeps it.
                if (data.getExtras().getBoolean("sucessoCartao", false)) {
                    _progress.setMessage("Atualizando, aguarde...");
                    _progress.show();
                    consultarMeusCartoes();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, and the exit slides the screen out to
        // the left.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }

    @Override
    public void onClick(View view) {
        // The add-card button is the only view given this listener. Its request code makes the
        // terms answer start the card form in onActivityResult.
        if (view.getId() == botaoAdicionarCartao.getId()) {
            Intent iTermoUso = new Intent(getBaseContext(), TermoUsoActivity.class);
            startActivityForResult(iTermoUso, TERMOS_USO);
        }
    }

}

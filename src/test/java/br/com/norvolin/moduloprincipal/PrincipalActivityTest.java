/*
 * Robolectric tests of the screen that follows login for the member with CPF 52998224725, covering
 * the greeting and header, the financial status, the stories, the vehicle cards, the drawer menu,
 * the shortcuts, logging out and the friend invite. Each test logs in through helpers inherited
 * from Lancador. It then clicks views and reads the intents Robolectric records in place of
 * starting activities, building the next activity from such an intent when its screen must be
 * checked. Data the screen loads after opening is awaited with esperar and a condition. Changes to
 * Servidor.dados() are made before the principal screen is built.
 */
package br.com.norvolin.moduloprincipal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import br.com.norvolin.R;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity;
import br.com.norvolin.moduloindicacao.controllers.IndicacaoAmigoActivity;
import br.com.norvolin.modulologin.Lancador;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;
import br.com.norvolin.moduloprincipal.controllers.WebViewStoriesActivity;
import servidor.Servidor;

public class PrincipalActivityTest extends Lancador {

    /**
     * Logs in with the fixed member and returns the principal screen already set up; tests that
     * must change server data or preferences between login and the screen build it by hand
     * instead.
     */
    private static PrincipalActivity principal() {
        return entrarNaPrincipal(PrincipalActivity.class, "52998224725", "senha123");
    }

    /**
     * Finds the view by id under the given root and reads its text; an id absent from that root
     * gives a NullPointerException, and a view that is not a TextView gives a ClassCastException,
     * so either fails the test at once.
     */
    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Only explicit intents carry a component; for an implicit one getComponent() is null and this
     * throws, so it is used only on intents that name an activity.
     */
    private static String componente(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void mostraOAssociadoEOFinanceiro() {
        // Changed before principal() runs so that the header gets an avatar address on the local
        // test server, which the drawable check below depends on.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().getAsJsonObject("Associado")
                .addProperty("urlAvatar", "\"http://127.0.0.1:18081/arquivos/logo_farmacia.png\"");
        PrincipalActivity principal = principal();
        // The decor view reaches the views of the window, but the drawer header is inflated apart,
        // so its fields are looked up from getHeaderView(0).
        View tela = principal.getWindow().getDecorView();
        View cabecalho = ((NavigationView) principal.findViewById(R.id.navigation_view)).getHeaderView(0);
        // The greeting carries only the first name, while the header shows the full name and the
        // CPF with its dots and dash.
        assertEquals("Olá, Maria!", texto(tela, R.id.txtBoasVindas));
        // The toolbar shows the screen's own views, not the app's name.
        assertEquals("", ((androidx.appcompat.widget.Toolbar) principal.findViewById(R.id.toolbar_simples)).getTitle().toString());
        assertEquals("Maria Aparecida Souza", texto(cabecalho, R.id.txtNomeAssociado));
        assertEquals("529.982.247-25", texto(cabecalho, R.id.txtCpfAssociado));
        assertEquals("Associado desde 15/03/2019", texto(cabecalho, R.id.txtDataCadastroAssociado));
        // The avatar arrives asynchronously, so the condition is polled, calling aguardar(100)
        // before each look, until the header's ImageView has a drawable.
        esperar(() -> {
            aguardar(100);
            return ((ImageView) cabecalho.findViewById(R.id.imagemPerfilCardviewNav)).getDrawable() != null;
        });

        // The status first shows the placeholder "Atualizando..." and may be empty; only a text
        // that is neither means the financial answer was applied.
        esperar(() -> !"Atualizando...".equals(texto(tela, R.id.txtMensagemPrincipal)) && !texto(tela, R.id.txtMensagemPrincipal).isEmpty());
        // An invoice long past due: the red status.
        assertEquals("Pendência financeira", texto(tela, R.id.txtMensagemPrincipal));
        assertTrue(texto(tela, R.id.txtMensagemSecundaria).startsWith("Fatura vencida em "));
        // getCreatedFromResId tells which drawable resource the icon came from, here the inactive
        // financial icon that goes with the overdue status.
        assertEquals(R.drawable.icone_financeiro_inativo, shadowOf(((ImageView) tela.findViewById(R.id.iconeBotaoFinanceiro)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void financeiroRecusadoAvisaUmaVezEConsultaDeNovoAoVoltar() throws Exception {
        // The login is done by hand so the server data can change after the login succeeds and
        // before the principal screen is built from the intent it produced.
        LoginActivity login = abrirApp();
        digitarLogin(login, "52998224725", "senha123");
        Intent intent = proximaTela(login);
        // The password changes at the association after the login: the status is refused.
        JsonObject maria = Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject();
        maria.addProperty("senha", "nova");
        // Counting from the toasts already shown lets the test tell that the refused status added
        // exactly one.
        int avisos = ShadowToast.shownToastCount();
        ActivityController<PrincipalActivity> tela = Robolectric.buildActivity(PrincipalActivity.class, intent).setup();
        esperar(() -> ShadowToast.shownToastCount() > avisos);
        // About a second of real time plus aguardar calls gives any repeated query the chance to
        // show a second toast, which the next assertion would catch.
        for (int i = 0; i < 10; i++) {
            aguardar(100);
            Thread.sleep(100);
        }
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        assertEquals("Login ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        View vista = tela.get().getWindow().getDecorView();
        // With the status refused, the message stays at the placeholder.
        assertEquals("Atualizando...", texto(vista, R.id.txtMensagemPrincipal));

        // Restoring the password and cycling pause and resume checks that the screen queries again
        // when it comes back and then shows the real status.
        maria.addProperty("senha", "senha123");
        tela.pause().resume();
        esperar(() -> "Pendência financeira".equals(texto(vista, R.id.txtMensagemPrincipal)));
    }

    @Test
    public void semAssociacaoGuardadaOsStoriesChegamComEla() {
        LoginActivity login = abrirApp();
        digitarLogin(login, "52998224725", "senha123");
        Intent intent = proximaTela(login);
        // The stored association data is removed after login and before the screen is built;
        // commit() writes synchronously, so the screen starts without it, and the three stories
        // must still arrive.
        PreferenceManager.getDefaultSharedPreferences(login).edit().remove("DadosAssociacaoAppConnect").commit();
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
        RecyclerView stories = principal.findViewById(R.id.recyclerStories);
        esperar(() -> stories.getAdapter() != null && stories.getChildCount() == 3);
        assertEquals("vantagens_do_mês", texto(stories.getChildAt(0), R.id.txtStories));
    }

    @Test
    public void fecharOsStoriesParaOTemporizador() {
        PrincipalActivity principal = principal();
        ((RecyclerView) principal.findViewById(R.id.recyclerStories)).getChildAt(0).findViewById(R.id.linearStories).performClick();
        // The click only records the intent, so this count is taken before the StoriesActivity
        // exists and its timer starts.
        long antes = temporizadores();
        ActivityController<StoriesActivity> story = Robolectric.buildActivity(StoriesActivity.class, shadowOf(principal).getNextStartedActivityForResult().intent).setup();
        assertEquals(antes + 1, temporizadores());
        story.get().findViewById(R.id.btnFechar).performClick();
        // Closing and destroying the story must leave its timer thread ended; the count is polled
        // because a cancelled Timer's thread finishes on its own time.
        story.pause().stop().destroy();
        esperar(() -> temporizadores() == antes);
    }

    /**
     * Counts live threads named the way java.util.Timer names its threads by default (Timer-0,
     * Timer-1); getAllStackTraces lists only live threads, so the count drops once a timer's
     * thread ends. Timers from elsewhere count too, which is why callers compare with an earlier
     * count.
     */
    private static long temporizadores() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void abreUmStoryCurteEAbreSuaAcao() {
        PrincipalActivity principal = principal();
        RecyclerView stories = principal.findViewById(R.id.recyclerStories);
        // The first of the three stories is checked by its title and then, by polling, by its
        // image having loaded.
        assertEquals(3, stories.getAdapter().getItemCount());
        assertEquals("vantagens_do_mês", texto(stories.getChildAt(0), R.id.txtStories));
        esperar(() -> {
            aguardar(100);
            return ((ImageView) stories.getChildAt(0).findViewById(R.id.imgStories)).getDrawable() != null;
        });

        stories.getChildAt(0).findViewById(R.id.linearStories).performClick();
        // The story is started for a result, so its intent is read from the for-result queue.
        Intent aberto = shadowOf(principal).getNextStartedActivityForResult().intent;
        assertEquals(StoriesActivity.class.getName(), componente(aberto));
        StoriesActivity story = Robolectric.buildActivity(StoriesActivity.class, aberto).setup().get();
        RecyclerView paginas = story.findViewById(R.id.recycleStoriesAberto);
        View curtir = paginas.getChildAt(0).findViewById(R.id.btnCurtirStories);
        // A click swaps the like button's background from the empty heart to the filled one.
        assertEquals(R.drawable.icone_coracao_vazio, shadowOf(curtir.getBackground()).getCreatedFromResId());
        curtir.performClick();
        assertEquals(R.drawable.icone_coracao_preenchido, shadowOf(curtir.getBackground()).getCreatedFromResId());

        // The first story's action finishes the story with a result whose data string names the
        // destination screen.
        paginas.getChildAt(0).findViewById(R.id.imgAcao).performClick();
        assertTrue(story.isFinishing());
        assertEquals("Benefícios", shadowOf(story).getResultIntent().getDataString());

        // The two activities were built separately, so Robolectric does not route the result;
        // receiveResult hands it to the principal screen, which then starts BeneficiosActivity.
        shadowOf(principal).receiveResult(aberto, Activity.RESULT_OK, shadowOf(story).getResultIntent());
        aguardar(900);
        assertEquals(BeneficiosActivity.class.getName(), componente(shadowOf(principal).getNextStartedActivity()));
    }

    @Test
    public void abreOLinkDeUmStoryECompartilhaOutro() {
        PrincipalActivity principal = principal();
        RecyclerView stories = principal.findViewById(R.id.recyclerStories);

        // The second story's action is a link, opened inside WebViewStoriesActivity with its title
        // and the recorded URL.
        stories.getChildAt(1).findViewById(R.id.linearStories).performClick();
        StoriesActivity story = Robolectric.buildActivity(StoriesActivity.class, shadowOf(principal).getNextStartedActivityForResult().intent).setup().get();
        ((RecyclerView) story.findViewById(R.id.recycleStoriesAberto)).getChildAt(0).findViewById(R.id.imgAcao).performClick();
        Intent link = shadowOf(story).getNextStartedActivity();
        assertEquals(WebViewStoriesActivity.class.getName(), componente(link));
        WebViewStoriesActivity web = Robolectric.buildActivity(WebViewStoriesActivity.class, link).setup().get();
        assertEquals("Link Stories", texto(web.getWindow().getDecorView(), R.id.txtTituloWebViewStories));
        assertEquals("http://127.0.0.1:18081/arquivos/site.html", shadowOf((WebView) web.findViewById(R.id.stories_webview)).getLastLoadedUrl());

        stories.getChildAt(2).findViewById(R.id.linearStories).performClick();
        story = Robolectric.buildActivity(StoriesActivity.class, shadowOf(principal).getNextStartedActivityForResult().intent).setup().get();
        ((RecyclerView) story.findViewById(R.id.recycleStoriesAberto)).getChildAt(0).findViewById(R.id.imgAcao).performClick();
        // The third story's action shares: the started intent is a chooser, and the ACTION_SEND it
        // wraps sits in EXTRA_INTENT with the banner address as its text.
        Intent compartilhar = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartilhar.getAction());
        assertEquals("http://127.0.0.1:18081/arquivos/banner_campanha.png", compartilhar.getStringExtra(Intent.EXTRA_TEXT));

        // Closing a story without acting returns the data string INATIVO.
        story.findViewById(R.id.btnFechar).performClick();
        assertEquals("INATIVO", shadowOf(story).getResultIntent().getDataString());
    }

    @Test
    public void mostraOsVeiculosESeusDetalhes() {
        PrincipalActivity principal = principal();
        RecyclerView veiculos = principal.findViewById(R.id.recyclerListaVeiculos);
        // Three vehicles; the first card shows model, years, status and the sedan icon.
        assertEquals(3, veiculos.getAdapter().getItemCount());
        View cartao = veiculos.getChildAt(0);
        assertEquals("ONIX 1.0", texto(cartao, R.id.labelModeloVeiculoCardView));
        assertEquals("2019 / 2020", texto(cartao, R.id.labelAnoVeiculoCardview));
        assertEquals("Ativo", texto(cartao, R.id.labelSituacaoVeiculoCardView));
        assertEquals(R.drawable.icone_veiculo_sedan, shadowOf(((ImageView) cartao.findViewById(R.id.imagemVeiculoTelaPrincipal)).getDrawable()).getCreatedFromResId());

        cartao.findViewById(R.id.cardViewVeiculo).performClick();
        // getNextStartedActivity removes the intent it returns, so each click below reads the
        // intent that click started, and the target screen built from it must show the vehicle's
        // plate or the assistance phone.
        Intent detalhes = shadowOf(principal).getNextStartedActivity();
        Activity tela = Robolectric.buildActivity(br.com.norvolin.moduloassociado.controllers.DetalhesVeiculoActivity.class, detalhes).setup().get();
        assertEquals("ABC1D23", texto(tela.getWindow().getDecorView(), R.id.txtPlacaVeiculo));

        cartao.findViewById(R.id.labelDetalhesPlanoCardView).performClick();
        Intent plano = shadowOf(principal).getNextStartedActivity();
        tela = Robolectric.buildActivity(br.com.norvolin.moduloassociado.controllers.ProdutosVeiculoActivity.class, plano).setup().get();
        assertEquals("ABC1D23", texto(tela.getWindow().getDecorView(), R.id.txtPlacaVeiculoDetalhesPlano));

        cartao.findViewById(R.id.labelAcionarAssistenciaCardView).performClick();
        Intent assistencia = shadowOf(principal).getNextStartedActivity();
        tela = Robolectric.buildActivity(br.com.norvolin.moduloassistencia.controller.Assistencia24hProvisorio.class, assistencia).setup().get();
        assertEquals("08001234567", texto(tela.getWindow().getDecorView(), R.id.txtTelefoneAssistencia));
    }

    @Test
    public void cadaEntradaDoMenuAbreSuaTela() {
        // Titles mapped to the class each must start. Each match removes its entry, so the final
        // isEmpty proves every title was found, and a title met twice falls through to the Sair
        // branch on its second pass and fails there.
        Map<String, String> telas = new LinkedHashMap<>();
        telas.put("Meus Dados", "br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity");
        telas.put("Documentos", "br.com.norvolin.moduloassociacao.controllers.DocumentosActivity");
        telas.put("Financeiro", "br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity");
        telas.put("Cartão Virtual", "br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity");
        telas.put("Assistência 24h", "br.com.norvolin.moduloassistencia.controller.Assistencia24hProvisorio");
        telas.put("Furto e Roubo", "br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboActivity");
        telas.put("Oficinas Credenciadas", "br.com.norvolin.modulooficina.controllers.OficinasActivity");
        telas.put("Vantagens e Benefícios", "br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity");
        telas.put("Clube Certo", "br.com.norvolin.moduloclubecerto.principal.PrincipalClubeCertoActivity");
        telas.put("Convide um Amigo", IndicacaoAmigoActivity.class.getName());
        telas.put("Fale Conosco", "br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity");

        PrincipalActivity principal = principal();
        // The drawer is opened through the toolbar's menu item before its entries are used.
        shadowOf(principal).clickMenuItem(R.id.menu_abrir_drawer);
        Menu menu = ((NavigationView) principal.findViewById(R.id.navigation_view)).getMenu();
        // Thirteen entries: the eleven mapped screens, Sobre and Sair.
        assertEquals(13, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            String titulo = menu.getItem(i).getTitle().toString();
            // Runs the entry's handler as a tap would; aguardar(900) comes before any started
            // activity is read.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            aguardar(900);
            if (telas.containsKey(titulo)) {
                // The title is the failure message, so a wrong class names the entry that started
                // it.
                assertEquals(titulo, telas.remove(titulo), componente(proximaTela(principal)));
            } else if (titulo.equals("Sobre")) {
                // Sobre opens a dialog with the app version; its OK button closes it before the
                // next entry.
                View sobre = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                assertEquals("Versão 3.0.0", texto(sobre, R.id.txt_versao_app));
                sobre.findViewById(R.id.btn_ok).performClick();
            } else {
                // Any other entry must be Sair, which asks for confirmation; the dialog is left
                // unanswered here.
                assertEquals("Sair", titulo);
                assertEquals("Deseja realmente sair do aplicativo?", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            }
        }
        assertTrue(telas.isEmpty());
    }

    @Test
    public void osAtalhosAbremMeusDadosFinanceiroEBeneficios() {
        PrincipalActivity principal = principal();
        principal.findViewById(R.id.imagemPerfilCardviewToolbar).performClick();
        assertEquals(DadosAssociadoActivity.class.getName(), componente(shadowOf(principal).getNextStartedActivity()));
        principal.findViewById(R.id.linearFinanceiro).performClick();
        assertEquals(FinanceiroActivity.class.getName(), componente(shadowOf(principal).getNextStartedActivity()));
        principal.findViewById(R.id.botaoVantagensBeneficios).performClick();
        aguardar(900);
        assertEquals(BeneficiosActivity.class.getName(), componente(shadowOf(principal).getNextStartedActivity()));
    }

    @Test
    public void sairVoltaAoLogin() {
        PrincipalActivity principal = principal();
        Menu menu = ((NavigationView) principal.findViewById(R.id.navigation_view)).getMenu();
        // Sair is the last menu entry; confirming its dialog with the positive button logs out.
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aguardar(100);

        // After logout Globals reports no user, the principal screen finishes and the login screen
        // is started with FLAG_ACTIVITY_CLEAR_TOP.
        assertFalse(new Globals(principal).isUsuarioLogado());
        assertTrue(principal.isFinishing());
        Intent login = shadowOf(principal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), componente(login));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen shows its button and starts no activity, so it does not log the member
        // straight back in.
        esperar(() -> tela.findViewById(R.id.botaoEntrar).isShown());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void convidaUmAmigo() {
        PrincipalActivity principal = principal();
        // The second main button opens the invite screen; its invite button then starts a chooser
        // whose ACTION_SEND text ends with the adhesion page address for association 1.
        principal.findViewById(R.id.botaoPrincipalDois).performClick();
        aguardar(900);
        Intent convite = shadowOf(principal).getNextStartedActivity();
        IndicacaoAmigoActivity tela = Robolectric.buildActivity(IndicacaoAmigoActivity.class, convite).setup().get();
        assertEquals("Convide um Amigo", texto(tela.getWindow().getDecorView(), R.id.text_title_activity));

        tela.findViewById(R.id.botaoConvidarAmigo).performClick();
        Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:18081/arquivos/adesao.html?associacao=1"));
    }
}

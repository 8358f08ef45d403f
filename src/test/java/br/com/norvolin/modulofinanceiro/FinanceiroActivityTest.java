/*
 * Robolectric tests for the financial module's screens: the invoice list and details, invoice
 * email, the copied payment line, the PDF, card payment, the re-inspection request, adding and
 * removing cards, session renewal and error messages. Each test drives the real activities against
 * the local test Servidor and checks the records its data holds through Servidor.dados(). Screens
 * are chained by taking the intent an activity started and building the next activity from it.
 * Results between those activities are handed back with receiveResult. Tests that stop the server
 * or replace GatewayPagamento.cobranca put them back in a finally block, so later tests start from
 * the same state.
 */
package br.com.norvolin.modulofinanceiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity;
import br.com.norvolin.modulofinanceiro.controller.cartao.CadastrarCartaoActivity;
import br.com.norvolin.modulofinanceiro.controller.cartao.TermoUsoActivity;
import br.com.norvolin.modulofinanceiro.controller.cartao.WebViewTermoRegulamento;
import br.com.norvolin.modulofinanceiro.controller.fatura.SegundaViaDetalhesActivity;
import br.com.norvolin.modulofinanceiro.controller.fatura.WebViewSegundaVia;
import br.com.norvolin.modulofinanceiro.controller.pagamentoavulso.PagamentoCartaoActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import devlight.io.library.ntb.NavigationTabBar;
import servidor.GatewayPagamento;
import servidor.Servidor;

/**
 * On a phone of common size, where the lists show all their rows.
 */
@Config(qualifiers = "w360dp-h780dp")
public class FinanceiroActivityTest extends TesteBase {

    /**
     * Login used by every test here, always with the password "senha123"; tests that edit element
     * 0 of the server's "membros" array expect that entry to be this account.
     */
    private static final String MARIA = "52998224725";

    /**
     * Controller of the most recently started Financeiro screen; abrirDetalhes pauses and stops
     * it, so iniciarFinanceiro must have set it first.
     */
    private ActivityController<FinanceiroActivity> _financeiro;

    /**
     * The Financeiro screen started as PrincipalActivity starts it, with no extras, once its pages
     * are built.
     */
    private FinanceiroActivity iniciarFinanceiro() {
        // setup() takes the activity through create, start and resume; the intent deliberately
        // carries no extras.
        _financeiro = Robolectric.buildActivity(FinanceiroActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceiroActivity.class)).setup();
        FinanceiroActivity tela = _financeiro.get();
        // The invoices RecyclerView only exists once the pages are built, so its presence is the
        // signal that the screen is ready.
        esperar(() -> tela.findViewById(R.id.recyclerViewFaturas) != null);
        return tela;
    }

    /**
     * Maria logged in, the Financeiro screen, and the tab the user chooses, once its list has come.
     */
    private FinanceiroActivity abrirFinanceiro(int aba, int idLista, int itens) throws Exception {
        entrar(MARIA, "senha123");
        FinanceiroActivity tela = iniciarFinanceiro();
        ((NavigationTabBar) tela.findViewById(R.id.ntb_horizontal)).getChildAt(aba).performClick();
        // Both conditions are needed: the tab's list must be attached and must have exactly
        // `itens` laid-out rows. Counting laid-out children only matches the data because the
        // class runs at w360dp-h780dp, where every row fits on screen.
        esperar(() -> tela.findViewById(idLista) != null && ((RecyclerView) tela.findViewById(idLista)).getChildCount() == itens);
        return tela;
    }

    /**
     * posicao indexes laid-out child views, not adapter positions; the two agree here only because
     * all rows are visible.
     */
    private static String linha(Activity tela, int idLista, int posicao, int idTexto) {
        RecyclerView lista = tela.findViewById(idLista);
        return ((TextView) lista.getChildAt(posicao).findViewById(idTexto)).getText().toString();
    }

    /**
     * Clicks the row view itself, so whatever click listener the adapter set on that row runs.
     */
    private static void tocar(Activity tela, int idLista, int posicao) {
        ((RecyclerView) tela.findViewById(idLista)).getChildAt(posicao).performClick();
    }

    /**
     * The details of the invoice the user taps, opened as the list opens them; the list stops as
     * it does when the details cover it.
     */
    private SegundaViaDetalhesActivity abrirDetalhes(int posicao) throws Exception {
        // Tab 0 holds the invoices, and three are expected.
        FinanceiroActivity tela = abrirFinanceiro(0, R.id.recyclerViewFaturas, 3);
        tocar(tela, R.id.recyclerViewFaturas, posicao);
        // getNextStartedActivity removes the intent from the shadow's queue, so a later check on
        // the list sees no started activity.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        // Pausing and stopping the list before the details are built follows the lifecycle order
        // of a screen being covered.
        _financeiro.pause().stop();
        return Robolectric.buildActivity(SegundaViaDetalhesActivity.class, intent).setup().get();
    }

    /**
     * Consumes the next started intent, asserts that it targets the expected class and builds that
     * activity from it. If nothing was started, the intent is null and getComponent throws.
     */
    private static <T extends Activity> T proxima(Activity tela, Class<T> classe) {
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Returns null when no dialog exists or the latest one was dismissed; callers therefore put
     * the literal first in equals.
     */
    private static String mensagemDoDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo == null || !dialogo.isShowing() ? null : ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Gives an empty string instead of null, so conditions like toast().equals(...) passed to
     * esperar don't throw before any toast appears.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The last element is the most recent record the server stored; an empty array makes get(-1)
     * throw.
     */
    private static JsonObject ultimo(String lista) {
        return Servidor.dados().getAsJsonArray(lista).get(Servidor.dados().getAsJsonArray(lista).size() - 1).getAsJsonObject();
    }

    @Test
    public void listaAsFaturasDoAssociado() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(0, R.id.recyclerViewFaturas, 3);

        // The empty-state panel stays hidden while invoices are present;
        // respostasDeErroESemConexaoMostramAMensagem checks the opposite case.
        assertEquals(View.GONE, tela.findViewById(R.id.linear_sem_boletos).getVisibility());
        assertEquals("Vencimento 10/01/2099  R$ 189,90", linha(tela, R.id.recyclerViewFaturas, 0, R.id.txtTituloItem));
        assertEquals("ABERTO", linha(tela, R.id.recyclerViewFaturas, 0, R.id.txtSituacaoItem));
        assertEquals("BAIXADO", linha(tela, R.id.recyclerViewFaturas, 2, R.id.txtSituacaoItem));
        // For each tab title, the first view holding that text must show its full height on
        // screen, and its text layout must fit between the compound paddings. This checks that no
        // title is clipped at this screen size.
        for (String titulo : new String[]{"Fatura Digital", "Revistoria", "Cartões"}) {
            ArrayList<View> achados = new ArrayList<>();
            tela.findViewById(R.id.ntb_horizontal).findViewsWithText(achados, titulo, View.FIND_VIEWS_WITH_TEXT);
            TextView aba = (TextView) achados.get(0);
            Rect visivel = new Rect();
            aba.getGlobalVisibleRect(visivel);
            assertEquals(aba.getHeight(), visivel.height());
            assertTrue(aba.getHeight() - aba.getCompoundPaddingTop() - aba.getCompoundPaddingBottom() >= aba.getLayout().getHeight());
        }
    }

    @Test
    public void mostraOsDetalhesDaFatura() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);

        assertEquals("10/01/2099", ((TextView) detalhes.findViewById(R.id.txtDataVencimento)).getText().toString());
        assertEquals("R$ 189,90", ((TextView) detalhes.findViewById(R.id.txtValor)).getText().toString());
        assertEquals("ABERTO", ((TextView) detalhes.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("ABC1D23, VAN3F45", ((TextView) detalhes.findViewById(R.id.txtPlacas)).getText().toString());
        assertEquals("maria@exemplo.com.br", ((EditText) detalhes.findViewById(R.id.txtEmailDestino)).getText().toString());
        // Row 0 is an open invoice, so no late-fee block is shown and payment is offered; row 1 in
        // aFaturaVencidaTemMultaEJurosENaoAbreNemPaga shows the reverse.
        assertEquals(View.GONE, detalhes.findViewById(R.id.linearValorMultaMora).getVisibility());
        assertEquals(View.VISIBLE, detalhes.findViewById(R.id.botaoPagar).getVisibility());
    }

    @Test
    public void enviaAFaturaPorEmailERecusaOEmailVazio() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);
        EditText email = detalhes.findViewById(R.id.txtEmailDestino);

        // The empty address is rejected with a toast right away, which is why the next assertion
        // does not wait.
        email.setText("");
        detalhes.findViewById(R.id.botaoEnviarEmailFatura).performClick();
        assertEquals("Favor informar um email de destino", toast());

        email.setText("financeiro@empresa.com.br");
        detalhes.findViewById(R.id.botaoEnviarEmailFatura).performClick();
        // Sending is asynchronous, so the test waits for the confirmation toast naming the
        // address.
        esperar(() -> toast().equals("Fatura enviada para financeiro@empresa.com.br."));
        // The server's email record must carry the same payment line that copiaALinhaDigitavel
        // finds on the clipboard.
        assertEquals("23793.38128 60000.000003 00000.000401 1 99990000018990", ultimo("emailsFatura").get("linhaDigitavel").getAsString());
    }

    @Test
    public void copiaALinhaDigitavel() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);

        detalhes.findViewById(R.id.botaoCopiarCodigo).performClick();

        ClipboardManager area = (ClipboardManager) detalhes.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the invoice's payment line on the system clipboard.
        assertEquals("23793.38128 60000.000003 00000.000401 1 99990000018990", area.getText().toString());
    }

    @Test
    public void mostraOPdfDaFatura() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);

        detalhes.findViewById(R.id.botaoVisualizarFatura).performClick();
        WebViewSegundaVia pdf = proxima(detalhes, WebViewSegundaVia.class);

        View pdfView = pdf.findViewById(R.id.idPDFView);
        // The PDF view's first child is a TextView reporting the load status; the test waits until
        // it reports one loaded page.
        esperar(() -> ((TextView) ((android.view.ViewGroup) pdfView).getChildAt(0)).getText().toString().equals("Documento carregado: 1 página"));
        // After loading, the progress indicator is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, pdf.findViewById(R.id.progress_segundavia).getVisibility());
    }

    @Test
    public void semConexaoOPdfDaFaturaAvisaOErro() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);
        // The button is clicked while the server is up; it only queues the PDF screen.
        detalhes.findViewById(R.id.botaoVisualizarFatura).performClick();

        // Stopping the server before the PDF screen is built makes that screen's download fail.
        // Restarting it in finally keeps the other tests working.
        Servidor.parar();
        try {
            proxima(detalhes, WebViewSegundaVia.class);
            esperar(() -> toast().equals("Erro ao abrir documento."));
        } finally {
            Servidor.iniciar();
        }
    }

    @Test
    public void pagarComCartaoMostraARecusaDaOperadora() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);

        detalhes.findViewById(R.id.botaoPagar).performClick();
        PagamentoCartaoActivity pagamento = proxima(detalhes, PagamentoCartaoActivity.class);
        assertEquals("R$ 189,90", ((TextView) pagamento.findViewById(R.id.txtValorPagamento)).getText().toString());
        Spinner cartoes = pagamento.findViewById(R.id.spinnerCartoes);
        // The card spinner fills asynchronously from the server; the two cards on file must be
        // present before confirming.
        esperar(() -> cartoes.getAdapter() != null && cartoes.getAdapter().getCount() == 2);

        // The payment is confirmed with the spinner's default selection.
        pagamento.findViewById(R.id.botaoConfirmarPagamento).performClick();

        // With the unchanged GatewayPagamento.cobranca, this charge is refused and the reason is
        // shown in a dialog.
        esperar(() -> "Pagamento não autorizado pela operadora do cartão.".equals(mensagemDoDialogo()));
        // After a refusal the payment screen stays open and a payment with pago false is recorded.
        // Invoice 0 keeps the status ABERTO.
        assertTrue(!pagamento.isFinishing());
        assertTrue(!ultimo("pagamentos").get("pago").getAsBoolean());
        assertEquals("ABERTO", Servidor.dados().getAsJsonArray("faturas").get(0).getAsJsonObject().get("descricao_situacao").getAsString());
    }

    @Test
    public void umVeiculoEmOutraSituacaoRecebeOAviso() throws Exception {
        // Tab 1 lists the vehicles for re-inspection, and three are expected.
        FinanceiroActivity tela = abrirFinanceiro(1, R.id.recyclerViewVistoria, 3);

        // The vehicle in row 1 has a status that blocks re-inspection. The warning dialog appears
        // at once and no screen is started.
        tocar(tela, R.id.recyclerViewVistoria, 1);

        assertEquals("A situação do veículo não permite realizar a vistoria.", mensagemDoDialogo());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void solicitaARevistoria() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(1, R.id.recyclerViewVistoria, 3);
        // For row 2 the screen opens only after an asynchronous check. peekNextStartedActivity
        // waits without consuming the intent, and proxima then takes it.
        tocar(tela, R.id.recyclerViewVistoria, 2);
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        RevistoriaActivity revistoria = proxima(tela, RevistoriaActivity.class);

        revistoria.findViewById(R.id.botaoSolicitarRevistoria).performClick();

        // The re-inspection screen closes itself once the request succeeds.
        esperar(revistoria::isFinishing);
        assertEquals("Revistoria solicitada. Protocolo 1001: aguarde o contato da associação.", toast());
        // The recorded request carries the plate of the vehicle in row 2.
        assertEquals("VAN3F45", ultimo("revistorias").get("placa").getAsString());
    }

    @Test
    public void listaOsCartoes() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(2, R.id.recyclerViewCartoes, 2);

        // Tab 2 renames the collapsing toolbar to the cards title.
        assertEquals("Meus Cartões", ((com.google.android.material.appbar.CollapsingToolbarLayout) tela.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("**** **** **** 1111", linha(tela, R.id.recyclerViewCartoes, 0, R.id.txtTituloItem));
        assertEquals("MASTERCARD", linha(tela, R.id.recyclerViewCartoes, 1, R.id.txtDetalheItem));
    }

    @Test
    public void removeUmCartao() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(2, R.id.recyclerViewCartoes, 2);

        // The first tap opens a confirmation dialog; the negative button cancels it.
        tocar(tela, R.id.recyclerViewCartoes, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper's pending tasks makes sure any work queued by the cancel has run
        // before both rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!tela.isFinishing());
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.recyclerViewCartoes)).getChildCount());

        // The second tap is confirmed with the positive button; the removal is asynchronous, so
        // the test waits for the row count to drop.
        tocar(tela, R.id.recyclerViewCartoes, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> ((RecyclerView) tela.findViewById(R.id.recyclerViewCartoes)).getChildCount() == 1);
        assertEquals("Cartão removido com sucesso.", toast());
        // The remaining card moves up to row 0.
        assertEquals("**** **** **** 4444", linha(tela, R.id.recyclerViewCartoes, 0, R.id.txtTituloItem));
    }

    @Test
    public void removerComOTokenVencidoRenovaASessaoERemoveOCartao() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(2, R.id.recyclerViewCartoes, 2);
        // The server's tokens expire after the list has loaded. The removal is still expected to
        // succeed, with exactly one card left on the server, which requires the session to be
        // renewed and the request repeated.
        Servidor.expirarTokens();

        tocar(tela, R.id.recyclerViewCartoes, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> ((RecyclerView) tela.findViewById(R.id.recyclerViewCartoes)).getChildCount() == 1);
        assertEquals("Cartão removido com sucesso.", toast());
        assertEquals(1, Servidor.dados().getAsJsonArray("cartoes").size());
        assertEquals("**** **** **** 4444", linha(tela, R.id.recyclerViewCartoes, 0, R.id.txtTituloItem));
    }

    @Test
    public void adicionaUmCartaoPeloTermoEPeloFormulario() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(2, R.id.recyclerViewCartoes, 2);

        // Adding a card first opens the terms screen for a result.
        tela.findViewById(R.id.botaoAdicionarCartao).performClick();
        ShadowActivity.IntentForResult termo = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(TermoUsoActivity.class.getName(), termo.intent.getComponent().getClassName());
        TermoUsoActivity termoUso = Robolectric.buildActivity(TermoUsoActivity.class, termo.intent).setup().get();

        // Reading the terms opens a web view; the assertion checks the last URL that web view
        // loaded.
        termoUso.findViewById(R.id.botaoLerTermo).performClick();
        WebViewTermoRegulamento regulamento = proxima(termoUso, WebViewTermoRegulamento.class);
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=http://127.0.0.1:18081/arquivos/regulamento.pdf",
                shadowOf((WebView) regulamento.findViewById(R.id.webViewSegundaVia)).getLastLoadedUrl());

        // Accepting sets RESULT_OK. Separately built activities don't pass results on their own,
        // so the result is handed to the list by receiveResult.
        termoUso.findViewById(R.id.botaoAceitarTermo).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(termoUso).getResultCode());
        shadowOf(tela).receiveResult(termo.intent, Activity.RESULT_OK, null);

        // Receiving the accepted terms makes the list start the card form, also for a result.
        ShadowActivity.IntentForResult formulario = shadowOf(tela).getNextStartedActivityForResult();
        CadastrarCartaoActivity cadastro = Robolectric.buildActivity(CadastrarCartaoActivity.class, formulario.intent).setup().get();
        ((EditText) cadastro.findViewById(R.id.txtNumeroCartao)).setText("5555666677778884");
        ((EditText) cadastro.findViewById(R.id.txtNomeTitular)).setText("MARIA A SOUZA");
        ((EditText) cadastro.findViewById(R.id.txtValidadeCartao)).setText("10/99");
        ((EditText) cadastro.findViewById(R.id.txtCodigoSeguranca)).setText("123");
        // Saving is asynchronous; the form finishes with RESULT_OK once the server accepts the
        // card.
        cadastro.findViewById(R.id.botaoSalvarCartao).performClick();

        esperar(cadastro::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cadastro).getResultCode());
        // The form's result intent is passed back unchanged, and the list then shows three cards
        // with the new one last.
        shadowOf(tela).receiveResult(formulario.intent, Activity.RESULT_OK, shadowOf(cadastro).getResultIntent());
        esperar(() -> ((RecyclerView) tela.findViewById(R.id.recyclerViewCartoes)).getChildCount() == 3);
        assertEquals("**** **** **** 8884", linha(tela, R.id.recyclerViewCartoes, 2, R.id.txtTituloItem));
    }

    @Test
    public void umTokenVencidoERenovadoEAConsultaRefeita() throws Exception {
        entrar(MARIA, "senha123");
        // Tokens expire right after login, so the stored token is already stale when the screen
        // starts.
        Servidor.expirarTokens();
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        String tokenAntigo = globals.consultarTokenSessaoUsuario();

        // The cards tab is opened directly with iniciarFinanceiro, without abrirFinanceiro's
        // login.
        FinanceiroActivity tela = iniciarFinanceiro();
        ((NavigationTabBar) tela.findViewById(R.id.ntb_horizontal)).getChildAt(2).performClick();

        esperar(() -> tela.findViewById(R.id.recyclerViewCartoes) != null
                && ((RecyclerView) tela.findViewById(R.id.recyclerViewCartoes)).getChildCount() == 2);
        // After the cards load, the token stored locally must equal the server's new token for the
        // first member and differ from the one read before.
        JsonElement tokenNovo = Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().get("Token");
        assertEquals(tokenNovo.getAsString(), globals.consultarTokenSessaoUsuario());
        assertTrue(!tokenNovo.getAsString().equals(tokenAntigo));
    }

    @Test
    public void respostasDeErroESemConexaoMostramAMensagem() throws Exception {
        entrar(MARIA, "senha123");
        // The server's password for the member changes after login; the screen's request then
        // fails with the invalid-login message. With no data, the empty-state panel shows.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().addProperty("senha", "trocada");
        FinanceiroActivity tela = iniciarFinanceiro();
        esperar(() -> toast().equals("Login ou senha inválidos."));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linear_sem_boletos).getVisibility());

        // With the server stopped, the message carries the connection error's text.
        Servidor.parar();
        try {
            // Toasts are reset so shownToastCount counts only toasts from the second start.
            ShadowToast.reset();
            iniciarFinanceiro();
            esperar(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("Falha na comunicação com o servidor: Connection refused", toast());
        } finally {
            Servidor.iniciar();
        }
    }

    @Test
    public void aFaturaVencidaTemMultaEJurosENaoAbreNemPaga() throws Exception {
        // Row 1 is an overdue invoice.
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(1);

        assertEquals(View.VISIBLE, detalhes.findViewById(R.id.linearValorMultaMora).getVisibility());
        // Its value includes late charges, so it no longer equals the base amount of row 0, and
        // payment is hidden.
        assertTrue(!((TextView) detalhes.findViewById(R.id.txtValor)).getText().toString().equals("R$ 189,90"));
        assertEquals(View.INVISIBLE, detalhes.findViewById(R.id.botaoPagar).getVisibility());

        detalhes.findViewById(R.id.botaoVisualizarFatura).performClick();
        // Viewing is refused at once with a toast whose text may go on after the expiry reason. No
        // screen is started.
        assertTrue(toast().startsWith("Falha ao visualizar fatura. \nMotivo: Fatura Expirada: venceu em 10/12/2024."));
        assertEquals(null, shadowOf(detalhes).getNextStartedActivity());
    }

    @Test
    public void oPagamentoAprovadoBaixaAFaturaEFechaOsDetalhes() throws Exception {
        SegundaViaDetalhesActivity detalhes = abrirDetalhes(0);
        detalhes.findViewById(R.id.botaoPagar).performClick();
        // The ForResult variant keeps the request intent that receiveResult needs later.
        ShadowActivity.IntentForResult pedido = shadowOf(detalhes).getNextStartedActivityForResult();
        PagamentoCartaoActivity pagamento = Robolectric.buildActivity(PagamentoCartaoActivity.class, pedido.intent).setup().get();
        Spinner cartoes = pagamento.findViewById(R.id.spinnerCartoes);
        esperar(() -> cartoes.getAdapter() != null && cartoes.getAdapter().getCount() == 2);

        // The current charge rule is saved and replaced by one that approves only an amount
        // exactly equal to 189.90. The finally block restores it, so a failure here leaves the
        // refusal tests unchanged.
        GatewayPagamento.Cobranca recusa = GatewayPagamento.cobranca;
        GatewayPagamento.cobranca = (cartao, valor) -> valor == 189.90;
        try {
            pagamento.findViewById(R.id.botaoConfirmarPagamento).performClick();
            esperar(pagamento::isFinishing);
        } finally {
            GatewayPagamento.cobranca = recusa;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(pagamento).getResultCode());
        // An approved payment closes the payment screen with RESULT_OK and sets invoice 0 to
        // BAIXADO on the server.
        assertEquals("BAIXADO", Servidor.dados().getAsJsonArray("faturas").get(0).getAsJsonObject().get("descricao_situacao").getAsString());

        // When the details screen gets the OK result, it finishes and passes RESULT_OK on to its
        // own caller.
        shadowOf(detalhes).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        assertTrue(detalhes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detalhes).getResultCode());
    }

    @Test
    public void asRecusasDoServidorAparecemEmCadaTela() throws Exception {
        FinanceiroActivity tela = abrirFinanceiro(1, R.id.recyclerViewVistoria, 3);
        // The association's re-inspection flag is turned off after the list loaded, so only the
        // server can refuse; its message arrives asynchronously in a dialog.
        Servidor.dados().getAsJsonArray("associacoes").get(0).getAsJsonObject().addProperty("utilizaRevistoria", false);
        tocar(tela, R.id.recyclerViewVistoria, 0);
        esperar(() -> "A associação não realiza revistoria pelo aplicativo.".equals(mensagemDoDialogo()));

        // The re-inspection screen is built directly with the first stored vehicle and a token the
        // server rejects. The screen shows the expired-session message and finishes.
        Intent intent = new Intent(tela, RevistoriaActivity.class);
        intent.putExtra("Veiculo", new Globals(tela).consultarDadosUsuario().getListaVeiculos().get(0));
        intent.putExtra("Token", "token-antigo");
        RevistoriaActivity revistoria = Robolectric.buildActivity(RevistoriaActivity.class, intent).setup().get();
        revistoria.findViewById(R.id.botaoSolicitarRevistoria).performClick();
        esperar(revistoria::isFinishing);
        assertEquals("Token inválido: a sessão expirou. Entre novamente.", toast());

        // The card form is built with no intent and only the number filled. The server's rejection
        // leaves the form open, and the server still has two cards.
        CadastrarCartaoActivity cadastro = Robolectric.buildActivity(CadastrarCartaoActivity.class).setup().get();
        ((EditText) cadastro.findViewById(R.id.txtNumeroCartao)).setText("5555666677778885");
        cadastro.findViewById(R.id.botaoSalvarCartao).performClick();
        esperar(() -> toast().equals("Número do cartão inválido."));
        assertTrue(!cadastro.isFinishing());
        assertEquals(2, Servidor.dados().getAsJsonArray("cartoes").size());
    }
}

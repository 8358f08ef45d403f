/*
 * Robolectric tests that drive the login screen against the local test server, mostly starting
 * from abrirApp, which grants the permissions, sets a known GPS place and waits for the
 * association data to load. Each case types credentials with digitarLogin, then reads the outcome
 * from the next Intent the screen starts, from toasts, from snackbars found by walking the view
 * tree, or from dialogs. Servidor.dados() is seeded before the app opens to shape the answers, and
 * read afterwards to check what the app sent. Pending terms are read from the last layer added to
 * the audit frame.
 */
package br.com.norvolin.modulologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.R;
import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.modulologin.controllers.AcessoSemLoginActivity;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.modulopushnotification.FCMService;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import servidor.Servidor;

public class LoginActivityTest extends Lancador {

    /**
     * Returns the text of the TextView with this id under the given view; a missing id ends in a
     * NullPointerException, and a view that is not a TextView ends in a ClassCastException.
     */
    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** The texts of the snackbars on the screen. */
    private static String snackbar(LoginActivity login) {
        // Moves the main looper a second ahead first, so that what the click queued, such as
        // showing the snackbar, has run before the tree is walked.
        aguardar(1000);
        StringBuilder textos = new StringBuilder();
        // Starts from the decor view, so a snackbar anywhere in the window is found. Several texts
        // are joined one per line, which is why callers test with contains. An earlier snackbar
        // still on screen also shows up here.
        juntarSnackbars(login.getWindow().getDecorView(), textos);
        return textos.toString();
    }

    /**
     * Depth-first walk: a view with the snackbar text id is appended and not descended, other
     * ViewGroups are descended, and leaves add nothing, so no snackbar gives an empty string.
     */
    private static void juntarSnackbars(View vista, StringBuilder textos) {
        if (vista.getId() == com.google.android.material.R.id.snackbar_text) {
            textos.append(((TextView) vista).getText()).append('\n');
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                juntarSnackbars(((ViewGroup) vista).getChildAt(i), textos);
            }
        }
    }

    /** The terms' list on top of the audit frame. */
    private static RecyclerView termosNaTela(LoginActivity login) {
        ViewGroup quadro = login.findViewById(R.id.frameLayoutAuditoria);
        // The last child is the topmost layer, the one added most recently. An empty frame gives
        // null, so wait conditions must test for null before calling getChildCount.
        return quadro.getChildCount() == 0 ? null : quadro.getChildAt(quadro.getChildCount() - 1).findViewById(R.id.recycleAuditoria);
    }

    @Test
    public void carregaAAssociacaoEEntraComCpfESenha() throws Exception {
        LoginActivity login = abrirApp();
        // The phone and version come from the data abrirApp waited for, with no login yet.
        assertEquals("(31)3333-4444", texto(login.findViewById(R.id.relative_login), R.id.txtTelefoneAssistenciaDoLogin));
        assertEquals("3.0.0", texto(login.findViewById(R.id.relative_login), R.id.txtVersao));
        assertTrue(login.findViewById(R.id.botaoEntrar).isShown());

        // The first "Entrar" swaps the entry buttons for the form. digitarLogin then skips its own
        // click because the form is already shown.
        login.findViewById(R.id.botaoEntrar).performClick();
        assertTrue(login.findViewById(R.id.linearCamposFormulario).isShown());
        assertFalse(login.findViewById(R.id.linearCamposEntrar).isShown());

        digitarLogin(login, "52998224725", "senha123");
        Intent principal = proximaTela(login);
        assertEquals(PrincipalActivity.class.getName(), principal.getComponent().getClassName());
        // The home screen gets the login activity's class name in PathLogin.
        assertEquals(LoginActivity.class.getName(), principal.getStringExtra("PathLogin"));
        // After login, Globals holds the CPF and the user's data, here the user the test server
        // holds for this CPF, with 3 vehicles.
        Globals globals = new Globals(login);
        assertEquals("52998224725", globals.consultarLogin());
        assertEquals("MARIA APARECIDA SOUZA", globals.consultarDadosUsuario().getNome());
        assertEquals(3, globals.consultarDadosUsuario().getListaVeiculos().size());
    }

    @Test
    public void semServidorAoAbrirEntraQuandoEleVolta() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The server is stopped before the activity is built, so the first load fails and the test
        // waits for any toast. The finally block restarts the server even if that wait throws, so
        // that login on this same, unreopened screen can still succeed.
        Servidor.parar();
        LoginActivity login;
        try {
            login = Robolectric.buildActivity(LoginActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            Servidor.iniciar();
        }
        digitarLogin(login, "52998224725", "senha123");
        assertEquals(PrincipalActivity.class.getName(), proximaTela(login).getComponent().getClassName());
    }

    @Test
    public void membroJaLogadoEntraSozinhoUmaVez() throws Exception {
        // After a login the app is opened again. Without any typing, the login screen must move on
        // to the home screen by itself.
        entrar("52998224725", "senha123");
        LoginActivity login = abrirApp();
        assertEquals(PrincipalActivity.class.getName(), proximaTela(login).getComponent().getClassName());
        esperar(() -> Servidor.dados().has("tokensPush"));
        // Twenty rounds of 50 ms on the looper plus 50 ms of real sleep give both simulated and
        // wall time about 1000 ms. Work on other threads can then reach the main looper, and a
        // second start or a second push token would show up below.
        for (int i = 0; i < 20; i++) {
            aguardar(50);
            Thread.sleep(50);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(1, Servidor.dados().getAsJsonArray("tokensPush").size());
    }

    @Test
    public void recusaCpfCnpjESenhaInvalidos() throws Exception {
        LoginActivity login = abrirApp();
        // Eleven digits are checked as a CPF and fourteen as a CNPJ, and both numbers here fail
        // their check. An empty password is caught after a valid CPF. None of the three starts a
        // screen.
        digitarLogin(login, "12345678900", "senha123");
        assertTrue(snackbar(login).contains("Favor informar um CPF válido!"));
        digitarLogin(login, "11222333000199", "senha123");
        assertTrue(snackbar(login).contains("Favor informar um CNPJ válido!"));
        digitarLogin(login, "52998224725", "");
        assertTrue(snackbar(login).contains("Favor informar sua Senha!!"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A wrong password is tried at each association of the app, and refused at each.
        digitarLogin(login, "52998224725", "errada");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal comes back as a toast, while the form stays open and nobody is logged in.
        assertEquals("SENHA INVÁLIDA. VERIFIQUE OS DADOS INFORMADOS.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.linearCamposFormulario).isShown());
        assertFalse(new Globals(login).isUsuarioLogado());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void versaoDesatualizadaPedeAtualizacao() throws Exception {
        // A minimum version above the app's own is seeded before the app opens. The login then
        // turns the login button into "Atualizar versão", and a tap on it opens the store page for
        // the package.
        Servidor.dados().addProperty("versaoMinimaApp", "9.0.0");
        LoginActivity login = abrirApp();
        digitarLogin(login, "52998224725", "senha123");
        esperar(() -> "Atualizar versão".equals(texto(login.getWindow().getDecorView(), R.id.botaoLogin)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DESATUALIZADA"));

        login.findViewById(R.id.botaoLogin).performClick();
        Intent loja = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("market://details?id=br.com.norvolin", loja.getDataString());
    }

    @Test
    public void aceitaOsTermosPendentesEEntra() throws Exception {
        LoginActivity login = abrirApp();
        // This user's member record (index 1 in membros) has two pending terms, so login shows the
        // terms list instead of moving on.
        digitarLogin(login, "11144477735", "joao2024");
        // Waits until the frame has a layer and its list has bound rows.
        esperar(() -> termosNaTela(login) != null && termosNaTela(login).getChildCount() > 0);
        assertFalse(login.findViewById(R.id.linearprincipal).isShown());
        RecyclerView termos = termosNaTela(login);
        assertEquals("Termo de Adesão", texto(termos.getChildAt(0), R.id.txtTitulo));
        // The PDF is shown through the Google Docs viewer, which wraps the server's file URL.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://127.0.0.1:18081/arquivos/termo_adesao.pdf",
                shadowOf((android.webkit.WebView) termos.getChildAt(0).findViewById(R.id.termoPdf)).getLastLoadedUrl());

        termos.getChildAt(0).findViewById(R.id.btnAceitar).performClick();
        // Accepting sends the term's id, the device place abrirApp set, as strings, and the user's
        // e-mail. The server keeps them under auditoriasAceitas.
        esperar(() -> Servidor.dados().has("auditoriasAceitas"));
        JsonObject aceita = Servidor.dados().getAsJsonArray("auditoriasAceitas").get(0).getAsJsonObject();
        assertEquals(501, aceita.get("id").getAsInt());
        assertEquals("-19.9245", aceita.get("latitudeAceite").getAsString());
        assertEquals("-43.9352", aceita.get("longitudeAceite").getAsString());
        assertEquals("joao@exemplo.com.br", aceita.get("email").getAsString());

        // The list is rebuilt with the term left: the regulation.
        esperar(() -> termosNaTela(login) != termos);
        RecyclerView restantes = termosNaTela(login);
        assertEquals(1, restantes.getChildCount());
        assertEquals("Regulamento", texto(restantes.getChildAt(0), R.id.txtTitulo));
        restantes.getChildAt(0).findViewById(R.id.btnAceitar).performClick();
        assertEquals(PrincipalActivity.class.getName(), proximaTela(login).getComponent().getClassName());
        // After both accepts, the server holds no pending terms for this member.
        assertEquals(0, Servidor.dados().getAsJsonArray("membros").get(1).getAsJsonObject().getAsJsonArray("ListaAuditoriasPendentes").size());
    }

    @Test
    public void recusarOTermoSaiDaConta() throws Exception {
        LoginActivity login = abrirApp();
        digitarLogin(login, "11144477735", "joao2024");
        esperar(() -> termosNaTela(login) != null && termosNaTela(login).getChildCount() > 0);

        // Accepting needs the device's place.
        LocationManager gerenciador = (LocationManager) login.getSystemService(Context.LOCATION_SERVICE);
        // With no last known place, accepting shows an "Atenção" dialog. Half a second later
        // nothing has reached the server.
        shadowOf(gerenciador).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        termosNaTela(login).getChildAt(0).findViewById(R.id.btnAceitar).performClick();
        assertEquals("Atenção", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        aguardar(500);
        assertFalse(Servidor.dados().has("auditoriasAceitas"));

        // Rejecting returns to the entry buttons, with the login field emptied, nobody logged in
        // and no screen started.
        termosNaTela(login).getChildAt(0).findViewById(R.id.btnRejeitar).performClick();
        assertTrue(login.findViewById(R.id.linearprincipal).isShown());
        assertTrue(login.findViewById(R.id.botaoEntrar).isShown());
        // The emptied frame no longer covers the login.
        assertNull(login.findViewById(R.id.frameLayoutAuditoria).getBackground());
        assertEquals("", texto(login.getWindow().getDecorView(), R.id.txtLogin));
        assertFalse(new Globals(login).isUsuarioLogado());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mostraEEscondeASenha() {
        LoginActivity login = abrirApp();
        login.findViewById(R.id.botaoEntrar).performClick();
        TextView senha = login.findViewById(R.id.txtSenhaLogin);
        android.widget.ImageView olho = login.findViewById(R.id.icn_alternar_visibilidade_senha);
        // Each tap flips the input type between a visible and a hidden password and swaps the eye
        // drawable. getCreatedFromResId tells which resource the shown drawable came from.
        olho.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, senha.getInputType());
        assertEquals(R.drawable.icone_senha_invisivel, shadowOf(olho.getDrawable()).getCreatedFromResId());
        olho.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, senha.getInputType());
        assertEquals(R.drawable.icone_senha_visivel, shadowOf(olho.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void abreAAdesaoOnline() {
        LoginActivity login = abrirApp();
        // The token that Firebase hands to the push service.
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-do-aparelho");
        login.findViewById(R.id.botaoAdesao).performClick();
        Intent adesao = shadowOf(login).getNextStartedActivity();
        assertEquals(AdesaoOnlineActivity.class.getName(), adesao.getComponent().getClassName());
        AdesaoOnlineActivity tela = Robolectric.buildActivity(AdesaoOnlineActivity.class, adesao).setup().get();
        assertEquals("http://127.0.0.1:18081/arquivos/adesao.html?associacao=1&tokenDispositivo=token-do-aparelho",
                shadowOf((android.webkit.WebView) tela.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void abreOAcessoSemLogin() {
        LoginActivity login = abrirApp();
        login.findViewById(R.id.botaoAcessoSemLogin).performClick();
        Intent semLogin = shadowOf(login).getNextStartedActivity();
        assertEquals(AcessoSemLoginActivity.class.getName(), semLogin.getComponent().getClassName());
        AcessoSemLoginActivity tela = Robolectric.buildActivity(AcessoSemLoginActivity.class, semLogin).setup().get();
        assertEquals("Acesso sem Login", texto(tela.getWindow().getDecorView(), R.id.text_title_activity_modal));
    }

    @Test
    public void ligaParaONumeroMostrado() {
        LoginActivity login = abrirApp();
        assertEquals("(31)3333-4444", texto(login.findViewById(R.id.relative_login), R.id.txtTelefoneAssistenciaDoLogin));
        // The help area opens a confirmation dialog. Its positive button dials the phone exactly
        // as displayed, parentheses and dash included, once the looper has run.
        login.findViewById(R.id.linear_precisa_de_ajuda).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aguardar(100);
        Intent discar = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:(31)3333-4444", discar.getDataString());
    }

    @Test
    public void abreARecuperacaoDeSenha() {
        LoginActivity login = abrirApp();
        // The recovery link sits inside the form, so the form is opened first. The screen is
        // started for a result, which is why the for-result queue is read.
        login.findViewById(R.id.botaoEntrar).performClick();
        login.findViewById(R.id.txtRecuperarSenha).performClick();
        Intent recuperar = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RecuperarSenhaActivity.class.getName(), recuperar.getComponent().getClassName());
        RecuperarSenhaActivity tela = Robolectric.buildActivity(RecuperarSenhaActivity.class, recuperar).setup().get();
        assertEquals("Recuperar Senha", texto(tela.getWindow().getDecorView(), R.id.text_title_activity_modal));
    }
}

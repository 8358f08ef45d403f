/*
 * Runs the member's "Meus Dados" screen end to end against the Servidor test server. It covers
 * showing the stored profile, changing the avatar from the gallery or the camera, a data
 * correction with a proof-of-residence photo, CEP lookup, removing a proof and opening the
 * documents. Every test starts from abrir(), which logs in, grants permissions and prepares
 * storage before the activity is built. The helpers answer picker requests with a generated JPEG
 * and read results from toasts, views, Servidor.dados() and Globals. Many results arrive
 * asynchronously, so tests poll with esperar instead of asserting at once.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.URL;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity;
import servidor.Servidor;

public class DadosAssociadoActivityTest extends TesteBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Maria logged in and "Meus Dados" opened as the home screen opens it, with no extras.
     */
    private static DadosAssociadoActivity abrir() throws Exception {
        // Login comes before the build, so setup() runs the screen's lifecycle with a session and
        // the member's data already stored.
        entrar("52998224725", "senha123");
        // With both permissions granted beforehand, the avatar and proof taps lead straight to the
        // option dialog and the pickers.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a device: the app's providers are up, and the shared Pictures folder lies in the
        // external storage.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Sets the shadow external storage root to the parent of the public Pictures directory.
        // The file the camera-proof test writes under Pictures/Norvolin therefore lies where the
        // app's paths point.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        return Robolectric.buildActivity(DadosAssociadoActivity.class, new Intent(app(), DadosAssociadoActivity.class)).setup().get();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Returns "" rather than null when no toast has shown yet, so esperar predicates can call
        // equals directly.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject associadoNoServidor() {
        // Reads the "Associado" object of the first member, the record whose CPF these tests log
        // in with.
        return Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().getAsJsonObject("Associado");
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank 80x60 bitmap compressed as JPEG at quality 90 gives non-empty image bytes to
        // stand in for a real photo.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    /**
     * Taps the option of the "Selecione uma opção" dialog: 0 the gallery, 1 the camera.
     */
    private static void escolher(int opcao) {
        // The option dialog is the latest dialog. Passing the index as both position and id fires
        // its item listener as a tap would.
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opcoes.performItemClick(null, opcao, opcao);
    }

    /**
     * The gallery answers the pick with a picture.
     */
    private static void devolverDaGaleria(Activity tela) {
        // System.nanoTime gives each pick its own URI, and each call registers a fresh stream. A
        // second pick in the same test therefore gets its own bytes.
        Uri foto = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(app().getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(jpeg()));
        // Takes the pending startActivityForResult and checks it is a gallery ACTION_PICK. It then
        // answers with RESULT_OK and the registered URI as data.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(foto));
    }

    private static int comprovantes(Activity tela) {
        // Item count of the proof list's adapter. Callers use it only after the screen has set
        // that adapter.
        return ((RecyclerView) tela.findViewById(R.id.registra_imagens_auto_cadastro_recycler)).getAdapter().getItemCount();
    }

    private static String avatarNoServidor() {
        // A JSON null in "urlAvatar" means nothing has been uploaded yet. Returning null lets
        // callers wait for a non-null value.
        return associadoNoServidor().get("urlAvatar").isJsonNull() ? null : associadoNoServidor().get("urlAvatar").getAsString();
    }

    private static void confereAvatarGuardado() throws Exception {
        // Waits until Globals holds an avatar URL, since the upload finishes asynchronously.
        esperar(() -> new Globals(app()).consultarDadosUsuario().getUrlAvatar() != null);
        // The locally stored value is the server's URL wrapped in double quotes, so the expected
        // string adds them.
        assertEquals("\"" + avatarNoServidor() + "\"", new Globals(app()).consultarDadosUsuario().getUrlAvatar());
        // The wait dialog must already be dismissed once the URL is stored.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // The stored URL is fetched and must serve a non-empty body, proving the image really
        // reached the server.
        assertTrue(new URL(avatarNoServidor()).openStream().readAllBytes().length > 0);
    }

    @Test
    public void mostraMeusDados() throws Exception {
        DadosAssociadoActivity tela = abrir();

        // trim() drops any padding around the name; only the name itself is compared.
        assertEquals("Maria Aparecida Souza", texto(tela, R.id.txtDadosNomeAssociado).trim());
        // The CPF is displayed masked as 000.000.000-00.
        assertEquals("529.982.247-25", texto(tela, R.id.txtDadosCPFAssociado));
        assertEquals("(31)3333-4444", texto(tela, R.id.eTxtDDDTelefone));
        assertEquals("(31)98888-7777", texto(tela, R.id.eTxtDDDCelular));
        assertEquals("maria@exemplo.com.br", texto(tela, R.id.eTxtDadosEmail));
        assertEquals("Rua Das Flores", texto(tela, R.id.eTxtRuaAssociado));
        assertEquals("Belo Horizonte", texto(tela, R.id.eTxtCidadeAssociado));
        assertEquals("30110-000", texto(tela, R.id.eTxtCEPAssociado));
        // The e-mail field, like the others, starts read-only. The first tap on
        // botaoSolicitarCorrecao is what enables it.
        assertTrue(!tela.findViewById(R.id.eTxtDadosEmail).isEnabled());
        // The proof-photo area stays GONE until a correction is started.
        assertEquals(View.GONE, tela.findViewById(R.id.layout_registro_imagens_auto_cadastro).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoSolicitarCorrecao).getVisibility());
    }

    /**
     * A stale session is refused with the server's message; after a new login the avatar goes.
     */
    @Test
    public void trocaOAvatarPelaGaleria() throws Exception {
        DadosAssociadoActivity tela = abrir();
        // Expired tokens make the first upload fail with the session toast. The new login stores a
        // fresh session, so the second pick on the same screen succeeds without rebuilding it.
        Servidor.expirarTokens();
        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolher(0);
        devolverDaGaleria(tela);
        esperar(() -> toast().equals("Token inválido: a sessão expirou. Entre novamente."));
        entrar("52998224725", "senha123");

        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolher(0);
        devolverDaGaleria(tela);

        confereAvatarGuardado();
    }

    @Test
    public void trocaOAvatarPelaCamera() throws Exception {
        // Registers a fake activity that answers ACTION_IMAGE_CAPTURE with CATEGORY_DEFAULT, so
        // the camera intent resolves. It is added before abrir() builds the screen.
        ComponentName camera = new ComponentName("com.exemplo.camera", "com.exemplo.camera.Camera");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, filtro);
        DadosAssociadoActivity tela = abrir();

        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolher(1);
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        // The answer carries the picture as a bitmap in the "data" extra, with no output URI.
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        confereAvatarGuardado();
    }

    /**
     * First the password, from this screen, by an association that asks for the CEP (typed as the
     * field's mask shows it); the data change after it keeps the new password.
     */
    @Test
    public void alteraOsDadosComOComprovanteDaCameraERecusaUmCampoVazio() throws Exception {
        // Changes the first member's "extra_id" to "3" before login, so the password screen asks
        // for the CEP as its extra check.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().getAsJsonObject("Autenticacao_extra").addProperty("extra_id", "3");
        DadosAssociadoActivity tela = abrir();
        tela.findViewById(R.id.botaoAlterarSenha).performClick();
        // Replays the Intent the button started into a real AlterarSenhaActivity, so the change
        // runs through that screen's own code.
        AlterarSenhaActivity senha = Robolectric.buildActivity(AlterarSenhaActivity.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        ((TextView) senha.findViewById(R.id.txt_autenticacao_extra)).setText("30110000");
        ((TextView) senha.findViewById(R.id.txt_senha_antiga)).setText("senha123");
        ((TextView) senha.findViewById(R.id.txt_nova_senha)).setText("nova2025");
        ((TextView) senha.findViewById(R.id.txt_repetir_senha)).setText("nova2025");
        senha.findViewById(R.id.botao_alterar_senha).performClick();
        // The screen finishes only once the server accepts the change, so isFinishing marks
        // completion.
        esperar(senha::isFinishing);

        // The first tap only unlocks the fields for editing; the next tap submits.
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        assertTrue(tela.findViewById(R.id.eTxtDadosEmail).isEnabled());
        ((TextView) tela.findViewById(R.id.eTxtDadosEmail)).setText("maria.souza@exemplo.com.br");

        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        // Submitting without a proof photo is refused before any field is checked.
        assertEquals("Favor inserir uma foto com o comprovante de residência", toast());

        tela.findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab).performClick();
        escolher(1);
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        // For the proof, the camera intent carries EXTRA_OUTPUT. Its authority must be the app's
        // FileProvider.
        Uri saida = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("br.com.norvolin.fileprovider", saida.getAuthority());
        // Writes the JPEG to the file that URI maps to: its last path segment under
        // Pictures/Norvolin. The result data is null because the written file is the answer.
        File foto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Norvolin/" + saida.getLastPathSegment());
        Files.write(foto.toPath(), jpeg());
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        // After the camera returns, exactly one proof is listed.
        assertEquals(1, comprovantes(tela));

        ((TextView) tela.findViewById(R.id.eTxtRuaAssociado)).setText("");
        // An empty street is refused on the screen itself. The absence of "alteracoesDados" on the
        // server shows nothing was sent.
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        assertEquals("Favor preencher o campo rua!", toast());
        assertTrue(!Servidor.dados().has("alteracoesDados"));

        ((TextView) tela.findViewById(R.id.eTxtRuaAssociado)).setText("Rua das Flores");
        // With the street restored, this tap submits the e-mail change together with the proof.
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();

        esperar(() -> toast().equals("Busca dos dados no sistema com sucesso!"));
        // The server record and the field both hold the new e-mail, and the field is read-only
        // again.
        assertEquals("maria.souza@exemplo.com.br", associadoNoServidor().get("email").getAsString());
        assertEquals("maria.souza@exemplo.com.br", texto(tela, R.id.eTxtDadosEmail));
        assertTrue(!tela.findViewById(R.id.eTxtDadosEmail).isEnabled());
        JsonObject alteracao = Servidor.dados().getAsJsonArray("alteracoesDados").get(0).getAsJsonObject();
        // The uploaded proof URL must serve content.
        assertTrue(new URL(alteracao.get("comprovante").getAsString()).openStream().readAllBytes().length > 0);
        // The CEP reaches the server and the local store masked as 00000-000.
        assertEquals("30110-000", alteracao.get("cep").getAsString());
        assertEquals("30110-000", new Globals(app()).consultarDadosUsuario().getCep());
        // The password changed earlier survives the data update in Globals.
        assertEquals("nova2025", new Globals(app()).consultarSenha());
    }

    @Test
    public void preencheOEnderecoPeloCepERecusaUmCepMalFormado() throws Exception {
        DadosAssociadoActivity tela = abrir();
        // Opens editing so the CEP field and search button can be used.
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        TextView cep = tela.findViewById(R.id.eTxtCEPAssociado);

        // Seven digits with no dash is refused locally as a malformed CEP, before any lookup.
        cep.setText("3013000");
        tela.findViewById(R.id.btnPesquisarCep).performClick();
        assertEquals("Formato do Cep errado!", toast());

        // A masked eight-digit CEP is accepted, and the address fields fill asynchronously.
        cep.setText("30130-005");
        tela.findViewById(R.id.btnPesquisarCep).performClick();

        esperar(() -> toast().equals("Endereço preenchido com sucesso!"));
        assertEquals("Avenida Afonso Pena", texto(tela, R.id.eTxtRuaAssociado));
        assertEquals("Funcionários", texto(tela, R.id.eTxtBairroAssociado));
        assertEquals("Belo Horizonte", texto(tela, R.id.eTxtCidadeAssociado));
        // The progress view ends INVISIBLE, not GONE, after the lookup.
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.progress_associado).getVisibility());
    }

    /**
     * After the avatar came from the gallery, a picture from the gallery for the proof still goes
     * to the proof.
     */
    @Test
    public void removeOComprovante() throws Exception {
        DadosAssociadoActivity tela = abrir();
        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolher(0);
        devolverDaGaleria(tela);
        // Waits for the avatar upload, so its URL is known before the proof pick starts.
        esperar(() -> avatarNoServidor() != null);
        String avatar = avatarNoServidor();

        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        tela.findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab).performClick();
        escolher(0);
        // This second gallery pick, made through the proof button, must land in the proof list.
        devolverDaGaleria(tela);
        RecyclerView lista = tela.findViewById(R.id.registra_imagens_auto_cadastro_recycler);
        esperar(() -> lista.getChildCount() == 1);
        // The avatar URL is unchanged, showing the proof pick was not treated as an avatar.
        assertEquals(avatar, avatarNoServidor());

        // Tapping the listed proof removes it.
        lista.getChildAt(0).performClick();

        assertEquals(0, comprovantes(tela));
        // The add button becomes visible again asynchronously once the list is empty.
        esperar(() -> tela.findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab).getVisibility() == View.VISIBLE);
    }

    @Test
    public void abreOsDocumentosEUmDeles() throws Exception {
        DadosAssociadoActivity tela = abrir();

        tela.findViewById(R.id.botaoVisualizarDocumentos).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(DocumentosActivity.class.getName(), intent.getComponent().getClassName());
        DocumentosActivity documentos = Robolectric.buildActivity(DocumentosActivity.class, intent).setup().get();
        ListView lista = documentos.findViewById(R.id.listaDocumentos);
        // The documents list has the regulation at position 0 and the statute at position 1.
        assertEquals("Regulamento e Termo de Uso do Cartão", lista.getAdapter().getItem(0));
        assertEquals("Estatuto da Associação", lista.getAdapter().getItem(1));

        // Position 1 opens the statute. Its Intent must carry the title, the PDF URL and isPdf
        // true, the extras WebViewGenericaActivityTest builds by hand.
        lista.performItemClick(null, 1, 1);

        Intent documento = shadowOf(documentos).getNextStartedActivity();
        assertEquals(WebViewGenericaActivity.class.getName(), documento.getComponent().getClassName());
        assertEquals("Estatuto da Associação", documento.getStringExtra("tituloToolbarLinkExterno"));
        assertEquals("http://127.0.0.1:18081/arquivos/estatuto.pdf", documento.getStringExtra("url"));
        assertTrue(documento.getBooleanExtra("isPdf", false));
    }

    /**
     * The password was changed on another device: the avatar is refused and the wait closes.
     */
    @Test
    public void fechaOAguardeQuandoOAvatarERecusado() throws Exception {
        DadosAssociadoActivity tela = abrir();
        // Changing the stored password only on the server makes the avatar upload fail for this
        // session.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().addProperty("senha", "outra2025");
        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolher(0);
        devolverDaGaleria(tela);

        // The wait dialog must close even though the upload failed, and no avatar may be stored.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, avatarNoServidor());
    }

    @Test
    public void editaOTelefoneDeNovoDepoisDeSalvar() throws Exception {
        DadosAssociadoActivity tela = abrir();
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        tela.findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab).performClick();
        escolher(0);
        // Adds a gallery proof, so the next tap can submit.
        devolverDaGaleria(tela);
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        esperar(() -> toast().equals("Busca dos dados no sistema com sucesso!"));

        // Tapping once more after a successful save must reopen editing: the phone field becomes
        // focusable in touch mode again.
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        assertTrue(tela.findViewById(R.id.eTxtDDDTelefone).isFocusableInTouchMode());
    }
}

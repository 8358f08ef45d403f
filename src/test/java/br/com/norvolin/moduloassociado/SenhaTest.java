/*
 * Checks the password change and password recovery screens against Servidor. alterarSenha() logs
 * in first and builds the change screen with no extras; recuperarSenha() needs no login. The tests
 * cover errors caught on the screen, a success reflected both in the server record and in Globals,
 * the per-field show/hide toggles, and a login that stored no extra authentication.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonNull;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import servidor.Servidor;

public class SenhaTest extends TesteBase {

    /**
     * "Alterar Senha" as "Meus Dados" opens it, with no extras, for Maria (her association asks for
     * the birth date).
     */
    private static AlterarSenhaActivity alterarSenha() throws Exception {
        // Login precedes the build, so the screen's stored password and extra-authentication data
        // come from this session.
        entrar("52998224725", "senha123");
        return Robolectric.buildActivity(AlterarSenhaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlterarSenhaActivity.class)).setup().get();
    }

    private static RecuperarSenhaActivity recuperarSenha() {
        return Robolectric.buildActivity(RecuperarSenhaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecuperarSenhaActivity.class)).setup().get();
    }

    private static void preencher(android.app.Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    private static String senhaNoServidor() {
        return Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().get("senha").getAsString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alteraASenhaERecusaASenhaAntigaErrada() throws Exception {
        AlterarSenhaActivity tela = alterarSenha();
        // The extra-authentication field is shown for this member. It is left hidden when login
        // stored none (see alteraASenhaSemAutenticacaoExtra).
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layout_autenticacao_extra).getVisibility());
        preencher(tela, R.id.txt_autenticacao_extra, "20071985");
        preencher(tela, R.id.txt_senha_antiga, "senha999");
        preencher(tela, R.id.txt_nova_senha, "nova2025");
        preencher(tela, R.id.txt_repetir_senha, "nova2025");

        tela.findViewById(R.id.botao_alterar_senha).performClick();
        // Checked right after the click, without waiting. The wrong old password is caught on the
        // screen and shown as the field's error, not as a toast.
        assertEquals("Senha antiga incorreta.", ((EditText) tela.findViewById(R.id.txt_senha_antiga)).getError().toString());

        preencher(tela, R.id.txt_senha_antiga, "senha123");
        tela.findViewById(R.id.botao_alterar_senha).performClick();

        // Once the correct old password is entered, the screen finishes after the server accepts
        // the change.
        esperar(tela::isFinishing);
        assertEquals("Senha alterada com sucesso!", toast());
        // The new password must be on the server, in Globals' stored password and in the stored
        // user data.
        assertEquals("nova2025", senhaNoServidor());
        assertEquals("nova2025", new Globals(tela).consultarSenha());
        assertEquals("nova2025", new Globals(tela).consultarDadosUsuario().getSenha());
    }

    /**
     * Each eye shows its own field and hides it again, whatever the others show.
     */
    @Test
    public void mostraEEscondeCadaSenha() throws Exception {
        AlterarSenhaActivity tela = alterarSenha();
        // Each row pairs an eye icon id with the id of the field it toggles.
        int[][] campos = {{R.id.iconeAlterarSenhaAntiga, R.id.txt_senha_antiga}, {R.id.iconeNovaSenha, R.id.txt_nova_senha},
                {R.id.iconeRepetirSenha, R.id.txt_repetir_senha}};

        // Fields are opened one by one while the earlier ones stay visible, so each toggle may
        // affect only its own field.
        for (int[] campo : campos) {
            tela.findViewById(campo[0]).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) tela.findViewById(campo[1])).getInputType());
            // While a field is visible, its icon shows the "invisible" drawable; a tap on it hides
            // the field again.
            assertEquals(R.drawable.icone_senha_invisivel, shadowOf(((ImageView) tela.findViewById(campo[0])).getDrawable()).getCreatedFromResId());
        }
        // The second pass hides each field, restoring the password input type and the "visible"
        // icon.
        for (int[] campo : campos) {
            tela.findViewById(campo[0]).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) tela.findViewById(campo[1])).getInputType());
            assertEquals(R.drawable.icone_senha_visivel, shadowOf(((ImageView) tela.findViewById(campo[0])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void recuperaASenhaERecusaUmCpfInvalido() {
        RecuperarSenhaActivity tela = recuperarSenha();
        preencher(tela, R.id.txtEmailCadastrado, "maria@exemplo.com.br");

        // This CPF differs from the valid one in its last two digits and is refused on the screen.
        // No "lembretesSenha" entry on the server shows nothing was sent.
        preencher(tela, R.id.txtCpfCadastrado, "52998224700");
        tela.findViewById(R.id.botaoRecuperarSenha).performClick();
        assertEquals("Favor informar um CPF Válido", toast());
        assertTrue(!Servidor.dados().has("lembretesSenha"));

        preencher(tela, R.id.txtCpfCadastrado, "52998224725");
        tela.findViewById(R.id.botaoRecuperarSenha).performClick();

        esperar(tela::isFinishing);
        assertEquals("Enviamos as instruções para a nova senha a maria@exemplo.com.br.", toast());
        // The server records the request under the e-mail that was typed.
        assertEquals("maria@exemplo.com.br", Servidor.dados().getAsJsonArray("lembretesSenha").get(0).getAsJsonObject().get("email").getAsString());
    }

    /**
     * Maria's association asks for no extra datum: none was stored at login.
     */
    @Test
    public void alteraASenhaSemAutenticacaoExtra() throws Exception {
        // A JSON null under "Autenticacao_extra" before login leaves nothing stored. The change
        // then succeeds with the extra field left empty.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().add("Autenticacao_extra", JsonNull.INSTANCE);
        AlterarSenhaActivity tela = alterarSenha();
        preencher(tela, R.id.txt_senha_antiga, "senha123");
        preencher(tela, R.id.txt_nova_senha, "nova2025");
        preencher(tela, R.id.txt_repetir_senha, "nova2025");

        tela.findViewById(R.id.botao_alterar_senha).performClick();

        esperar(tela::isFinishing);
        assertEquals("nova2025", senhaNoServidor());
    }

    @Test
    public void recuperaASenhaComOCpfComPontosETraco() {
        RecuperarSenhaActivity tela = recuperarSenha();
        preencher(tela, R.id.txtEmailCadastrado, "maria@exemplo.com.br");
        // A CPF with dots and a dash is accepted just like plain digits.
        preencher(tela, R.id.txtCpfCadastrado, "529.982.247-25");

        tela.findViewById(R.id.botaoRecuperarSenha).performClick();

        esperar(tela::isFinishing);
        assertEquals("Enviamos as instruções para a nova senha a maria@exemplo.com.br.", toast());
    }
}

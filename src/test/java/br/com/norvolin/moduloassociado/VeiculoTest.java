/*
 * Checks the vehicle detail, assistance and plan-product screens. Each screen is built with one
 * vehicle from the logged-in member's stored list, sent as JSON in the "veiculo" extra. The tests
 * cover the fields and situation colour shown, calling assistance through a confirmation dialog,
 * and the revistoria button that appears when the server allows it. They also cover the product
 * list, a token renewal, and the messages for server errors and a lost connection. The last test
 * stops Servidor and restarts it in finally, so later tests still find it running.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassistencia.controller.Assistencia24hProvisorio;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.controllers.DetalhesVeiculoActivity;
import br.com.norvolin.moduloassociado.controllers.ProdutosVeiculoActivity;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import servidor.Servidor;

public class VeiculoTest extends TesteBase {

    /**
     * The screen opened as the vehicle card opens it: the extra "veiculo" holds the vehicle (of
     * Maria's list, by position) as JSON.
     */
    private static <T extends Activity> T abrir(Class<T> tela, int veiculo) {
        // Reads the vehicle list Globals stored at login, so entrar must run before abrir. The
        // index is a position in that list; these tests use 0 and 1.
        ClasseVeiculo escolhido = new Globals(RuntimeEnvironment.getApplication()).consultarDadosUsuario().getListaVeiculos().get(veiculo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela);
        // Serialised with a default Gson, so the JSON uses the ClasseVeiculo field names.
        intent.putExtra("veiculo", new Gson().toJson(escolhido));
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    private static int produtos(Activity tela) {
        ListView lista = tela.findViewById(R.id.listaProdutosVeiculo);
        // The adapter stays null until the products arrive. Returning 0 until then lets esperar
        // poll for the expected count.
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getCount();
    }

    @Test
    public void mostraOVeiculo() throws Exception {
        entrar("52998224725", "senha123");
        DetalhesVeiculoActivity tela = abrir(DetalhesVeiculoActivity.class, 0);

        assertEquals("Detalhes do Veículo", texto(tela, R.id.text_title_activity));
        assertEquals("ONIX 1.0", texto(tela, R.id.txtModeloVeiculo));
        assertEquals("CHEVROLET", texto(tela, R.id.txtMarcaVeiculo));
        assertEquals("ABC1D23", texto(tela, R.id.txtPlacaVeiculo));
        assertEquals("9BGKS48U0LG123456", texto(tela, R.id.txtChassiVeiculo));
        assertEquals("Ativo", texto(tela, R.id.txtSituacaoVeiculo));
        assertEquals("15/03/2019", texto(tela, R.id.txtDataContrato));
        // An active vehicle's marker is painted with cor_verde as a ColorDrawable background.
        assertEquals(tela.getColor(R.color.cor_verde), ((ColorDrawable) tela.findViewById(R.id.marcador_situacao).getBackground()).getColor());
        // The shadow records which drawable resource the image came from; the sedan icon is
        // expected here.
        assertEquals(R.drawable.icone_veiculo_sedan, shadowOf(((ImageView) tela.findViewById(R.id.imagemVeiculoTelaDetalhes)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pedeAssistenciaELigaParaEla() throws Exception {
        entrar("52998224725", "senha123");
        DetalhesVeiculoActivity tela = abrir(DetalhesVeiculoActivity.class, 0);

        tela.findViewById(R.id.botaoSolicitarAssistencia).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(Assistencia24hProvisorio.class.getName(), intent.getComponent().getClassName());
        Assistencia24hProvisorio assistencia = Robolectric.buildActivity(Assistencia24hProvisorio.class, intent).setup().get();
        assertEquals("08001234567", texto(assistencia, R.id.txtTelefoneAssistencia));

        assistencia.findViewById(R.id.botaoLigarAssistencia).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial Intent starts asynchronously, so the test waits with peek before consuming it
        // with get.
        esperar(() -> shadowOf(assistencia).peekNextStartedActivity() != null);

        Intent ligacao = shadowOf(assistencia).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligacao.getAction());
        // The dial URI uses the number exactly as the screen shows it.
        assertEquals("tel:08001234567", ligacao.getDataString());
    }

    @Test
    public void refazARevistoriaQuandoOServidorPermite() throws Exception {
        entrar("52998224725", "senha123");
        DetalhesVeiculoActivity tela = abrir(DetalhesVeiculoActivity.class, 0);
        View botao = tela.findViewById(R.id.botaoRefazerVistoria);

        // The button is hidden until the server answers that a new inspection is allowed.
        esperar(() -> botao.getVisibility() == View.VISIBLE);
        botao.performClick();

        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(RevistoriaActivity.class.getName(), intent.getComponent().getClassName());
        // The next screen receives the vehicle as a Serializable under "Veiculo", unlike the JSON
        // "veiculo" extra used to open this one.
        assertEquals("ABC1D23", ((ClasseVeiculo) intent.getSerializableExtra("Veiculo")).getPlaca());
    }

    @Test
    public void mostraOsProdutosDoPlano() throws Exception {
        entrar("52998224725", "senha123");
        ProdutosVeiculoActivity tela = abrir(ProdutosVeiculoActivity.class, 0);

        // Four products are expected; the fourth is also marked as checked in the list.
        esperar(() -> produtos(tela) == 4);
        ListView lista = tela.findViewById(R.id.listaProdutosVeiculo);
        assertEquals("Assistencia 24 Horas", lista.getAdapter().getItem(0));
        assertEquals("Carro Reserva 7 Dias", lista.getAdapter().getItem(3));
        assertTrue(lista.isItemChecked(3));
        assertEquals("ABC1D23", texto(tela, R.id.txtPlacaVeiculoDetalhesPlano));
        assertEquals("Detalhes do Plano", texto(tela, R.id.text_title_activity));
    }

    @Test
    public void umTokenVencidoERenovadoEOsProdutosVem() throws Exception {
        entrar("52998224725", "senha123");
        // Tokens expire after login, so the product request starts with a stale token.
        Servidor.expirarTokens();

        ProdutosVeiculoActivity tela = abrir(ProdutosVeiculoActivity.class, 0);

        esperar(() -> produtos(tela) == 4);
        // The products still arrive, and Globals now holds the token the server currently has for
        // the member, so a renewal took place.
        String tokenNovo = Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().get("Token").getAsString();
        assertEquals(tokenNovo, new Globals(tela).consultarTokenSessaoUsuario());
    }

    @Test
    public void respostasDeErroESemConexaoMostramAMensagem() throws Exception {
        entrar("52998224725", "senha123");
        // The second vehicle's plan has no products, and the screen toasts the message that says
        // so.
        abrir(ProdutosVeiculoActivity.class, 1);
        esperar(() -> toast().equals("Nenhum produto encontrado no plano deste veículo."));

        // The password now differs only on the server. The on-screen old-password check still
        // passes, so the refusal comes from the server.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().addProperty("senha", "trocada");
        // Built with no Intent, unlike in SenhaTest. The screen stays open after the refusal.
        AlterarSenhaActivity senha = Robolectric.buildActivity(AlterarSenhaActivity.class).setup().get();
        ((TextView) senha.findViewById(R.id.txt_autenticacao_extra)).setText("20071985");
        ((TextView) senha.findViewById(R.id.txt_senha_antiga)).setText("senha123");
        ((TextView) senha.findViewById(R.id.txt_nova_senha)).setText("nova2025");
        ((TextView) senha.findViewById(R.id.txt_repetir_senha)).setText("nova2025");
        senha.findViewById(R.id.botao_alterar_senha).performClick();
        esperar(() -> toast().equals("Senha atual incorreta."));
        assertTrue(!senha.isFinishing());

        RecuperarSenhaActivity recuperar = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup().get();
        ((TextView) recuperar.findViewById(R.id.txtCpfCadastrado)).setText("52998224725");
        ((TextView) recuperar.findViewById(R.id.txtEmailCadastrado)).setText("outro@exemplo.com.br");
        // The CPF is valid, but the e-mail does not match the record, so the server refuses.
        recuperar.findViewById(R.id.botaoRecuperarSenha).performClick();
        esperar(() -> toast().equals("CPF/CNPJ ou e-mail não conferem com o cadastro."));

        // The server is stopped, and finally restarts it even if an assertion fails.
        Servidor.parar();
        try {
            // Toasts are cleared, so shownToastCount counts only what the screen opened next
            // shows.
            ShadowToast.reset();
            abrir(ProdutosVeiculoActivity.class, 0);
            esperar(() -> ShadowToast.shownToastCount() > 0);
            // The connection failure toast carries the exception message after the fixed prefix.
            assertEquals("Falha na comunicação com o servidor: Connection refused", toast());

            ShadowToast.reset();
            abrir(DetalhesVeiculoActivity.class, 0);
            esperar(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("Falha na comunicação com o servidor: Connection refused", toast());
        } finally {
            Servidor.iniciar();
        }
    }
}

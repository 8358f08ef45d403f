/*
 * Robolectric tests for the contact hub and the two screens it opens. They cover dialling and
 * e-mailing from the hub, the ombudsman form's checks and submission, the branch list and calling
 * a branch, and errors from the server or a stopped server. abrirHub logs in and opens the hub.
 * abrirPeloHub taps a hub button, checks which screen the started Intent targets, and builds that
 * screen from it.
 */
package br.com.norvolin.modulofaleconosco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import br.com.norvolin.TesteBase;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofaleconosco.controller.OndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import servidor.Servidor;

public class FaleConoscoActivityTest extends TesteBase {

    private FaleConoscoActivity abrirHub() throws Exception {
        entrar("52998224725", "senha123");
        return Robolectric.buildActivity(FaleConoscoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaleConoscoActivity.class)).setup().get();
    }

    /** Taps the hub's button and opens the screen with the Intent the hub started. */
    private <T extends Activity> T abrirPeloHub(int botao, Class<T> tela) throws Exception {
        FaleConoscoActivity hub = abrirHub();
        hub.findViewById(botao).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // Fails early if the button starts a different screen than the one asked for.
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        // Built from the hub's Intent, so any extras the hub adds reach the screen.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static void escrever(Activity tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
    }

    @Test
    public void abreOHubComTelefoneEEmail() throws Exception {
        FaleConoscoActivity hub = abrirHub();
        assertEquals("(31)3333-4444", texto(hub.getWindow().getDecorView(), R.id.txtTelefoneAssociacao));
        assertEquals("contato@norvolin.exemplo", texto(hub.getWindow().getDecorView(), R.id.txtEmailAssociacao));

        hub.findViewById(R.id.txtTelefoneAssociacao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the click runs before the Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent discar = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        // The dial URI keeps the phone number exactly as shown, punctuation included.
        assertEquals("tel:(31)3333-4444", discar.getDataString());

        hub.findViewById(R.id.txtEmailAssociacao).performClick();
        Intent email = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:contato@norvolin.exemplo", email.getDataString());
    }

    @Test
    public void enviaUmaMensagemAOuvidoria() throws Exception {
        OuvidoriaActivity ouvidoria = abrirPeloHub(R.id.botaoOuvidoria, OuvidoriaActivity.class);
        assertEquals("Maria Aparecida Souza", texto(ouvidoria.getWindow().getDecorView(), R.id.txtNome));
        assertEquals("(31)98888-7777", texto(ouvidoria.getWindow().getDecorView(), R.id.txtTelefone));

        ouvidoria.findViewById(R.id.botaoEnviar).performClick();
        // With no reason chosen, the reason check comes first.
        assertEquals("Favor selecionar o motivo do contato.", ShadowToast.getTextOfLatestToast());
        // Tapping this image picks "Sugestão", which the server record shows below.
        ouvidoria.findViewById(R.id.imgSugestao).performClick();
        ouvidoria.findViewById(R.id.botaoEnviar).performClick();
        assertEquals("Favor informar a mensagem.", ShadowToast.getTextOfLatestToast());

        escrever(ouvidoria, R.id.txtObservacao, "Poderiam abrir aos sábados?");
        ouvidoria.findViewById(R.id.botaoEnviar).performClick();
        // The progress bar shows right after the click, before the server answers.
        assertEquals(View.VISIBLE, ouvidoria.findViewById(R.id.progress_ouvidoria).getVisibility());
        esperar(() -> "Obrigado pelo contato!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send finishes the screen.
        assertTrue(ouvidoria.isFinishing());

        // The message is stored as the first ouvidorias entry, under its ouvidoria object.
        JsonObject enviada = Servidor.dados().getAsJsonArray("ouvidorias").get(0).getAsJsonObject().getAsJsonObject("ouvidoria");
        assertEquals("Sugestão", enviada.get("tipoOuvidoria").getAsString());
        assertEquals("(31)98888-7777", enviada.get("telefoneAssociado").getAsString());
        assertEquals("Poderiam abrir aos sábados?", enviada.get("mensagem").getAsString());
    }

    @Test
    public void mostraAsFiliais() throws Exception {
        OndeEstamosActivity ondeEstamos = abrirPeloHub(R.id.botaoOndeEstamos, OndeEstamosActivity.class);
        RecyclerView filiais = ondeEstamos.findViewById(R.id.recyclerViewFiliais);
        esperar(() -> filiais.getChildCount() == 2);
        assertEquals("Sede Belo Horizonte", texto(filiais.getChildAt(0), R.id.txtNomeFilial));
        assertEquals("Rua Rio Comprido, 1200 - Eldorado - Contagem/MG", texto(filiais.getChildAt(1), R.id.txtEnderecoFilial));
        assertEquals("(31)3398-2020", texto(filiais.getChildAt(1), R.id.txtTelefoneFilial));
    }

    @Test
    public void ligaParaUmaFilial() throws Exception {
        OndeEstamosActivity ondeEstamos = abrirPeloHub(R.id.botaoOndeEstamos, OndeEstamosActivity.class);
        RecyclerView filiais = ondeEstamos.findViewById(R.id.recyclerViewFiliais);
        esperar(() -> filiais.getChildCount() == 2);

        // Taps the phone of branch 1, which asks for confirmation like the hub's phone.
        filiais.getChildAt(1).findViewById(R.id.txtTelefoneFilial).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent discar = shadowOf(ondeEstamos).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:(31)3398-2020", discar.getDataString());
    }

    @Test
    public void mostraRetornoErroEFaltaDeConexao() throws Exception {
        // A message of spaces passes the screen's check; the server refuses it.
        OuvidoriaActivity ouvidoria = abrirPeloHub(R.id.botaoOuvidoria, OuvidoriaActivity.class);
        ouvidoria.findViewById(R.id.imgDenuncia).performClick();
        escrever(ouvidoria, R.id.txtObservacao, "   ");
        ouvidoria.findViewById(R.id.botaoEnviar).performClick();
        esperar(() -> "Campo obrigatório não informado: mensagem".equals(ShadowToast.getTextOfLatestToast()));
        // After a server error the progress bar is hidden again.
        assertEquals(View.INVISIBLE, ouvidoria.findViewById(R.id.progress_ouvidoria).getVisibility());

        Servidor.parar();
        try {
            abrirPeloHub(R.id.botaoOndeEstamos, OndeEstamosActivity.class);
            // String.valueOf turns a null text into "null" before any toast, so startsWith does
            // not throw.
            esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Falha na comunicação com o servidor"));
        } finally {
            // The server is restarted in finally, so later tests have it.
            Servidor.iniciar();
        }
    }
}

/*
 * Robolectric tests for the workshops screen, which shows the same workshops both in a list and in
 * cards, against the test server's three workshops. The cases reuse the helpers of
 * BeneficiosActivityTest to set up the device place, read row texts, press a sort button and cut
 * the connection. Some cases seed or alter Servidor.dados() before the screen opens. Details are
 * opened from the list's second row and checked through the Intent it starts.
 */
package br.com.norvolin.modulooficina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonNull;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.modulobeneficios.BeneficiosActivityTest;
import br.com.norvolin.modulooficina.controllers.DetalhesOficinaActivity;
import br.com.norvolin.modulooficina.controllers.OficinasActivity;
import servidor.Servidor;

public class OficinasActivityTest extends TesteBase {

    private OficinasActivity abrir() {
        // An explicit Intent with no extras: the screen gets what it shows from the server, not
        // from the caller.
        return Robolectric.buildActivity(OficinasActivity.class, new Intent(RuntimeEnvironment.getApplication(), OficinasActivity.class)).setup().get();
    }

    private RecyclerView listaCarregada(OficinasActivity tela) throws Exception {
        RecyclerView lista = tela.findViewById(R.id.recyclerViewOficinas);
        // The count must reach the three workshops in the test data before rows are read, since
        // the list binds them after the answer arrives.
        esperar(() -> lista.getChildCount() == 3);
        return lista;
    }

    private List<String> ordenar(int botao) throws Exception {
        BeneficiosActivityTest.posicionar();
        OficinasActivity tela = abrir();
        // Returns the names in the list, in order, after the given sort button is pressed.
        return BeneficiosActivityTest.ordenar(tela, listaCarregada(tela), botao, R.id.labelOficinaLista);
    }

    private DetalhesOficinaActivity abrirDetalhes() throws Exception {
        BeneficiosActivityTest.posicionar();
        OficinasActivity tela = abrir();
        // Row 1 is Mecânica São José in server order, the workshop 1.2 Km away.
        listaCarregada(tela).getChildAt(1).performClick();
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(DetalhesOficinaActivity.class.getName(), intent.getComponent().getClassName());
        // The first pair is the device's place, the second the workshop's, both as strings.
        assertArrayEquals(new String[]{"-19.9245", "-43.9352", "-19.915", "-43.93"}, intent.getStringArrayExtra("PontosLocalizacao"));
        return Robolectric.buildActivity(DetalhesOficinaActivity.class, intent).setup().get();
    }

    @Test
    public void listaAsOficinasDaAssociacaoComADistancia() throws Exception {
        BeneficiosActivityTest.posicionar();
        OficinasActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela);

        // The list keeps the server's order. Distances show one decimal and " Km". The cards show
        // the city in capitals.
        assertEquals(Arrays.asList("Funilaria Contagem", "Mecânica São José", "Auto Center Barreiro"), BeneficiosActivityTest.textos(lista, R.id.labelOficinaLista));
        assertEquals(Arrays.asList("12.3 Km", "1.2 Km", "10.8 Km"), BeneficiosActivityTest.textos(lista, R.id.labelKmLista));
        RecyclerView cards = tela.findViewById(R.id.recyclerCardOficinas);
        esperar(() -> cards.getChildCount() > 0);
        assertEquals("CONTAGEM", BeneficiosActivityTest.textos(cards, R.id.labelCidadeCard).get(0));
    }

    @Test
    public void ordenaPelaAvaliacao() throws Exception {
        assertEquals(Arrays.asList("Auto Center Barreiro", "Mecânica São José", "Funilaria Contagem"), ordenar(R.id.botaoFiltroAvaliacao));
    }

    @Test
    public void ordenaPelaDistancia() throws Exception {
        // Distance order follows the shown km values: 1.2, then 10.8, then 12.3.
        assertEquals(Arrays.asList("Mecânica São José", "Auto Center Barreiro", "Funilaria Contagem"), ordenar(R.id.botaoFiltroProximos));
    }

    @Test
    public void ordenaDeAaZ() throws Exception {
        // This button sorts by name, A to Z.
        assertEquals(Arrays.asList("Auto Center Barreiro", "Funilaria Contagem", "Mecânica São José"), ordenar(R.id.botaoFiltroFavoritos));
    }

    @Test
    public void aoOrdenarAFotoSegueAOficina() throws Exception {
        BeneficiosActivityTest.posicionar();
        OficinasActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela);
        RecyclerView cards = tela.findViewById(R.id.recyclerCardOficinas);
        esperar(() -> cards.getChildCount() > 0);

        // Only Mecânica São José, nearest and so now first, has a photo.
        BeneficiosActivityTest.ordenar(tela, lista, R.id.botaoFiltroProximos, R.id.labelOficinaLista);
        // The cards are reordered apart from the list, so the wait is on the first card's name.
        esperar(() -> "Mecânica São José".equals(BeneficiosActivityTest.textos(cards, R.id.labelOficinaCard).get(0)));
        // Photo visibility moves with its workshop in both the list and the cards after the sort.
        assertEquals(View.VISIBLE, lista.getChildAt(0).findViewById(R.id.imagemOficinaLista).getVisibility());
        assertEquals(View.GONE, lista.getChildAt(1).findViewById(R.id.imagemOficinaLista).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.imagemOficinaCard).getVisibility());
    }

    @Test
    public void umaOficinaSemLatitudeApareceInteira() throws Exception {
        // A null Latitude on the first workshop does not drop it or move it: it is still first in
        // the list and the cards, and its details Intent carries "0.0" as the workshop latitude.
        Servidor.dados().getAsJsonArray("oficinas").get(0).getAsJsonObject().add("Latitude", JsonNull.INSTANCE);
        BeneficiosActivityTest.posicionar();
        OficinasActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela);
        RecyclerView cards = tela.findViewById(R.id.recyclerCardOficinas);
        esperar(() -> cards.getChildCount() > 0);

        assertEquals("Funilaria Contagem", BeneficiosActivityTest.textos(lista, R.id.labelOficinaLista).get(0));
        assertEquals("Funilaria Contagem", BeneficiosActivityTest.textos(cards, R.id.labelOficinaCard).get(0));
        lista.getChildAt(0).performClick();
        assertEquals("0.0", shadowOf(tela).getNextStartedActivity().getStringArrayExtra("PontosLocalizacao")[2]);
    }

    @Test
    public void abreOsDetalhesDaOficina() throws Exception {
        DetalhesOficinaActivity detalhes = abrirDetalhes();

        assertEquals("Mecânica São José", ((TextView) detalhes.findViewById(R.id.labelNome)).getText().toString());
        // The address joins street, number and district, then city/state. The phones are joined
        // with " / ".
        assertEquals("Rua Pouso Alegre, 300, Floresta - Belo Horizonte/MG", ((TextView) detalhes.findViewById(R.id.labelEndereco)).getText().toString());
        assertEquals("(31)3463-2020 / (31)99876-5432", ((TextView) detalhes.findViewById(R.id.labelTelefones)).getText().toString());
        assertEquals("1.2 Km", ((TextView) detalhes.findViewById(R.id.labelDistancia)).getText().toString());
        assertEquals("Avaliação: 4", ((TextView) detalhes.findViewById(R.id.labelAvaliacao)).getText().toString());
    }

    @Test
    public void ligaParaAOficina() throws Exception {
        DetalhesOficinaActivity detalhes = abrirDetalhes();

        detalhes.findViewById(R.id.botaoLigar).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's button queued, so the dial Intent is started. Only the first of
        // the two phones is dialled.
        shadowOf(Looper.getMainLooper()).idle();

        Intent ligacao = shadowOf(detalhes).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligacao.getAction());
        assertEquals("tel:(31)3463-2020", ligacao.getData().toString());
    }

    @Test
    public void mostraOErroDoServidorEAFaltaDeConexao() throws Exception {
        BeneficiosActivityTest.posicionar();
        // Changing the association's codigo in the server data makes the server reply with an
        // error, which the screen shows as a toast.
        Servidor.dados().getAsJsonArray("associacoes").get(0).getAsJsonObject().addProperty("codigo", 9);
        abrir();
        esperar(() -> "Associação não encontrada.".equals(ShadowToast.getTextOfLatestToast()));

        BeneficiosActivityTest.semConexao();
        try {
            abrir();
            esperar(() -> BeneficiosActivityTest.SEM_CONEXAO.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarts the server whatever semConexao changed, even when the wait fails, so later
            // tests find it running.
            Servidor.iniciar();
        }
    }
}

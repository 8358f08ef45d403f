/*
 * Robolectric tests for the benefits list screen, its details screen and its category filter. Each
 * test logs in and fixes a last-known GPS position with posicionar, opens the list, waits for its
 * rows to load from the test server, then checks labels, sort orders, the Intent sent to the
 * details screen, rating, filtering and error toasts. The static helpers share state through the
 * Robolectric application. semConexao leaves the server stopped, so each caller restarts it with
 * Servidor.iniciar. Some tests edit Servidor.dados() before opening the screen, so the activity
 * loads the altered data.
 */
package br.com.norvolin.modulobeneficios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaCardBeneficios;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulobeneficios.controllers.DetalhesBeneficioActivity;
import br.com.norvolin.modulobeneficios.controllers.FiltroCategoriaActivity;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import servidor.Servidor;

public class BeneficiosActivityTest extends TesteBase {

    /**
     * Maria logged in, location allowed, the device in the centre of Belo Horizonte.
     */
    public static void posicionar() throws Exception {
        // Logs in first, before permission and location are set.
        entrar("52998224725", "senha123");
        // Grants the permission on the shadow application, so permission checks made through the
        // application context pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-19.9245);
        local.setLongitude(-43.9352);
        LocationManager gerenciador = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow manager returns this fix as the GPS provider's last known location. Its
        // coordinates come back as the first two entries of the details Intent's PontosLocalizacao
        // extra.
        shadowOf(gerenciador).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
    }

    /**
     * Tests compare toasts to this text by equality, so it must match the app's message character
     * for character.
     */
    public static final String SEM_CONEXAO = "Sem conexão com a internet. Verifique sua conexão e tente novamente.";

    /**
     * No network and the server out of reach; Servidor.iniciar() brings the server back.
     */
    public static void semConexao() {
        ConnectivityManager conexoes = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity lookups through this manager report no network.
        shadowOf(conexoes).setActiveNetworkInfo(null);
        // Stopping the server also makes any request that is still sent fail.
        Servidor.parar();
    }

    /**
     * The texts of one label in each row, in the order shown.
     */
    public static List<String> textos(RecyclerView lista, int label) {
        List<String> textos = new ArrayList<>();
        // getChildCount counts only rows laid out on screen, not adapter items. Callers first wait
        // for the expected child count so every row is read.
        for (int i = 0; i < lista.getChildCount(); i++) {
            // The cast assumes the id is a TextView in every row. A row lacking it throws a
            // NullPointerException.
            textos.add(((TextView) lista.getChildAt(i).findViewById(label)).getText().toString());
        }
        return textos;
    }

    /**
     * Clicks a sort button and gives the rows' labels once the order has changed; the button is
     * the selected one (white text).
     */
    public static List<String> ordenar(Activity tela, RecyclerView lista, int botao, int label) {
        // The order is read before the click so the wait below can tell that it changed. A button
        // whose order equals the one shown would never satisfy that wait.
        List<String> antes = textos(lista, label);
        tela.findViewById(botao).performClick();
        esperar(() -> !textos(lista, label).equals(antes));
        // 0xFFFFFFFF is opaque white as an ARGB int, the colour of the selected sort button.
        assertEquals(0xFFFFFFFF, ((TextView) tela.findViewById(botao)).getCurrentTextColor());
        return textos(lista, label);
    }

    private BeneficiosActivity abrir() {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist when this returns.
        return Robolectric.buildActivity(BeneficiosActivity.class, new Intent(RuntimeEnvironment.getApplication(), BeneficiosActivity.class)).setup().get();
    }

    private RecyclerView listaCarregada(BeneficiosActivity tela, int linhas) {
        RecyclerView lista = tela.findViewById(R.id.recyclerViewBeneficios);
        // Waits for an exact row count, so a list that loads more or fewer rows keeps waiting.
        esperar(() -> lista.getChildCount() == linhas);
        return lista;
    }

    private Intent abrirDetalhes() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        // In the default order the first row is Drogaria Central. The click only records the
        // started Intent, and callers build the details screen from it.
        listaCarregada(tela, 4).getChildAt(0).performClick();
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void listaOsBeneficiosDaAssociacaoComADistancia() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela, 4);

        assertEquals(Arrays.asList("Drogaria Central", "Curso Online De Direção Defensiva", "Auto Peças Savassi", "Academia Pampulha"), textos(lista, R.id.labelEmpresaLista));
        // The second row shows an empty distance. The others show one decimal and the " Km"
        // suffix.
        assertEquals(Arrays.asList("0.7 Km", "", "1.6 Km", "9.0 Km"), textos(lista, R.id.labelKmLista));
        assertEquals("Saúde", textos(lista, R.id.labelCategoriaLista).get(0));
        RecyclerView cards = tela.findViewById(R.id.recyclerCardBeneficios);
        // The card strip is a second RecyclerView that fills on its own, so it is awaited
        // separately.
        esperar(() -> cards.getChildCount() > 0);
        assertEquals("Drogaria Central", textos(cards, R.id.labelEmpresaCard).get(0));
    }

    @Test
    public void ordenaPelaNota() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        assertEquals(Arrays.asList("Auto Peças Savassi", "Academia Pampulha", "Drogaria Central", "Curso Online De Direção Defensiva"),
                ordenar(tela, listaCarregada(tela, 4), R.id.botaoFiltroAvaliacao, R.id.labelEmpresaLista));
    }

    @Test
    public void ordenaPelaDistancia() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        // The row with the empty distance comes first, then 0.7, 1.6 and 9.0 Km in increasing
        // order.
        assertEquals(Arrays.asList("Curso Online De Direção Defensiva", "Drogaria Central", "Auto Peças Savassi", "Academia Pampulha"),
                ordenar(tela, listaCarregada(tela, 4), R.id.botaoFiltroProximos, R.id.labelEmpresaLista));
    }

    @Test
    public void ordenaDeAaZ() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        // The expected order is alphabetical by company name.
        assertEquals(Arrays.asList("Academia Pampulha", "Auto Peças Savassi", "Curso Online De Direção Defensiva", "Drogaria Central"),
                ordenar(tela, listaCarregada(tela, 4), R.id.botaoFiltroFavoritos, R.id.labelEmpresaLista));
    }

    @Test
    public void abreOsDetalhesDoBeneficio() throws Exception {
        Intent intent = abrirDetalhes();

        assertEquals(DetalhesBeneficioActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds device latitude and longitude, then the benefit's latitude and
        // longitude, the latter shown with two decimals.
        assertArrayEquals(new String[]{"-19.9245", "-43.9352", "-19.92", "-43.94"}, intent.getStringArrayExtra("PontosLocalizacao"));
        DetalhesBeneficioActivity detalhes = Robolectric.buildActivity(DetalhesBeneficioActivity.class, intent).setup().get();
        assertEquals("Drogaria Central", ((TextView) detalhes.findViewById(R.id.labelEmpresa)).getText().toString());
        assertEquals("10% em medicamentos", ((TextView) detalhes.findViewById(R.id.labelTitulo)).getText().toString());
        assertEquals("Saúde", ((TextView) detalhes.findViewById(R.id.labelCategoria)).getText().toString());
        assertEquals("Av. Afonso Pena, 500, Centro - Belo Horizonte/MG", ((TextView) detalhes.findViewById(R.id.labelEndereco)).getText().toString());
        assertEquals("0.7 Km", ((TextView) detalhes.findViewById(R.id.labelDistancia)).getText().toString());
        // Shows the note before this user rates.
        assertEquals("Nota: 3", ((TextView) detalhes.findViewById(R.id.labelNota)).getText().toString());
    }

    @Test
    public void avaliaOBeneficio() throws Exception {
        DetalhesBeneficioActivity detalhes = Robolectric.buildActivity(DetalhesBeneficioActivity.class, abrirDetalhes()).setup().get();

        ((AppCompatRatingBar) detalhes.findViewById(R.id.ratingAvaliacao)).setRating(5);
        detalhes.findViewById(R.id.botaoAvaliar).performClick();
        // The note label is read only after the confirmation toast appears.
        esperar(() -> "Avaliação enviada. Obrigado!".equals(ShadowToast.getTextOfLatestToast()));

        // Rating 5 turns the shown note from 3 into 4, so the label is not simply the new rating.
        assertEquals("Nota: 4", ((TextView) detalhes.findViewById(R.id.labelNota)).getText().toString());
        // The rating is stored on the first benefit's Avaliacoes object, keyed by the login id
        // used in posicionar.
        assertEquals(5, Servidor.dados().getAsJsonArray("beneficios").get(0).getAsJsonObject().getAsJsonObject("Avaliacoes").get("52998224725").getAsInt());
    }

    @Test
    public void filtraPorCategoria() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela, 4);

        tela.findViewById(R.id.botaoFiltroCategorias).performClick();
        // The filter screen was only requested. It is built from the captured Intent, which is
        // reused below as the request.
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        FiltroCategoriaActivity filtro = Robolectric.buildActivity(FiltroCategoriaActivity.class, pedido).setup().get();
        RecyclerView categorias = filtro.findViewById(R.id.recyclerViewCategorias);
        // Four category rows are expected, and row 1 must read "Saúde".
        esperar(() -> categorias.getChildCount() == 4);
        assertEquals("Saúde", ((TextView) categorias.getChildAt(1)).getText().toString());
        categorias.getChildAt(1).performClick();
        filtro.findViewById(R.id.botaoFiltrarCategorias).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(filtro).getResultCode());
        // Hands the filter's result Intent back to the list screen as if the filter had returned.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, shadowOf(filtro).getResultIntent());
        // After filtering by "Saúde" only one row remains.
        esperar(() -> lista.getChildCount() == 1);
        assertEquals(Arrays.asList("Drogaria Central"), textos(lista, R.id.labelEmpresaLista));
    }

    @Test
    public void mostraOErroDoServidorEAFaltaDeConexao() throws Exception {
        posicionar();
        // With the first association's codigo changed to 9, the screen gets the server's "not
        // found" message as a toast.
        Servidor.dados().getAsJsonArray("associacoes").get(0).getAsJsonObject().addProperty("codigo", 9);
        abrir();
        esperar(() -> "Associação não encontrada.".equals(ShadowToast.getTextOfLatestToast()));

        semConexao();
        // The server is restarted in finally, so later steps and tests have it even if the wait
        // fails.
        try {
            abrir();
            esperar(() -> SEM_CONEXAO.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Servidor.iniciar();
        }

        // Restores the data changed above, so abrirDetalhes again finds four rows.
        Servidor.reiniciarDados();
        DetalhesBeneficioActivity detalhes = Robolectric.buildActivity(DetalhesBeneficioActivity.class, abrirDetalhes()).setup().get();
        // Submitting without setting a rating gives the range check toast.
        detalhes.findViewById(R.id.botaoAvaliar).performClick();
        esperar(() -> "Informe uma nota de 1 a 5.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sorting reuses the rows and cards: the one that showed Drogaria Central (no logo, no city)
     * shows Auto Peças Savassi with its logo and city.
     */
    @Test
    public void mostraLogoECidadeNaLinhaReaproveitada() throws Exception {
        // The first benefit gets a null Cidade, so the row that shows it hides its city.
        Servidor.dados().getAsJsonArray("beneficios").get(0).getAsJsonObject().add("Cidade", JsonNull.INSTANCE);
        posicionar();
        BeneficiosActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela, 4), cards = tela.findViewById(R.id.recyclerCardBeneficios);
        esperar(() -> cards.getChildCount() > 0);

        assertEquals("Auto Peças Savassi", ordenar(tela, lista, R.id.botaoFiltroAvaliacao, R.id.labelEmpresaLista).get(0));
        // A reused row must set the logo and city back to VISIBLE; a bind that only hides them
        // would leave them hidden.
        assertEquals(View.VISIBLE, lista.getChildAt(0).findViewById(R.id.imagemEmpresaLista).getVisibility());
        assertEquals(View.VISIBLE, lista.getChildAt(0).findViewById(R.id.labelCidadeLista).getVisibility());
        // The cards reorder separately from the list, so their first card is awaited on its own.
        esperar(() -> textos(cards, R.id.labelEmpresaCard).get(0).equals("Auto Peças Savassi"));
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.imagemEmpresaCard).getVisibility());
    }

    @Test
    public void mantemAOrdemAoVoltarDosDetalhes() throws Exception {
        posicionar();
        // The controller is kept so the same activity can be taken through its lifecycle below.
        ActivityController<BeneficiosActivity> controle = Robolectric.buildActivity(BeneficiosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BeneficiosActivity.class)).setup();
        RecyclerView lista = listaCarregada(controle.get(), 4);
        List<String> ordem = ordenar(controle.get(), lista, R.id.botaoFiltroFavoritos, R.id.labelEmpresaLista);
        // Only records the details Intent; no details screen is built.
        lista.getChildAt(0).performClick();

        // Simulates leaving the screen and coming back.
        controle.pause().stop().restart().start().resume();
        // Waits until the latest dialog is no longer showing, then drains the main looper so
        // posted updates run before the rows are read.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ordem, textos(lista, R.id.labelEmpresaLista));
    }

    /**
     * A benefit with only its longitude is listed and opens with its place as 0.0.
     */
    @Test
    public void listaUmBeneficioComUmaSoCoordenada() throws Exception {
        // Index 3 is Academia Pampulha in the default order; only its latitude is nulled.
        Servidor.dados().getAsJsonArray("beneficios").get(3).getAsJsonObject().add("Latitude", JsonNull.INSTANCE);
        posicionar();
        BeneficiosActivity tela = abrir();
        RecyclerView lista = listaCarregada(tela, 4);

        assertEquals("Academia Pampulha", textos(lista, R.id.labelEmpresaLista).get(3));
        lista.getChildAt(3).performClick();
        // Index 2 of the extra is the benefit's latitude, which reads "0.0" when missing.
        assertEquals("0.0", shadowOf(tela).getNextStartedActivity().getStringArrayExtra("PontosLocalizacao")[2]);
    }

    @Test
    public void mostraACardDeUmBeneficioSemCategoria() throws Exception {
        posicionar();
        BeneficiosActivity tela = abrir();
        RecyclerView cards = tela.findViewById(R.id.recyclerCardBeneficios);
        esperar(() -> cards.getChildCount() > 0);
        // Gson's fromJson(String) parses leniently, so single quotes are accepted. Fields not in
        // the JSON, such as the category, stay unset.
        ClasseBeneficio semCategoria = new Gson().fromJson("{'Empresa':'OTICA BOA VISTA','Distancia':'2.5'}", ClasseBeneficio.class);

        ((AdapterListaCardBeneficios) cards.getAdapter()).atualizarItens(Arrays.asList(semCategoria));
        // The card must still bind and show the distance "2.5" as "2.5 Km" without a category.
        esperar(() -> textos(cards, R.id.labelKmCard).equals(Arrays.asList("2.5 Km")));
    }
}

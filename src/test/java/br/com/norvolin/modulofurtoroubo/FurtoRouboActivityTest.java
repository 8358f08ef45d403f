/*
 * Robolectric tests for the theft and robbery notice screens: page switching, the vehicle picker,
 * assistance phone numbers, choosing the place by current location or by address search, sending a
 * notice, the history, and error messages. Each test logs in and drives the real activities
 * against the local test Servidor. Results between screens are handed over by hand with
 * receiveResult, using result code 1 and a JSON address in the "endereco" extra, which is what the
 * map and search screens return. Tests that stop the server restart it in a finally block.
 */
package br.com.norvolin.modulofurtoroubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.mapa.LocalizarEnderecoActivity;
import br.com.norvolin.modulofurtoroubo.mapa.MapaActivity;
import servidor.Servidor;

/**
 * Every test in the class runs with the GeocoderDeTeste shadow, so address lookups in these
 * screens go through it.
 */
@Config(shadows = GeocoderDeTeste.class)
public class FurtoRouboActivityTest extends TesteBase {

    /**
     * The exact toast shown when the server refuses the connection; it is package-visible rather
     * than private.
     */
    static final String SEM_CONEXAO = "Falha na comunicação com o servidor: Connection refused";

    /**
     * Logs in with the same account and password as the financial tests before the screen is
     * created and resumed.
     */
    private FurtoRouboActivity abrir() throws Exception {
        entrar("52998224725", "senha123");
        return Robolectric.buildActivity(FurtoRouboActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FurtoRouboActivity.class)).setup().get();
    }

    private static void ociosar() {
        // Runs the main looper's pending tasks, for example the spinner's selection callback after
        // setSelection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Opens the map screen as the notice form does, with the location permitted. */
    private MapaActivity abrirMapa(FurtoRouboActivity tela) {
        Application app = RuntimeEnvironment.getApplication();
        // The location permissions are granted before the click, so the form goes on to the map
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tela.findViewById(R.id.linhaLocalizacao).performClick();
        assertEquals("Configurando mapa, aguarde!", ShadowToast.getTextOfLatestToast());
        // peek leaves the intent queued, so oLocalVemDaLocalizacao can later take it with
        // getNextStartedActivityForResult to deliver the map's result.
        Intent paraMapa = shadowOf(tela).peekNextStartedActivityForResult().intent;
        assertEquals(MapaActivity.class.getName(), paraMapa.getComponent().getClassName());
        return Robolectric.buildActivity(MapaActivity.class, paraMapa).setup().get();
    }

    /** Fills the notice for the active car with the place the map returns, and confirms it. */
    private void preencherEEnviar(FurtoRouboActivity tela) {
        ((AppCompatSpinner) tela.findViewById(R.id.spinnerPlacas)).setSelection(1);
        // Position 1 is the active car; idling lets its details fill in before the form goes on.
        ociosar();
        // The map screen is started but never built; its answer is simulated below with a
        // hand-made address.
        tela.findViewById(R.id.linhaLocalizacao).performClick();
        ClasseEndereco endereco = new ClasseEndereco();
        endereco.setLogradouro("Praça da Liberdade");
        endereco.setNumero("450");
        endereco.setBairro("Funcionários");
        endereco.setCidade("Belo Horizonte");
        endereco.setEstado("MG");
        endereco.setCep("30140-010");
        endereco.setLatitude(-19.9320);
        endereco.setLongitude(-43.9380);
        // The address travels as Gson JSON under "endereco" with result code 1, in the same form
        // MapaActivity and LocalizarEnderecoActivity return.
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("endereco", new Gson().toJson(endereco)));
        ((TextView) tela.findViewById(R.id.txtReferenciaLocal)).setText("Perto do coreto");
        // Roubo is chosen as the type. Sending asks for confirmation in a framework AlertDialog,
        // and the test accepts it.
        tela.findViewById(R.id.rbRoubo).performClick();
        tela.findViewById(R.id.botaoEnviarAviso).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void abreETrocaDePagina() throws Exception {
        FurtoRouboActivity tela = abrir();
        ViewPager pager = tela.findViewById(R.id.viewPager);
        ViewGroup abas = (ViewGroup) ((ViewGroup) tela.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Novo Aviso", ((TextView) abas.getChildAt(0)).getText().toString());
        assertEquals("Histórico", ((TextView) abas.getChildAt(1)).getText().toString());

        // The bottom buttons and the tab strip must both move the pager, in both directions.
        tela.findViewById(R.id.botaoHistoricoFR).performClick();
        assertEquals(1, pager.getCurrentItem());
        abas.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        abas.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tela.findViewById(R.id.botaoAvisoFR).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aceitaVeiculoAtivoERecusaInativo() throws Exception {
        FurtoRouboActivity tela = abrir();
        AppCompatSpinner placas = tela.findViewById(R.id.spinnerPlacas);
        // The fields are searched from the window's decor view, which covers every view in the
        // activity's window.
        assertEquals("MARIA APARECIDA SOUZA", texto(tela.getWindow().getDecorView(), R.id.campoNomeProprietario));

        // Position 2 is an inactive car. Choosing it shows a toast and puts the spinner back on
        // position 0, whose vehicle field reads "---".
        placas.setSelection(2);
        ociosar();
        assertEquals("Veículo selecionado encontra-se INATIVO!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, placas.getSelectedItemPosition());
        assertEquals("---", texto(tela.getWindow().getDecorView(), R.id.campoVeiculo));

        // Choosing the active car at position 1 fills the model and chassis fields.
        placas.setSelection(1);
        ociosar();
        assertEquals("CHEVROLET-ONIX 1.0", texto(tela.getWindow().getDecorView(), R.id.campoVeiculo));
        assertEquals("9BGKS48U0LG123456", texto(tela.getWindow().getDecorView(), R.id.campoChassiVeiculo));
    }

    @Test
    public void mostraOsTelefonesDeAssistencia() throws Exception {
        FurtoRouboActivity tela = abrir();
        tela.findViewById(R.id.txtTelefoneAssistenciaMenuInferior).performClick();
        AlertDialog telefones = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists three assistance numbers plus the emergency line.
        assertEquals("08007654321", texto(telefones.getWindow().getDecorView(), R.id.txt_telefone_assistencia1));
        assertEquals("(31)3333-5555", texto(telefones.getWindow().getDecorView(), R.id.txt_telefone_assistencia2));
        assertEquals("(31)98888-0000", texto(telefones.getWindow().getDecorView(), R.id.txt_telefone_assistencia3));
        assertEquals("Ligar 190", texto(telefones.getWindow().getDecorView(), R.id.telefone_furto_roubo_padrao));

        // Tapping the second number opens an appcompat confirmation dialog, a different class from
        // the framework dialog above.
        telefones.findViewById(R.id.linear_ligar_assistencia2).performClick();
        androidx.appcompat.app.AlertDialog ligar = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ligar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, idling lets the dial intent be started; it carries the number exactly
        // as displayed, after "tel:".
        ociosar();
        Intent discar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:(31)3333-5555", discar.getDataString());
    }

    @Test
    public void oLocalVemDaLocalizacao() throws Exception {
        FurtoRouboActivity tela = abrir();
        MapaActivity mapa = abrirMapa(tela);
        Location fixo = new Location(LocationManager.GPS_PROVIDER);
        fixo.setLatitude(-19.9230);
        fixo.setLongitude(-43.9375);
        fixo.setTime(System.currentTimeMillis());
        // The simulated GPS fix reaches the map's location listener only after the looper runs.
        shadowOf((LocationManager) mapa.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fixo);
        ociosar();

        // Using the address asks for confirmation. Once confirmed, the map finishes with result
        // code 1.
        mapa.findViewById(R.id.botaoUsarEsteEndereco).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ociosar();
        ShadowActivity sombraMapa = shadowOf(mapa);
        assertEquals(1, sombraMapa.getResultCode());
        assertTrue(mapa.isFinishing());

        // The map's result intent is passed to the form unchanged; the form then shows the address
        // built for that fix.
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, 1, sombraMapa.getResultIntent());
        assertEquals("Avenida Afonso Pena, 1212 - Centro - Belo Horizonte/MG - CEP: 30130-005",
                texto(tela.getWindow().getDecorView(), R.id.txtLocalizacao));
    }

    @Test
    public void buscaUmEnderecoPeloNome() throws Exception {
        MapaActivity mapa = abrirMapa(abrir());
        // The other-address button starts the search screen for a result.
        mapa.findViewById(R.id.botaoOutroEndereco).performClick();
        Intent paraBusca = shadowOf(mapa).getNextStartedActivityForResult().intent;
        LocalizarEnderecoActivity busca = Robolectric.buildActivity(LocalizarEnderecoActivity.class, paraBusca).setup().get();

        ((SearchView) busca.findViewById(R.id.minhaSearchView)).setQuery("liberdade", true);
        ListView lista = busca.findViewById(R.id.listaEnderecos);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getCount());
        // populateItems lays out the ListView's rows, without which getChildAt would find no rows
        // to read.
        shadowOf(lista).populateItems();
        assertEquals("Praça da Liberdade, 450", ((TextView) lista.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Santa Efigênia - Belo Horizonte/MG", ((TextView) lista.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

        // Clicking result 1 returns code 1 with that result's address as JSON, latitude included.
        shadowOf(lista).performItemClick(1);
        assertEquals(1, shadowOf(busca).getResultCode());
        ClasseEndereco escolhido = new Gson().fromJson(shadowOf(busca).getResultIntent().getStringExtra("endereco"), ClasseEndereco.class);
        assertEquals("Rua da Liberdade", escolhido.getLogradouro());
        assertEquals(-19.9260, escolhido.getLatitude(), 1e-9);
    }

    @Test
    public void aBuscaMostraOAguardeAteAsRespostas() throws Exception {
        // The search screen is built alone with a bare intent.
        LocalizarEnderecoActivity busca = Robolectric.buildActivity(LocalizarEnderecoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalizarEnderecoActivity.class)).setup().get();
        ((SearchView) busca.findViewById(R.id.minhaSearchView)).setQuery("afonso pena", true);
        // A progress dialog shows as soon as the query is submitted and is dismissed once the
        // single result is set in the list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView lista = busca.findViewById(R.id.listaEnderecos);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void enviaOAvisoEOVeNoHistorico() throws Exception {
        FurtoRouboActivity tela = abrir();
        preencherEEnviar(tela);
        // A successful send shows the success toast and closes the form.
        esperar(() -> "Solicitaçao enviada com sucesso!!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tela.isFinishing());

        // The last stored notice holds the plate of the car at position 1, the type, the
        // coordinates and the formatted address built from the returned fields.
        JsonArray avisos = Servidor.dados().getAsJsonArray("avisosFurtoRoubo");
        JsonObject aviso = avisos.get(avisos.size() - 1).getAsJsonObject();
        assertEquals("ABC1D23", aviso.get("placaVeiculoAssociado").getAsString());
        assertEquals("Roubo", aviso.get("tipoOcorrencia").getAsString());
        assertEquals(-19.9320, aviso.get("latitude").getAsDouble(), 1e-9);
        assertEquals("Praça da Liberdade, 450 - Funcionários - Belo Horizonte/MG - CEP: 30140-010", aviso.get("localizacao").getAsString());

        // A fresh screen reloads the history. It must list two notices, with the new Roubo first
        // and the earlier Furto second.
        FurtoRouboActivity outra = abrir();
        RecyclerView historico = outra.findViewById(R.id.recyclerListaFurtoRoubo);
        esperar(() -> historico.getAdapter().getItemCount() == 2 && historico.getChildCount() == 2);
        assertTrue(texto(historico.getChildAt(0), R.id.txtTipoFurtoRoubo).startsWith("Roubo - "));
        assertEquals("Perto do coreto", texto(historico.getChildAt(0), R.id.txtReferenciaFurtoRoubo));
        assertEquals("Furto - 10/05/2023", texto(historico.getChildAt(1), R.id.txtTipoFurtoRoubo));
    }

    @Test
    public void mostraRetornoErroEFaltaDeConexao() throws Exception {
        FurtoRouboActivity tela = abrir();
        // Since the login the association has the car as no longer active.
        Servidor.dados().getAsJsonArray("membros").get(0).getAsJsonObject().getAsJsonArray("ListaVeiculos")
                .get(0).getAsJsonObject().addProperty("situacao", "INATIVO");
        preencherEEnviar(tela);
        esperar(() -> "O veículo ABC1D23 não está ativo na associação.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused notice is not stored, so only the notice already present remains.
        assertEquals(1, Servidor.dados().getAsJsonArray("avisosFurtoRoubo").size());

        // With the server stopped, opening a new screen makes the history request fail, and its
        // toast carries the connection error.
        Servidor.parar();
        try {
            abrir();
            // The history's request fails; Robolectric's network is a mobile one, not a fast one.
            esperar(() -> SEM_CONEXAO.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Servidor.iniciar();
        }
    }
}

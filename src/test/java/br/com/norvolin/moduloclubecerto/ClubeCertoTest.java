/*
 * Robolectric tests for the club module, entered from the home screen's drawer through Lancador's
 * entrarNaPrincipal and proximaTela. They cover choosing among companies, listing establishments,
 * the member's data screen, leaving the club, sign-up for an unregistered user and login errors.
 * MeuBusProvider keeps registrations in a static _registrados list that outlives each test. The
 * @After method clears it by reflection, and one test reads it to check the login controller has
 * left. Several tests edit Servidor.dados() before entering, so login and listing see the altered
 * data.
 */
package br.com.norvolin.moduloclubecerto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloclubecerto.estabelecimento.DadosUsuarioClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.login.ControleLoginClubeCerto;
import br.com.norvolin.moduloclubecerto.login.SelecionarEmpresaClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.login.WebViewClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.principal.PrincipalClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;
import br.com.norvolin.moduloclubecerto.util.MeuBusProvider;
import br.com.norvolin.modulologin.Lancador;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import servidor.Servidor;

public class ClubeCertoTest extends Lancador {

    @After
    public void esvaziarBusClubeCerto() throws Exception {
        // _registrados is private and static, so it is read by reflection with a null instance.
        Field registrados = MeuBusProvider.class.getDeclaredField("_registrados");
        registrados.setAccessible(true);
        ((List<?>) registrados.get(null)).clear();
    }

    /** The home's drawer entry "Clube Certo", chosen. */
    private static void escolherClubeCerto(PrincipalActivity principal) {
        Menu menu = ((NavigationView) principal.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are CharSequence, hence contentEquals. The loop does not stop at a match, so
            // every item with this title is performed.
            if ("Clube Certo".contentEquals(menu.getItem(i).getTitle())) {
                // Performs the item's action as a tap would, with no flags.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
    }

    /** Maria logged in at the home screen, which enters the club from its drawer. */
    private static PrincipalActivity entrarNoClube() {
        PrincipalActivity principal = entrarNaPrincipal(PrincipalActivity.class, "52998224725", "senha123");
        escolherClubeCerto(principal);
        return principal;
    }

    /**
     * Maria enters the club from the home screen, with the association's code, and its home opens.
     */
    private static PrincipalClubeCertoActivity abrirClube() throws Exception {
        // The club home is built from the Intent proximaTela takes from the home screen after the
        // drawer choice.
        PrincipalClubeCertoActivity clube = Robolectric.buildActivity(PrincipalClubeCertoActivity.class, proximaTela(entrarNoClube())).setup().get();
        // The default data gives three establishments.
        esperar(() -> ((RecyclerView) clube.findViewById(R.id.recyclerEstabelecimentos)).getChildCount() == 3);
        return clube;
    }

    private static Intent escolherNoMenu(PrincipalClubeCertoActivity clube, int item) {
        ((NavigationView) clube.findViewById(R.id.navigation_clube_certo)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(clube).getNextStartedActivity();
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void comVariasEmpresasOAssociadoEscolheUma() throws Exception {
        Intent escolha = escolherNoMenu(abrirClube(), R.id.drawer_item_selecionar_empresa);
        assertEquals(SelecionarEmpresaClubeCertoActivity.class.getName(), escolha.getComponent().getClassName());
        SelecionarEmpresaClubeCertoActivity selecao = Robolectric.buildActivity(SelecionarEmpresaClubeCertoActivity.class, escolha).setup().get();

        ListView empresas = selecao.findViewById(R.id.listaEmpresasClubeCerto);
        // The user belongs to two companies; item 1 is the second one.
        assertEquals(2, empresas.getAdapter().getCount());
        assertEquals("Norvolin Proteção Veicular", empresas.getAdapter().getItem(0));
        shadowOf(empresas).performItemClick(1);

        Intent principal = shadowOf(selecao).getNextStartedActivity();
        // The selection screen finishes once it starts the club home.
        assertTrue(selecao.isFinishing());
        // Checks only that CLEAR_TOP is set; other flags are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, principal.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PrincipalClubeCertoActivity clube = Robolectric.buildActivity(PrincipalClubeCertoActivity.class, principal).setup().get();
        RecyclerView lista = clube.findViewById(R.id.recyclerEstabelecimentos);
        // After switching company only one establishment is listed.
        esperar(() -> lista.getChildCount() == 1);
        // The title now shows the chosen company's name.
        assertEquals("Norvolin Motos", texto(clube.getWindow().getDecorView(), R.id.text_title_activity));
        assertEquals("Oficina Duas Rodas", texto(lista.getChildAt(0), R.id.nomeEstabelecimentoClubeCerto));
    }

    @Test
    public void mostraOsEstabelecimentosDaEmpresa() throws Exception {
        PrincipalClubeCertoActivity clube = abrirClube();

        RecyclerView lista = clube.findViewById(R.id.recyclerEstabelecimentos);
        // The progress bar is hidden once the list has loaded.
        assertEquals(View.INVISIBLE, clube.findViewById(R.id.progress_clube_certo).getVisibility());
        View primeiro = lista.getChildAt(0);
        assertEquals("Auto Peças Central", texto(primeiro, R.id.nomeEstabelecimentoClubeCerto));
        assertEquals("Automotivo", texto(primeiro, R.id.categoriaEstabelecimento));
        assertEquals("15%", texto(primeiro, R.id.txtDesconto));
        // Discount labels can be a percentage or a text such as "Até 20%". The third row, with no
        // discount, hides the label with GONE.
        assertEquals("Até 20%", texto(lista.getChildAt(1), R.id.txtDesconto));
        assertEquals(View.GONE, lista.getChildAt(2).findViewById(R.id.txtDesconto).getVisibility());
        // Picasso hands its images over after a delay, by the clock Robolectric holds still.
        esperar(() -> {
            // Each check moves the clock 100 ms before looking at the logo.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) primeiro.findViewById(R.id.logo_estabelecimento)).getDrawable() != null;
        });
    }

    @Test
    public void umEstabelecimentoSemLogoMostraSeusDados() throws Exception {
        // The first establishment's marca is replaced before entering, and its row must still show
        // name and discount.
        Servidor.dados().getAsJsonArray("clubeCertoEstabelecimentos").get(0).getAsJsonObject().addProperty("marca", "");
        View primeiro = ((RecyclerView) abrirClube().findViewById(R.id.recyclerEstabelecimentos)).getChildAt(0);

        assertEquals("Auto Peças Central", texto(primeiro, R.id.nomeEstabelecimentoClubeCerto));
        assertEquals("15%", texto(primeiro, R.id.txtDesconto));
    }

    @Test
    public void oControleDoLoginDeixaOBusAoTerAResposta() throws Exception {
        abrirClube();
        Field registrados = MeuBusProvider.class.getDeclaredField("_registrados");
        registrados.setAccessible(true);
        // No ControleLoginClubeCerto may stay registered once login has answered.
        for (Object registrado : (List<?>) registrados.get(null)) {
            assertFalse(registrado instanceof ControleLoginClubeCerto);
        }
    }

    @Test
    public void meusDadosMostraORegistroDoAssociadoNaEmpresa() throws Exception {
        Intent dados = escolherNoMenu(abrirClube(), R.id.drawer_item_meus_dados);

        View tela = Robolectric.buildActivity(DadosUsuarioClubeCertoActivity.class, dados).setup().get().getWindow().getDecorView();
        assertEquals("MARIA APARECIDA SOUZA", texto(tela, R.id.txtNomeClubeCerto));
        // The CPF is shown formatted with dots and a dash.
        assertEquals("529.982.247-25", texto(tela, R.id.txtCpfClubeCerto));
        assertEquals("maria@exemplo.com.br", texto(tela, R.id.txtEmailClubeCerto));
        assertEquals("Norvolin Proteção Veicular", texto(tela, R.id.txtEmpresaClubeCerto));
    }

    @Test
    public void sairVoltaATelaDeOndeOClubeFoiAberto() throws Exception {
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        PrincipalClubeCertoActivity clube = abrirClube();

        Intent volta = escolherNoMenu(clube, R.id.drawer_item_sair);

        assertEquals(PrincipalActivity.class.getName(), volta.getComponent().getClassName());
        // Checks the flags by equality, so exactly these two must be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, volta.getFlags());
        assertTrue(clube.isFinishing());
        // Leaving clears the stored company login.
        assertNull(new GlobalsClubeCerto(clube).consultarLoginEmpresa());
        // The stored login path becomes the login activity's class name.
        assertEquals("br.com.norvolin.modulologin.controllers.LoginActivity", globals.consultarPathLogin());
    }

    @Test
    public void umCpfSemCadastroNoClubeVaiAoCadastro() throws Exception {
        // Without the club's user collection the CPF is not found, so the flow goes to sign-up.
        Servidor.dados().remove("clubeCertoUsuarios");
        WebViewClubeCertoActivity cadastro = Robolectric.buildActivity(WebViewClubeCertoActivity.class, proximaTela(entrarNoClube())).setup().get();

        assertEquals("CPF não cadastrado no Clube Certo. Faça seu cadastro.", ShadowToast.getTextOfLatestToast());
        // The WebView loads the sign-up URL from the app's string resources.
        assertEquals(cadastro.getString(R.string.url_cadastro_clube_certo), shadowOf((WebView) cadastro.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void umaEmpresaSemRegistroAtivoEOClubeForaDoArSaoErros() throws Exception {
        // With ativo "0" no active company is found; login fails with a toast and starts no
        // screen.
        Servidor.dados().getAsJsonArray("clubeCertoUsuarios").get(0).getAsJsonObject().addProperty("ativo", "0");
        PrincipalActivity principal = entrarNoClube();
        esperar(() -> "Não foi possível realizar login: Não foi encontrado nenhuma empresa com o código 1".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(principal).getNextStartedActivity());

        Servidor.parar();
        try {
            // Resets toasts so the count below sees only this attempt's toast.
            ShadowToast.reset();
            escolherClubeCerto(principal);
            esperar(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            // The server is restarted in finally before asserting, so a failed wait still leaves
            // it running.
            Servidor.iniciar();
        }
        assertEquals("Falha na comunicação com o servidor: Connection refused", ShadowToast.getTextOfLatestToast());
        // A failed connection starts no screen either.
        assertNull(shadowOf(principal).getNextStartedActivity());
    }
}

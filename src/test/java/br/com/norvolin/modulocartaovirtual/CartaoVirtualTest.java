/*
 * Robolectric tests for the virtual card. They cover choosing a vehicle on the selection screen,
 * the front face's member and vehicle data, flipping the card by tapping, and the warning for a
 * user with no vehicle. abrirCartao logs in, reads the first vehicle from the user data Globals
 * stored, and passes it as the VeiculoSelecionado extra. faceVisivel moves the ViewPager's scroll
 * along by hand and returns the visible face of the single visible page.
 */
package br.com.norvolin.modulocartaovirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualActivity;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity;

public class CartaoVirtualTest extends TesteBase {

    private CartaoVirtualActivity abrirCartao() throws Exception {
        entrar("52998224725", "senha123");
        // The vehicle comes from the user data stored at login, so entrar must run first.
        ClasseVeiculo veiculo = new Globals(RuntimeEnvironment.getApplication()).consultarDadosUsuario().getListaVeiculos().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartaoVirtualActivity.class);
        intent.putExtra("VeiculoSelecionado", veiculo);
        return Robolectric.buildActivity(CartaoVirtualActivity.class, intent).setup().get();
    }

    /**
     * The card's face the user sees: the one shown by the page the page turn leaves visible.
     */
    private View faceVisivel(CartaoVirtualActivity tela) {
        ViewPager pager = tela.findViewById(R.id.meu_view_pager);
        // Waits for both pages, since faces are read from whichever one is visible.
        esperar(() -> pager.getChildCount() == 2);
        // Robolectric draws no frames: the page turn's scroll is moved on as each frame would.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        View face = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View pagina = pager.getChildAt(i);
            if (pagina.getVisibility() == View.VISIBLE) {
                // At most one page may be visible. A second visible page fails here.
                assertEquals(null, face);
                View frente = pagina.findViewById(R.id.cardCartaoFrente);
                // When the front is not visible, the back is returned without checking its own
                // visibility.
                face = frente.getVisibility() == View.VISIBLE ? frente : pagina.findViewById(R.id.cardCartaoVerso);
            }
        }
        return face;
    }

    private static String texto(View face, int id) {
        return ((TextView) face.findViewById(id)).getText().toString();
    }

    @Test
    public void escolheUmDosVeiculosAtivosEAbreSeuCartao() throws Exception {
        entrar("52998224725", "senha123");
        CartaoVirtualSelecaoPlacaActivity tela = Robolectric.buildActivity(CartaoVirtualSelecaoPlacaActivity.class).setup().get();

        RecyclerView lista = tela.findViewById(R.id.recyclerCartaoVirtual);
        esperar(() -> lista.getChildCount() > 0);
        // The adapter holds a single vehicle for this user.
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("ABC1D23", ((TextView) lista.getChildAt(0).findViewById(R.id.txtPlacaVeiculo)).getText().toString());
        lista.getChildAt(0).performClick();

        ShadowActivity.IntentForResult cartao = shadowOf(tela).getNextStartedActivityForResult();
        // The card screen is started for a result with request code 0.
        assertEquals(0, cartao.requestCode);
        assertEquals(CartaoVirtualActivity.class.getName(), cartao.intent.getComponent().getClassName());
        assertEquals("ONIX 1.0", ((ClasseVeiculo) cartao.intent.getSerializableExtra("VeiculoSelecionado")).getModelo());

        // A cancelled result from the card screen must make the selection screen finish.
        shadowOf(tela).receiveResult(cartao.intent, Activity.RESULT_CANCELED, null);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void aFrenteDoCartaoMostraOAssociadoEOVeiculo() throws Exception {
        CartaoVirtualActivity tela = abrirCartao();

        View face = faceVisivel(tela);
        assertEquals(R.id.cardCartaoFrente, face.getId());
        assertEquals("MARIA APARECIDA SOUZA", texto(face, R.id.txtAssociado));
        assertEquals("52998224725", texto(face, R.id.txtCpf));
        assertEquals("ABC1D23", texto(face, R.id.txtPlaca));
        assertEquals("ONIX 1.0", texto(face, R.id.txtModelo));
        assertEquals("15/03/2019", texto(face, R.id.txtAtivacao));
        assertEquals("1001", texto(face, R.id.txtMatricula));
    }

    @Test
    public void umToqueViraOCartaoEOutroODesvira() throws Exception {
        CartaoVirtualActivity tela = abrirCartao();
        faceVisivel(tela);

        tela.findViewById(R.id.areaVirarCartao).performClick();
        // faceVisivel runs the scroll steps again, so the flip settles before the face is read.
        assertEquals(R.id.cardCartaoVerso, faceVisivel(tela).getId());

        tela.findViewById(R.id.areaVirarCartao).performClick();
        assertEquals(R.id.cardCartaoFrente, faceVisivel(tela).getId());
    }

    @Test
    public void semVeiculoOAssociadoEAvisado() throws Exception {
        entrar("11144477735", "joao2024");
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        ClasseAssociado associado = globals.consultarDadosUsuario();
        // The vehicle list is emptied and written back to stored user data before the screen
        // opens.
        associado.setListaVeiculos(new ArrayList<ClasseVeiculo>());
        globals.gravarDadosUsuario(associado);

        // The toast is shown during setup, so it is read without waiting.
        Robolectric.buildActivity(CartaoVirtualSelecaoPlacaActivity.class).setup();
        assertEquals("Usuário sem veículo cadastrado.", ShadowToast.getTextOfLatestToast());
    }
}

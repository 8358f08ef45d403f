/*
 * Checks the bus's delivery rules with a real association query. A receiver registered twice gets
 * exactly one answer, on the main thread, even after desRegistrar is called from another class. A
 * receiver gets nothing once desRegistrar is called from this class after registering it.
 */
package br.com.norvolin.genericos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociacao.repositorio.AssociacaoRepositorio;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;

public class BusProviderTest extends TesteBase {

    public static class Tela {
        final List<AssociacaoEvento> eventos = new ArrayList<>();
        boolean naThreadPrincipal;

        @Retorno
        public void retornoDadosAssociacao(AssociacaoEvento evento) {
            // Recorded so the test can assert that delivery ran on the main looper.
            naThreadPrincipal = Looper.myLooper() == Looper.getMainLooper();
            eventos.add(evento);
        }
    }

    @Test
    public void aRespostaChegaATelaRegistradaMesmoQuandoOutraSeDesregistra() {
        Tela tela = new Tela();
        BusProvider.registrar(tela);
        // Registered twice on purpose; the later assertion that exactly one event arrived shows a
        // duplicate registration does not double the delivery.
        BusProvider.registrar(tela);
        // desRegistrar is called from the class OutraTela, like a screen closing while this one
        // waits for its answer.
        OutraTela.pararTela();

        new AssociacaoRepositorio(RuntimeEnvironment.getApplication()).consultarDadosAssociacao("{'codigoAssociacao': 1}");
        // esperar runs the main looper until the event arrives and fails after ten seconds.
        esperar(() -> !tela.eventos.isEmpty());

        assertEquals(1, tela.eventos.size());
        assertTrue(tela.naThreadPrincipal);
        assertTrue(tela.eventos.get(0).retornoAssociacao.get("Sucesso").getAsBoolean());
        assertEquals("08001234567", tela.eventos.get(0).retornoAssociacao.getAsJsonObject("Associacao").get("telefoneAssistencia").getAsString());
    }

    @Test
    public void aTelaQueSeDesregistraNaoRecebeMais() {
        Tela tela = new Tela();
        BusProvider.registrar(tela);
        BusProvider.desRegistrar();

        // Posted directly, with no request, so an empty list afterwards means the unregistered
        // receiver got nothing.
        BusProvider.post(new AssociacaoEvento());

        assertTrue(tela.eventos.isEmpty());
    }
}

/**
 * Another screen's class, which stops while the first screen waits for its answer.
 */
class OutraTela {
    /**
     * Package-private and static, called only by the first test so that desRegistrar runs from a
     * class other than the test.
     */
    static void pararTela() {
        BusProvider.desRegistrar();
    }
}

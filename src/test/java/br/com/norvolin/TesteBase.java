package br.com.norvolin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.norvolin.genericos.util.BusProvider;
import servidor.Servidor;

/**
 * Starts the stand-in server once, puts its data back before each test, and empties the bus after
 * it (screens a test leaves open are never stopped).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        Servidor.iniciar();
    }

    @Before
    public void reiniciarDados() throws Exception {
        Servidor.reiniciarDados();
    }

    @After
    public void esvaziarBus() throws Exception {
        Field registrados = BusProvider.class.getDeclaredField("_registrados");
        registrados.setAccessible(true);
        ((List<?>) registrados.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds, as the server's answers arrive from a worker
     * thread; fails after ten seconds.
     */
    protected static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                fail("A condição não se cumpriu a tempo.");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

package br.com.norvolin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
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
     * Logs the member in at the server and keeps what the login screen keeps: the association, the
     * member with its vehicles, the Token, the keys, the login and the password.
     */
    protected static void entrar(String cpf, String senha) throws Exception {
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        JsonObject corpo = new JsonObject();
        corpo.addProperty("codigoAssociacao", 1);
        corpo.addProperty("login", cpf);
        corpo.addProperty("senha", senha);
        corpo.addProperty("versaoApp", "3.0.0");
        JsonObject resposta = Servidor.responder("Associado/consultarAssociado", corpo);
        JsonObject associacao = Servidor.responder("Associacao/consultarDadosAssociacao", corpo).getAsJsonObject("Associacao");

        ClasseAssociado associado = gson.fromJson(resposta.get("Associado"), ClasseAssociado.class);
        associado.setListaVeiculos(Arrays.asList(gson.fromJson(resposta.get("ListaVeiculos"), ClasseVeiculo[].class)));
        associado.setLogin(cpf);
        associado.setSenha(senha);
        globals.gravarVersaoApp("3.0.0");
        globals.gravarDadosAssociacao(gson.fromJson(associacao, ClasseAssociacao.class));
        globals.gravarTokenSessaoUsuario(resposta.get("Token").getAsString());
        globals.gravarChavePrivadaUsuario(resposta.get("ChavePrivadaUsuario").getAsString());
        globals.gravarChavePrivadaV2Usuario(resposta.get("ChavePrivadaV2Usuario").getAsString());
        globals.gravarChavePayments(resposta.get("ChavePaymentsUsuario").getAsString());
        globals.gravarLogin(cpf);
        globals.gravarSenha(senha);
        globals.gravarCodigoAssociacaoLoginUsuario(resposta.get("CodigoAssociacao").getAsInt());
        globals.gravarDadosUsuario(associado);
        globals.gravarAutenticacaoExtra(gson.fromJson(resposta.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class));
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

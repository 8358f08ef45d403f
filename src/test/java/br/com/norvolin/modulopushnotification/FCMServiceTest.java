/*
 * Checks that a push token handed to FCMService before any login reaches the server when the
 * member logs in, with the login CPF and the system name. The token is given first and the login
 * made after; registration is asynchronous, so the test waits for tokensPush to appear.
 */
package br.com.norvolin.modulopushnotification;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.norvolin.modulologin.Lancador;
import servidor.Servidor;

public class FCMServiceTest extends Lancador {

    @Test
    public void oTokenQueOFirebaseEntregaERegistradoNoLogin() {
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-do-firebase");

        digitarLogin(abrirApp(), "52998224725", "senha123");

        esperar(() -> Servidor.dados().has("tokensPush"));
        JsonObject token = Servidor.dados().getAsJsonArray("tokensPush").get(0).getAsJsonObject();
        assertEquals("token-do-firebase", token.get("token").getAsString());
        assertEquals("52998224725", token.get("usuario").getAsString());
        assertEquals("Android", token.get("sistemaOperacional").getAsString());
    }
}

package servidor;

import com.google.gson.JsonObject;

/**
 * Stand-in for the card payment gateway (billing), which can't be had here: it charges nothing and
 * answers every charge as not paid. Only a test may put a gateway that approves in its place.
 */
public class GatewayPagamento {

    public interface Cobranca {
        boolean cobrar(JsonObject cartao, double valor);
    }

    public static Cobranca cobranca = (cartao, valor) -> false;
}

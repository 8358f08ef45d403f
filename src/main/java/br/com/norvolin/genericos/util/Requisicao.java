package br.com.norvolin.genericos.util;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.R;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * The repositories' request, as BeneficioRepositorio sends it: a JSON body POSTed to
 * R.string.ENDERECOCONEXAO + metodo. The answer, or the error text, is put in the event, and the
 * event is posted on the bus: exactly one event a request.
 */
public class Requisicao {

    public interface Resposta {
        void preencher(JsonObject retorno, String mensagemErro);
    }

    public static void enviar(Context contexto, String metodo, String corpo, final Object evento, final Resposta resposta) {

        String url = contexto.getResources().getString(R.string.ENDERECOCONEXAO) + metodo;

        try {
            // The error text describes the connection as it was when the request began.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(contexto);
            final boolean isMobile = NetworkHelper.isMobileConnected(contexto);
            final boolean isFast = NetworkHelper.isConnectedFast(contexto);

            new IonHelper.Builder<>(contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(corpo)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject jsonObject) {
                            resposta.preencher(jsonObject, null);
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            resposta.preencher(null, UtilsMobile.validarErroRequisicao(e, info, isMobile, isFast));
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sends the discount club's two requests, login and establishments, through one private sender
 * that builds the URL from a base string resource plus the method name. Each public method creates
 * a new event and passes an anonymous Resposta that writes the body or the error into that event's
 * own fields. When IonHelper answers, the sender fills the event and then posts it on
 * MeuBusProvider. Each request therefore gets a separate event object, and a handler reads either
 * the text body or the error text, never both.
 */
package br.com.norvolin.moduloclubecerto.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloclubecerto.R;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.repositorio.eventos.EstabelecimentosEvento;
import br.com.norvolin.moduloclubecerto.repositorio.eventos.LoginEvento;
import br.com.norvolin.moduloclubecerto.util.MeuBusProvider;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The discount club's API, at R.string.ENDERECOCONEXAO_CLUBECERTO. Each request POSTs JSON and
 * posts one event on MeuBusProvider with the body as it came (text), or the error text.
 */
public class RepositorioClubeCerto {

    /**
     * Lets the shared sender fill event types it does not know. On success retorno holds the body
     * and mensagemErro is null; on failure it is the other way round.
     */
    private interface Resposta {
        void preencher(String retorno, String mensagemErro);
    }

    private Context _contexto;

    public RepositorioClubeCerto(Context context) {
        _contexto = context;
    }

    public void efetuarLogin(EntradaLoginClubeCertoDTO entradaLoginClubeCertoDTO) {
        final LoginEvento loginEvento = new LoginEvento();
        // The login body is the DTO serialized by Gson field by field, so its field names are the
        // JSON keys.
        enviar("login", new Gson().toJson(entradaLoginClubeCertoDTO), loginEvento, new Resposta() {
            @Override
            public void preencher(String retorno, String mensagemErro) {
                loginEvento.retornoLogin = retorno;
                loginEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void consultarEstabelecimentos(String codigoEmpresa) {
        JsonObject corpo = new JsonObject();
        // The body holds a single field, for example {"codigoEmpresa":"42"} for code "42".
        corpo.addProperty("codigoEmpresa", codigoEmpresa);
        final EstabelecimentosEvento estabelecimentosEvento = new EstabelecimentosEvento();
        enviar("estabelecimentos", corpo.toString(), estabelecimentosEvento, new Resposta() {
            @Override
            public void preencher(String retorno, String mensagemErro) {
                estabelecimentosEvento.retornoEstabelecimentos = retorno;
                estabelecimentosEvento.mensagemErro = mensagemErro;
            }
        });
    }

    private void enviar(String metodo, String corpo, final Object evento, final Resposta resposta) {
        try {
            // Nothing is inserted between the base address and the method name, so the resource
            // must already end where "login" or "estabelecimentos" can be appended.
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO_CLUBECERTO) + metodo;
            // The connection state is read before sending, so onError can turn the exception into
            // a message that reflects the network as it was when the request left.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            final boolean isFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<String>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(corpo)
                    .asString(new IonHelper.IonHelperListener<String>() {
                        @Override
                        public void onResult(String texto) {
                            // The event is filled before it is posted, so handlers never receive
                            // an empty event.
                            resposta.preencher(texto, null);
                            MeuBusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            resposta.preencher(null, UtilsMobile.validarErroRequisicao(e, info, isMobile, isFast));
                            MeuBusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            // If anything throws while the request is being set up, the exception is only printed
            // and no event is posted, so a screen waiting on the bus gets no answer.
            e.printStackTrace();
        }
    }
}

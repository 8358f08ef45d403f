/*
 * Wraps the benefit endpoints: listing benefits, sending a rating and listing categories. The
 * first two build the request directly with IonHelper and fill their event in the success or error
 * listener. The third delegates to Requisicao.enviar with a callback that copies the response and
 * the error message into the event. A subscriber must already be registered on the bus before
 * calling, since results arrive only as events.
 */
package br.com.norvolin.modulobeneficios.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficioAvaliacaoEvento;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;
import br.com.norvolin.modulobeneficios.repositorio.eventos.CategoriaBeneficioEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Sends POST requests to endpoints under R.string.ENDERECOCONEXAO. Each outcome is reported as an
 * event on the app's bus (genericos.util.BusProvider), and nothing is returned to the caller.
 */
public class BeneficioRepositorio {

    /**
     * Used for string resources, network-state queries and as the context of each IonHelper
     * request; it is held for as long as the repository lives.
     */
    private Context _contexto;

    public BeneficioRepositorio(Context context) {
        _contexto = context;
    }

    public void consultarBeneficios(ClasseEntradaBeneficios classeEntradaBeneficios) {

        // Full URL is the configured base address followed by the endpoint path.
        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Beneficios/consultarBeneficiosAssociacao";
        Gson gson = new Gson();
        // The input object is serialised to JSON here and sent as the raw request body.
        String beneficiosConsulta = gson.toJson(classeEntradaBeneficios);
        // Final so both listener callbacks can fill the same event; each call creates its own
        // event.
        final BeneficiosEvento beneficiosEvento = new BeneficiosEvento();

        try {
            // Network state is captured when the request is sent and given to
            // validarErroRequisicao, so an error message reflects the connection at that moment.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            final boolean isFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(beneficiosConsulta)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject jsonObject) {
                            // On success only the response object is set on the event before it is
                            // posted.
                            beneficiosEvento.retornoBeneficios = jsonObject;
                            BusProvider.post(beneficiosEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the message comes from the exception plus the network
                            // state captured above, and retornoBeneficios is left unset.
                            beneficiosEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, info, isMobile, isFast);
                            BusProvider.post(beneficiosEvento);
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request is only logged, and no event is posted in
            // that case.
            e.printStackTrace();
        }
    }

    /**
     * The body arrives already serialised as JSON and is sent unchanged.
     */
    public void enviarAvaliacaoBeneficio(String classeEntradaAvaliacaoBeneficio) {

        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Beneficios/avaliarBeneficioAssociacao";
        final BeneficioAvaliacaoEvento beneficioAvaliacaoEvento = new BeneficioAvaliacaoEvento();

        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobile = NetworkHelper.isMobileConnected(_contexto);
            final boolean isFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(classeEntradaAvaliacaoBeneficio)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject jsonObject) {
                            beneficioAvaliacaoEvento.retornoBeneficioAvaliacao = jsonObject;
                            BusProvider.post(beneficioAvaliacaoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            beneficioAvaliacaoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, info, isMobile, isFast);
                            BusProvider.post(beneficioAvaliacaoEvento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same event instance is passed to Requisicao.enviar and filled by the callback below.
     */
    public void consultarCategoriasBeneficio(ClasseEntradaBeneficios classeEntradaBeneficios) {
        final CategoriaBeneficioEvento categoriaBeneficioEvento = new CategoriaBeneficioEvento();
        Requisicao.enviar(_contexto, "Beneficios/consultarCategoriasBeneficio", new Gson().toJson(classeEntradaBeneficios), categoriaBeneficioEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                // FiltroCategoriaActivity treats a null mensagemErro as success and then reads
                // "ListaCategoriasBeneficio" from retornoCategorias.
                categoriaBeneficioEvento.retornoCategorias = retorno;
                categoriaBeneficioEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

/*
 * Asks the server for the association's branches through the shared Requisicao sender and posts a
 * FilialAssociacaoEvento with the JSON answer or the error text.
 */
package br.com.norvolin.modulofaleconosco.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;

import com.google.gson.JsonObject;

/**
 * The request for the association's branches; it posts one event with the answer or the error text.
 */
public class FilialRepositorio {

    private Context _contexto;

    public FilialRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * Takes the request body already serialized; building it is left to the caller.
     */
    public void consultarFiliaisAssociacao(String entradaFiliais) {
        final FilialAssociacaoEvento filialEvento = new FilialAssociacaoEvento();
        // The path is relative. Requisicao.enviar joins it to the base address, and it calls
        // preencher before the event is posted.
        Requisicao.enviar(_contexto, "Filiais/consultarFiliaisAssociacao", entradaFiliais, filialEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                filialEvento.retornoFilial = retorno;
                filialEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

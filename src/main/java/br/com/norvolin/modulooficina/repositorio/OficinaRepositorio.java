/*
 * Turns the workshops query into JSON with Gson and sends it through Requisicao.enviar, with a
 * fresh event that the callback fills.
 */
package br.com.norvolin.modulooficina.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.modulooficina.dto.ClasseEntradaOficinasAssociacao;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The workshops' requests. Each posts one event with the answer or the error text.
 */
public class OficinaRepositorio {

    private Context _contexto;

    public OficinaRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * Unlike the theft and login calls that take text, this one takes the DTO object and
     * serialises it itself; a null argument becomes the JSON text "null".
     */
    public void consultarOficinas(ClasseEntradaOficinasAssociacao classeEntradaOficinasAssociacao) {
        final OficinasEvento oficinasEvento = new OficinasEvento();
        Requisicao.enviar(_contexto, "Oficinas/consultarOficinasAssociacao", new Gson().toJson(classeEntradaOficinasAssociacao), oficinasEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                oficinasEvento.retornoOficinas = retorno;
                oficinasEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

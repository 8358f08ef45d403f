package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the association's data: the server's JSON, or the error text when the request failed.
 */
public class AssociacaoEvento {
    public JsonObject retornoAssociacao;
    public String mensagemErro;
}

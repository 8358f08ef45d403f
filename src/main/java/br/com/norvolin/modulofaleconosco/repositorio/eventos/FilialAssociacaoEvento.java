package br.com.norvolin.modulofaleconosco.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The association's branches: the server's JSON, or the error text when the request failed.
 */
public class FilialAssociacaoEvento {
    public JsonObject retornoFilial;
    public String mensagemErro;
}

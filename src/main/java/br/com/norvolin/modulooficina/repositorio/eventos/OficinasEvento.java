package br.com.norvolin.modulooficina.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the workshops query: the server's JSON, or the error text when the request failed.
 */
public class OficinasEvento {
    public JsonObject retornoOficinas;
    public String mensagemErro;
}

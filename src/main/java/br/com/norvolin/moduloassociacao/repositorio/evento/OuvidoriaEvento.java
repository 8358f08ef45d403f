package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the ouvidoria message sent: the server's JSON, or the error text when the request failed.
 */
public class OuvidoriaEvento {
    public JsonObject retornoOuvidoria;
    public String mensagemErro;
}

package br.com.norvolin.modulologin.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to an audit term's acceptance: the server's JSON, or the error text when the request
 * failed.
 */
public class AuditoriaEvento {
    public JsonObject retornoAuditoriaEvento;
    public String mensagemErro;
}

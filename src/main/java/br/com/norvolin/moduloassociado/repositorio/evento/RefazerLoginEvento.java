package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the session renewal, or the error text when the request failed.
 */
public class RefazerLoginEvento {
    public JsonObject retornoRefazerLogin;
    public String mensagemErro;
}

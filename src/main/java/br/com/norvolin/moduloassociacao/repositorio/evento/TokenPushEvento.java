package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the push token registration: the server's JSON, or the error text when the request failed.
 */
public class TokenPushEvento {
    public JsonObject retornoTokenPush;
    public String mensagemErro;
}

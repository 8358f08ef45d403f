package br.com.norvolin.modulologin.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the login: the server's JSON, or the error text when the request failed.
 */
public class LoginEvento {
    public JsonObject retornoLogin;
    public String mensagemErro;
}

package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the member's data (the same the login gives), or the error text when the request failed.
 */
public class AssociadoEvento {
    public JsonObject retornoLogin;
    public String mensagemErro;
}

package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the change of the password, or the error text when the request failed.
 */
public class NovaSenhaEvento {
    public JsonObject retornoNovaSenha;
    public String mensagemErro;
}

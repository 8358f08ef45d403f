package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the password reminder, or the error text when the request failed.
 */
public class LembrarSenhaEvento {
    public JsonObject retornoLembrarSenha;
    public String mensagemErro;
}

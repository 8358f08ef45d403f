package br.com.norvolin.modulofurtoroubo.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the theft or robbery notice sent: the server's JSON, or the error text when the request failed.
 */
public class FurtoRouboEvento {
    public JsonObject retornoFurtoRoubo;
    public String mensagemErro;
}

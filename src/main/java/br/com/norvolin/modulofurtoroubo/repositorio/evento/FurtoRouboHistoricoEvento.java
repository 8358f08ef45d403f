package br.com.norvolin.modulofurtoroubo.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The member's notice history: the server's JSON, or the error text when the request failed.
 */
public class FurtoRouboHistoricoEvento {
    public JsonObject retornoFurtoRoubo;
    public String mensagemErro;
}

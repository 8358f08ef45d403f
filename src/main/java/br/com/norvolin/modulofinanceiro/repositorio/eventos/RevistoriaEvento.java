package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to a re-inspection request, or the error text.
 */
public class RevistoriaEvento {
    public JsonObject retornoRevistoria;
    public String mensagemErro;
}

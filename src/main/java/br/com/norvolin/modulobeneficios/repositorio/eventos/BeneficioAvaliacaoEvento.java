package br.com.norvolin.modulobeneficios.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to a benefit's rating: the server's JSON, or the error text when the request failed.
 */
public class BeneficioAvaliacaoEvento {
    public JsonObject retornoBeneficioAvaliacao;
    public String mensagemErro;
}

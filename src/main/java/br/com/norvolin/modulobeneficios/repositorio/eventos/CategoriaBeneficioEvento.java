package br.com.norvolin.modulobeneficios.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the benefit categories query: the server's JSON, or the error text when the request failed.
 */
public class CategoriaBeneficioEvento {
    public JsonObject retornoCategorias;
    public String mensagemErro;
}

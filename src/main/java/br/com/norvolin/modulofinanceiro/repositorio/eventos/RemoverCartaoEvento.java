package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to a card removal, or the error text.
 */
public class RemoverCartaoEvento {
    public JsonObject retornoRemoverCartao;
    public String mensagemErro;
}

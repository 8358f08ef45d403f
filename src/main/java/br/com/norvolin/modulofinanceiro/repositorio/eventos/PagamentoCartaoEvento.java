package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to an invoice payment by card, or the error text.
 */
public class PagamentoCartaoEvento {
    public JsonObject retornoPagamento;
    public String mensagemErro;
}

package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the invoice list or to an invoice e-mail, or the error text.
 */
public class SegundaViaEvento {
    public JsonObject retornoFatura;
    public String mensagemErro;
}

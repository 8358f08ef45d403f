package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The member's financial status, or the error text when the request failed.
 */
public class SituacaoFinanceiraEvento {
    public JsonObject retornoSituacaoFinanceira;
    public String mensagemErro;
}

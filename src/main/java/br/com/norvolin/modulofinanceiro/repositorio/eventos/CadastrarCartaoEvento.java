package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to a card registration, or the error text.
 */
public class CadastrarCartaoEvento {
    public JsonObject retornoCadastrarCartao;
    public String mensagemErro;
}

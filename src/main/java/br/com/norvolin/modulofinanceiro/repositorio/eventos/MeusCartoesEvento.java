package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the member's card list, or the error text.
 */
public class MeusCartoesEvento {
    public JsonObject retornoMeusCartoes;
    public String mensagemErro;
}

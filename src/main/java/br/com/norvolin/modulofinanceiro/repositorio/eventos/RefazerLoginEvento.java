package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the session renewal, or the error text.
 */
public class RefazerLoginEvento {
    public JsonObject retornoRefazerLogin;
    public String mensagemErro;
}

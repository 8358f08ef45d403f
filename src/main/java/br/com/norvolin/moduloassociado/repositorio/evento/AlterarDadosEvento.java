package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The answer to the change of the member's data, or the error text when the request failed.
 */
public class AlterarDadosEvento {
    public JsonObject retornoAlterarDados;
    public String mensagemErro;
}

package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the revistoria permission, or the error text.
 */
public class PermissaoRevistoriaEvento {
    public JsonObject retornoPermissaoRevistoria;
    public String mensagemErro;
}

package br.com.norvolin.modulobeneficios.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * The answer to the benefits query: the server's JSON, or the error text when the request failed.
 */
public class BeneficiosEvento {
    public JsonObject retornoBeneficios;
    public String mensagemErro;
}

package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * The products of a vehicle's plan, or the error text when the request failed.
 */
public class ProdutosVeiculoEvento {
    public JsonObject retornoProdutosVeiculo;
    public String mensagemErro;
}

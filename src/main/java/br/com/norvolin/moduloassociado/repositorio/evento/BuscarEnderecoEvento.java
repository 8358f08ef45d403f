package br.com.norvolin.moduloassociado.repositorio.evento;

/**
 * The address of a CEP, as the JSON text the CEP service answers, or the error text when the request failed.
 */
public class BuscarEnderecoEvento {
    public String retornoEndereco;
    public String mensagemErro;
}

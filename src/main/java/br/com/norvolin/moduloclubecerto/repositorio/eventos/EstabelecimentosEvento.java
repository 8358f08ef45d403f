package br.com.norvolin.moduloclubecerto.repositorio.eventos;

/**
 * The establishments of a company: the body as it came or the error text.
 */
public class EstabelecimentosEvento {
    public String retornoEstabelecimentos;
    public String mensagemErro;
}

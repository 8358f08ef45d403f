package br.com.norvolin.moduloclubecerto.util;

/**
 * Who hears of the loading of the establishments' list; EstabelecimentoClubeCertoAdapter takes one
 * and calls nothing on it.
 */
public interface CarregamentoListner {
}

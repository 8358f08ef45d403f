package br.com.norvolin.moduloclubecerto.util;

/**
 * What the screen that starts the discount club's login hears of it.
 */
public interface AutenticacaoClubeCertoListner {
    void onAutenticacaoClubeCertoConcluidaComSucesso();

    void onAutenticacaoClubeCertoConcluidaComErro(String mensagemErro);
}

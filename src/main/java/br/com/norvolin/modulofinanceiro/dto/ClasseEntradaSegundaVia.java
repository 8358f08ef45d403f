/*
 * Request body for the invoice list, whose field names become the JSON keys when it is serialized.
 */
package br.com.norvolin.modulofinanceiro.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The body of the invoice list request.
 */
public class ClasseEntradaSegundaVia {
    private String login;
    private String senha;
    /**
     * The only numeric field; the others, totalBoletos included, travel as text.
     */
    private int codigoAssociacao;
    private String totalBoletos;
    /**
     * The same session object the card requests carry.
     */
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setTotalBoletos(String totalBoletos) {
        this.totalBoletos = totalBoletos;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

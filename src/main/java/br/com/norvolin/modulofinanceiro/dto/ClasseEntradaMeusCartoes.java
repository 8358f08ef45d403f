/*
 * Request body naming the member and the app session for the card endpoints;
 * UtilsLib.entradaAssociado fills it and turns it into a JsonObject that screens extend.
 */
package br.com.norvolin.modulofinanceiro.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The body of the member's card requests: who asks and the session.
 */
public class ClasseEntradaMeusCartoes {
    /**
     * UtilsLib fills this with the association login code converted to text.
     */
    private String codigoMobile;
    private String idAssociado;
    private String login;
    private String senha;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoMobile(String codigoMobile) {
        this.codigoMobile = codigoMobile;
    }

    public void setIdAssociado(String idAssociado) {
        this.idAssociado = idAssociado;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

/*
 * Holds one login request, filled field by field through setters and never read back in this
 * class: the association code, the login, the password, the app version, a completeness flag and
 * the device session that goes with the request.
 */
package br.com.norvolin.genericos.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The login request: association, CPF/CNPJ, password and app version.
 */
public class AutenticacaoDTO {
    private int codigoAssociacao;
    private String login;
    private String senha;
    private String versaoApp;
    private boolean dadosCompletos;
    /**
     * The same session type also travels with the audit acceptance in ClasseEntradaAuditoriaDTO.
     */
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public void setDadosCompletos(boolean dadosCompletos) {
        this.dadosCompletos = dadosCompletos;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

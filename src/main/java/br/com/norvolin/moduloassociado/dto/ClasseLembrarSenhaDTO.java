/*
 * Carries the login, the e-mail and the session for AssociadoRepositorio.lembrarSenha, which
 * serialises the fields with Gson, so the field names are the JSON keys. It has setters only. An
 * unset codigoAssociacao is sent as 0, and unset Strings are left out, since Gson skips nulls by
 * default.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The password reminder: the CPF/CNPJ (login) and the e-mail of the record.
 */
public class ClasseLembrarSenhaDTO {
    private int codigoAssociacao;
    private String login;
    private String emailCelular;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setEmailCelular(String emailCelular) {
        this.emailCelular = emailCelular;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

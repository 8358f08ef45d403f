/*
 * Carries the fields for AssociadoRepositorio.trocarSenhaAssociado, which serialises them with
 * Gson. Field names become the JSON keys, and Strings never set are left out, since Gson skips
 * nulls by default.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The change of the password: the old one (senha), the new one and the extra authentication datum.
 */
public class ClasseNovaSenhaDTO {
    private String extraId;
    private String extraDado;
    /**
     * Declared as a String here, while the other request classes use int. Gson therefore writes it
     * as a JSON string, for example "12" rather than 12.
     */
    private String codigoAssociacao;
    private String login;
    private String senha;
    private String cpf;
    private String novaSenha;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setExtraDado(String extraDado) {
        this.extraDado = extraDado;
    }

    public void setCodigoAssociacao(String codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setNovaSenha(String novaSenha) {
        this.novaSenha = novaSenha;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

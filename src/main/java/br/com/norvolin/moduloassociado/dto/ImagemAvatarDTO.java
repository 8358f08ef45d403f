/*
 * Carries the login, the association code, the avatar image as Base64 text and the session for
 * AssociadoRepositorio.gravarImagemAvatarAssociado. That method serialises the fields with Gson
 * under their field names, leaving nulls out and sending an unset int as 0.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The member's new avatar, as a Base64 JPEG.
 */
public class ImagemAvatarDTO {
    private String login;
    private String senha;
    private int codigoAssociacao;
    private String imagemBase64;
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

    public void setImagemBase64(String imagemBase64) {
        this.imagemBase64 = imagemBase64;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

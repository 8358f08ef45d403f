/*
 * Carries the member's contact and address fields, with the login data and the session, for
 * AssociadoRepositorio.alterarDadosAssociado. That method serialises them with Gson, so each field
 * name is its JSON key. There are setters only.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The change of the member's data: contacts, address and the proof-of-address image (Base64).
 */
public class DadosUsuarioDTO {
    /**
     * An int, so it goes out as 0 when never set. The String fields are instead left out when
     * null.
     */
    private int codigoAssociacao;
    private String cpf;
    private String login;
    private String senha;
    private String telefone;
    private String celular;
    private String cep;
    private String email;
    private String logradouro;
    private String numero;
    private String bairro;
    private String cidade;
    /**
     * The proof-of-address image as Base64 text goes inside the same JSON body as the other
     * fields. When it is not set, the key is absent.
     */
    private String imagemDocumento;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setImagemDocumento(String imagemDocumento) {
        this.imagemDocumento = imagemDocumento;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

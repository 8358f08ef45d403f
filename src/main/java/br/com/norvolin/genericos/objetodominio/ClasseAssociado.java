/*
 * Holds the member's registration data, address, credentials and vehicles. Most fields only have
 * getters and come from the server answer. Only the avatar URL, the login, the password and the
 * vehicle list can be changed afterwards.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;
import java.util.List;

/**
 * The member, as the server answers it under "Associado" and as it is kept in the preferences. Serializable, so it travels in a Bundle.
 */
public class ClasseAssociado implements Serializable {
    /**
     * Snake_case fields such as data_cadastro keep the spelling of the answer's keys, so renaming
     * them breaks deserialization.
     */
    private String nome;
    private String cpf;
    private String email;
    /**
     * Dates stay as the server's text; UtilsMobile.formataData turns their leading "yyyy-MM-dd"
     * into "dd/MM/yyyy" for display.
     */
    private String data_cadastro;
    private String data_nascimento;
    /**
     * Area code and number are kept apart, for both the landline and the mobile, so callers join
     * them themselves.
     */
    private String ddd;
    private String telefone;
    private String ddd_celular;
    private String telefone_celular;
    private String logradouro;
    private String numero;
    private String bairro;
    private String cidade;
    private String cep;
    private String id_associado;
    private String urlAvatar;
    /**
     * Login and password are writable so they can be stored with the member after a successful
     * sign-in.
     */
    private String login;
    private String senha;
    /**
     * Serializing the member also serializes this list, which only works because ClasseVeiculo is
     * Serializable too; it is null when the answer carries no vehicles.
     */
    private List<ClasseVeiculo> listaVeiculos;

    public String getNome() {
        return nome;
    }

    public String getCpf() {
        return cpf;
    }

    public String getEmail() {
        return email;
    }

    public String getData_cadastro() {
        return data_cadastro;
    }

    public String getData_nascimento() {
        return data_nascimento;
    }

    public String getDdd() {
        return ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getDdd_celular() {
        return ddd_celular;
    }

    public String getTelefone_celular() {
        return telefone_celular;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getCep() {
        return cep;
    }

    public String getId_associado() {
        return id_associado;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return listaVeiculos;
    }

    public void setListaVeiculos(List<ClasseVeiculo> listaVeiculos) {
        this.listaVeiculos = listaVeiculos;
    }
}

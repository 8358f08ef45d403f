/*
 * One branch of the association as returned by the server, read-only once built.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

/**
 * A branch of the association, as listed under "ListaFiliais".
 */
public class ClasseFilial {
    /**
     * There are no setters or constructor, so these fields get their values only through
     * reflective deserialization, and their names must match the server's keys.
     */
    private String nome;
    private String endereco;
    private String cidade;
    private String uf;
    private String telefone;
    private String email;

    public String getNome() {
        return nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUf() {
        return uf;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getEmail() {
        return email;
    }
}

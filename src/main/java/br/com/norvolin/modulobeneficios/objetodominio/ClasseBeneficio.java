/*
 * Serializable data holder for one benefit: contact channels, descriptive texts, company,
 * category, address and coordinates, with plain getters and setters. Implementing Serializable
 * lets an instance travel inside a Bundle or Intent extra. The fields keep capitalised names. A
 * reflection-based JSON mapper such as Gson matches keys to these exact names, so renaming a field
 * changes which key fills it.
 */
package br.com.norvolin.modulobeneficios.objetodominio;

import java.io.Serializable;

public class ClasseBeneficio implements Serializable {

    /**
     * Stays 0 until setId is called.
     */
    private int Id;
    /**
     * Kept as text rather than a number, so callers parse it before any arithmetic or comparison.
     */
    private String Nota;
    private String Email;
    private String WhatsApp;
    private String Website;
    /**
     * Unlike the other fields this one is public, so it can be read or written directly as well as
     * through getTelefone and setTelefone.
     */
    public String Telefone;
    private String Titulo;
    private String Descricao;
    private String DescricaoLonga;
    private String Empresa;
    /**
     * Typed as Object, so it accepts any value shape; callers must check its runtime type before
     * using it.
     */
    private Object Imagem;
    /**
     * Stored as an unparsed string; no date format is enforced here.
     */
    private String DataCriacao;
    private String DescricaoCategoria;
    /**
     * Distance and the coordinates below are strings, so converting them to numbers is left to the
     * caller.
     */
    private String Distancia;
    private String Endereco;
    private String Bairro;
    private String Cidade;
    private String Uf;
    private String Latitude;
    private String Longitude;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNota() {
        return Nota;
    }

    public void setNota(String nota) {
        Nota = nota;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWhatsApp() {
        return WhatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        WhatsApp = whatsApp;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getDescricaoLonga() {
        return DescricaoLonga;
    }

    public void setDescricaoLonga(String descricaoLonga) {
        DescricaoLonga = descricaoLonga;
    }

    public String getEmpresa() {
        return Empresa;
    }

    public void setEmpresa(String empresa) {
        Empresa = empresa;
    }

    public Object getImagem() {
        return Imagem;
    }

    public void setImagem(Object imagem) {
        Imagem = imagem;
    }

    public String getDataCriacao() {
        return DataCriacao;
    }

    public void setDataCriacao(String dataCriacao) {
        DataCriacao = dataCriacao;
    }

    public String getDescricaoCategoria() {
        return DescricaoCategoria;
    }

    public void setDescricaoCategoria(String descricaoCategoria) {
        DescricaoCategoria = descricaoCategoria;
    }

    public String getDistancia() {
        return Distancia;
    }

    public void setDistancia(String distancia) {
        Distancia = distancia;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getUf() {
        return Uf;
    }

    public void setUf(String uf) {
        Uf = uf;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}

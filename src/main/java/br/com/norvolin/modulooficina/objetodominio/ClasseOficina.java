/*
 * A serializable holder for one oficina record, with no behaviour beyond its getters and setters.
 * Each field is read and written only through its own getter and setter, with no checks or
 * conversion. Distance, rating, phones and coordinates are held as text. The two int ids read 0
 * until they are set.
 */
package br.com.norvolin.modulooficina.objetodominio;

import java.io.Serializable;

/**
 * The class implements Serializable without declaring a serialVersionUID, so the JVM derives one
 * from the class shape. Adding, removing or retyping a field changes that value, and instances
 * serialized before the change can then no longer be read back.
 */
public class ClasseOficina implements Serializable {
    private int Id;
    private String Nome;
    private String Descricao;
    private String DescricaoCurta;
    /**
     * The distance is kept as text and nothing here parses it, so its unit and formatting are
     * whatever the caller stored.
     */
    private String Distancia;
    private String Endereco;
    private String Foto;
    private String AvaliacaoUsuario;
    private String Email;
    private String Telefone1;
    private String Telefone2;
    private String Bairro;
    private String Cidade;
    /**
     * Id_Estado and Uf are set independently, and nothing here keeps the numeric state id and the
     * state text consistent with each other.
     */
    private int Id_Estado;
    private String Uf;
    /**
     * The coordinates are strings, so any caller doing map or distance math must parse them first
     * and handle null or badly formatted text itself.
     */
    private String Latitude;
    private String Longitude;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getDescricaoCurta() {
        return DescricaoCurta;
    }

    public void setDescricaoCurta(String descricaoCurta) {
        DescricaoCurta = descricaoCurta;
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

    public String getFoto() {
        return Foto;
    }

    public void setFoto(String foto) {
        Foto = foto;
    }

    public String getAvaliacaoUsuario() {
        return AvaliacaoUsuario;
    }

    public void setAvaliacaoUsuario(String avaliacaoUsuario) {
        AvaliacaoUsuario = avaliacaoUsuario;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getTelefone1() {
        return Telefone1;
    }

    public void setTelefone1(String telefone1) {
        Telefone1 = telefone1;
    }

    public String getTelefone2() {
        return Telefone2;
    }

    public void setTelefone2(String telefone2) {
        Telefone2 = telefone2;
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

    public int getId_Estado() {
        return Id_Estado;
    }

    public void setId_Estado(int id_Estado) {
        Id_Estado = id_Estado;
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

/*
 * Holds one address and its coordinates. Localizacao.getEndereco fills it from the first geocoder
 * result, or leaves only the coordinates when the geocoder returns nothing or fails.
 */
package br.com.norvolin.genericos.objetodominio;

/**
 * An address with its coordinates, from the geocoder or chosen on the map.
 */
public class ClasseEndereco {
    /**
     * Any text field may be null: the geocoder leaves parts of an address empty, and nothing here
     * fills them.
     */
    private String logradouro;
    private String numero;
    private String bairro;
    /**
     * When filled by Localizacao, this holds the locality, or the sub-admin area when the locality
     * is null.
     */
    private String cidade;
    private String estado;
    private String cep;
    /**
     * Holds the geocoder's country code rather than a country name.
     */
    private String pais;
    /**
     * Defaults to 0.0; Localizacao also sets 0.0 when it has no fix, so 0.0, 0.0 is how a missing
     * position shows up here.
     */
    private double latitude;
    private double longitude;

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

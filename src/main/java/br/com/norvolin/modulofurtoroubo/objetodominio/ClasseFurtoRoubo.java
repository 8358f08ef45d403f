/*
 * Carries one notice both ways: the app fills it through setters before sending, and the history's
 * JSON is read into it. Only the plate, occurrence kind, place, reference, model, make and date
 * have getters, so those are all a screen can read back. The other fields are write-only here and
 * matter only once the object is serialised.
 */
package br.com.norvolin.modulofurtoroubo.objetodominio;

/**
 * A theft or robbery notice: the member, the vehicle, the place and the kind of occurrence; the history lists them with the date the server gave them.
 */
public class ClasseFurtoRoubo {
    /**
     * An int, so an unset association code is 0, not null.
     */
    private int codigoAssociacao;
    private String cpfAssociado;
    private String emailAssociado;
    private String telefoneAssociado;
    private String nomeAssociado;
    private String placaVeiculoAssociado;
    private String chassi;
    private String tipoOcorrencia;
    private String observacao;
    /**
     * Latitude and longitude are doubles, so a notice whose position is never set still carries
     * 0.0 for both rather than null.
     */
    private double latitude;
    private double longitude;
    private String localizacao;
    private String referencia;
    private String anoVeiculo;
    private String modeloVeiculo;
    private String marcaVeiculo;
    /**
     * Written only through setToken and never read inside the class; it leaves only inside the
     * serialised notice.
     */
    private String token;
    /**
     * There is no setter, so this is null on any notice built in the app and gets text only when
     * the object is built from JSON by reflection.
     */
    private String dataAviso;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setCpfAssociado(String cpfAssociado) {
        this.cpfAssociado = cpfAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        this.emailAssociado = emailAssociado;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        this.telefoneAssociado = telefoneAssociado;
    }

    public void setNomeAssociado(String nomeAssociado) {
        this.nomeAssociado = nomeAssociado;
    }

    public String getPlacaVeiculoAssociado() {
        return placaVeiculoAssociado;
    }

    public void setPlacaVeiculoAssociado(String placaVeiculoAssociado) {
        this.placaVeiculoAssociado = placaVeiculoAssociado;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public String getTipoOcorrencia() {
        return tipoOcorrencia;
    }

    public void setTipoOcorrencia(String tipoOcorrencia) {
        this.tipoOcorrencia = tipoOcorrencia;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(String localizacao) {
        this.localizacao = localizacao;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setAnoVeiculo(String anoVeiculo) {
        this.anoVeiculo = anoVeiculo;
    }

    public String getModeloVeiculo() {
        return modeloVeiculo;
    }

    public void setModeloVeiculo(String modeloVeiculo) {
        this.modeloVeiculo = modeloVeiculo;
    }

    public String getMarcaVeiculo() {
        return marcaVeiculo;
    }

    public void setMarcaVeiculo(String marcaVeiculo) {
        this.marcaVeiculo = marcaVeiculo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDataAviso() {
        return dataAviso;
    }
}

/*
 * Read-only view of one vehicle, filled from the server answer. It has getters only, and is
 * Serializable so it can travel inside ClasseAssociado or on its own.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * A member's vehicle, as listed under "ListaVeiculos". Serializable, so it travels in an Intent.
 */
public class ClasseVeiculo implements Serializable {
    private String modelo;
    private String marca;
    private String placa;
    /**
     * The model year and manufacture year are strings as the server sends them; nothing here
     * checks that they are numeric.
     */
    private String ano_modelo;
    private String ano_fabricacao;
    private String chassi;
    private String situacao;
    /**
     * Registration date as server text, for UtilsMobile.formataData like the member's dates.
     */
    private String data_cadastro;
    private String tipo;
    /**
     * Kept as server text next to the descriptive tipo; the mixed capitalization must match the
     * answer key for deserialization.
     */
    private String id_Tipo_Veiculo;

    public String getModelo() {
        return modelo;
    }

    public String getMarca() {
        return marca;
    }

    public String getPlaca() {
        return placa;
    }

    public String getAno_modelo() {
        return ano_modelo;
    }

    public String getAno_fabricacao() {
        return ano_fabricacao;
    }

    public String getChassi() {
        return chassi;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getData_cadastro() {
        return data_cadastro;
    }

    public String getTipo() {
        return tipo;
    }

    public String getId_Tipo_Veiculo() {
        return id_Tipo_Veiculo;
    }
}

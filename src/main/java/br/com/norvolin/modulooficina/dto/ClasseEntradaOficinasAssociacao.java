/*
 * Collects the workshops query for OficinaRepositorio, which turns it into JSON with Gson; with
 * setters only, its fields are read only through that serialisation.
 */
package br.com.norvolin.modulooficina.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The workshops query: association, member, the member's position and app session.
 */
public class ClasseEntradaOficinasAssociacao {
    private int codigoAssociacao;
    private String cpfAssociado;
    /**
     * The position is text, not a number, so it goes into the JSON as a string. If it is never
     * set, both fields are null and Gson's defaults leave them out of the body.
     */
    private String latitudeUsuario;
    private String longitudeUsuario;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setCpfAssociado(String cpfAssociado) {
        this.cpfAssociado = cpfAssociado;
    }

    public void setLatitudeUsuario(String latitudeUsuario) {
        this.latitudeUsuario = latitudeUsuario;
    }

    public void setLongitudeUsuario(String longitudeUsuario) {
        this.longitudeUsuario = longitudeUsuario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

/*
 * Holds the benefits query as fields with setters only; nothing in this class reads the values
 * back or checks them.
 */
package br.com.norvolin.modulobeneficios.objetodominio;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The benefits query: association, chosen categories (empty for all), member, app session and the
 * member's position.
 */
public class ClasseEntradaBeneficios {
    private int codigoAssociacao;
    /**
     * Category ids kept by reference, so a later change to the caller's list also changes this
     * query.
     */
    private List<Integer> listaCategorias;
    private String cpfAssociado;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;
    /**
     * The user's latitude and longitude are held as strings, not numbers.
     */
    private String latitudeUsuario;
    private String longitudeUsuario;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setListaCategorias(List<Integer> listaCategorias) {
        this.listaCategorias = listaCategorias;
    }

    public void setCpfAssociado(String cpfAssociado) {
        this.cpfAssociado = cpfAssociado;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }

    public void setLatitudeUsuario(String latitudeUsuario) {
        this.latitudeUsuario = latitudeUsuario;
    }

    public void setLongitudeUsuario(String longitudeUsuario) {
        this.longitudeUsuario = longitudeUsuario;
    }
}

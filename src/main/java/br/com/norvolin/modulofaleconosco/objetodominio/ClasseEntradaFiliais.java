/*
 * Body of the request for the association's branches, made of the association code and the app
 * session, which can only be set.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The request for the association's branches: its code and the session.
 */
public class ClasseEntradaFiliais {
    private int codigoAssociacao;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    /**
     * The setter's name differs from the field's, and the field name is what becomes the key when
     * the object is serialized.
     */
    public void setEntradaSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

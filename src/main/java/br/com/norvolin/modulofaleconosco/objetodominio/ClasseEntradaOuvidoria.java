package br.com.norvolin.modulofaleconosco.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The request that sends an ouvidoria message: the message, the sender, the copies and the session.
 */
public class ClasseEntradaOuvidoria {
    private ClasseOuvidoria ouvidoria;
    private String remetente;
    private String[] copias;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setOuvidoria(ClasseOuvidoria ouvidoria) {
        this.ouvidoria = ouvidoria;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public void setCopias(String[] copias) {
        this.copias = copias;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

package br.com.norvolin.modulofurtoroubo.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

/**
 * The request that sends a theft or robbery notice: the notice, the e-mail copies, the sender and the session.
 */
public class ClasseEntradaFurtoRouboDTO {
    private ClasseFurtoRoubo furtoRoubo;
    private String[] copias;
    private String remetente;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setFurtoRoubo(ClasseFurtoRoubo furtoRoubo) {
        this.furtoRoubo = furtoRoubo;
    }

    public void setCopias(String[] copias) {
        this.copias = copias;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

/*
 * Pairs an accepted audit document with the app session, plus a sender address and copy addresses
 * for the e-mail that goes out with it. Like the login request, it is write-only and filled
 * through setters.
 */
package br.com.norvolin.genericos.dto;

import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The acceptance of an audit term, with the e-mail that sends it and its copies.
 */
public class ClasseEntradaAuditoriaDTO {
    private ClasseAuditoria auditoria;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;
    private String remetente;
    /**
     * The setter keeps the caller's array rather than copying it, so later changes to that array
     * show up here.
     */
    private String[] copias;

    public void setAuditoria(ClasseAuditoria auditoria) {
        this.auditoria = auditoria;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public void setCopias(String[] copias) {
        this.copias = copias;
    }
}

/*
 * Carries the history query's fields until they are serialised into a request body; with setters
 * only, the private fields are read back only through reflection, as Gson does.
 */
package br.com.norvolin.modulofurtoroubo.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * The request for the member's notice history: association, CPF and session.
 */
public class ClasseEntradaHistoricoAvisoFurtoRouboDTO {
    /**
     * An int, so an association code that is never set stays 0 rather than null.
     */
    private int codigoAssociacao;
    private String cpfAssociado;
    private ClasseEntradaSessaoAplicativo sessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setCpfAssociado(String cpfAssociado) {
        this.cpfAssociado = cpfAssociado;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.sessaoAplicativo = sessaoAplicativo;
    }
}

/*
 * Read-only view of the association settings: it has only getters, so every value comes from
 * deserializing the server answer.
 */
package br.com.norvolin.genericos.objetodominio;

import java.util.List;

/**
 * The association's settings, as the server answers them under "Associacao": phones, e-mails, the flags of the optional modules, the banners and the documents.
 */
public class ClasseAssociacao {
    /**
     * A field missing from the answer stays at its default: null for strings and lists, 0 for the
     * code and false for the flags.
     */
    private int codigo;
    private String telefoneAssociacao;
    private String telefoneAssistencia;
    private String linkAdesaoOnline;
    private String emailPrincipal;
    private String emailFurtoRoubo;
    private String emailSegundaViaFatura;
    private String telefoneFurtoRoubo;
    /**
     * The second and third theft numbers are separate optional strings; either may be null when
     * the association has only one.
     */
    private String telefoneFurtoRoubo2;
    private String telefoneFurtoRoubo3;
    /**
     * A single string, not a list like the banners and documents; this class does not split it.
     */
    private String situacoesVeiculoRevistoria;
    /**
     * The four utiliza flags read as false whenever the answer omits them.
     */
    private boolean utilizaEditarDadosAssociado;
    private boolean utilizaPagamentoAvulso;
    private boolean utilizaPayments;
    private boolean utilizaRevistoria;
    /**
     * null, not empty, when the answer has no banner list, so callers must check before iterating;
     * the same holds for the document list below.
     */
    private List<ClasseAssociacaoBanner> listaBanners;
    private List<ClasseDocumento> listaLinkDocumento;

    public int getCodigo() {
        return codigo;
    }

    public String getTelefoneAssociacao() {
        return telefoneAssociacao;
    }

    public String getTelefoneAssistencia() {
        return telefoneAssistencia;
    }

    public String getLinkAdesaoOnline() {
        return linkAdesaoOnline;
    }

    public String getEmailPrincipal() {
        return emailPrincipal;
    }

    public String getEmailFurtoRoubo() {
        return emailFurtoRoubo;
    }

    public String getEmailSegundaViaFatura() {
        return emailSegundaViaFatura;
    }

    public String getTelefoneFurtoRoubo() {
        return telefoneFurtoRoubo;
    }

    public String getTelefoneFurtoRoubo2() {
        return telefoneFurtoRoubo2;
    }

    public String getTelefoneFurtoRoubo3() {
        return telefoneFurtoRoubo3;
    }

    public String getSituacoesVeiculoRevistoria() {
        return situacoesVeiculoRevistoria;
    }

    public boolean isUtilizaEditarDadosAssociado() {
        return utilizaEditarDadosAssociado;
    }

    public boolean isUtilizaPagamentoAvulso() {
        return utilizaPagamentoAvulso;
    }

    public boolean isUtilizaPayments() {
        return utilizaPayments;
    }

    public boolean isUtilizaRevistoria() {
        return utilizaRevistoria;
    }

    public List<ClasseAssociacaoBanner> getListaBanners() {
        return listaBanners;
    }

    public List<ClasseDocumento> getListaLinkDocumento() {
        return listaLinkDocumento;
    }
}

/*
 * Describes one audit document that the member accepts. The server fills the id, the document URL,
 * the type and the CPF; the app then adds the e-mail, the acceptance coordinates, the platform,
 * the association and the member id before sending the same object back.
 */
package br.com.norvolin.genericos.objetodominio;

/**
 * A document the member must accept after the login; the acceptance sends it back, id included, with the place and the device.
 */
public class ClasseAuditoria {
    /**
     * Has neither getter nor setter: it is read from the answer and returned unchanged, which ties
     * the acceptance to this document.
     */
    private int id;
    private String urlDocumentoSGA;
    private String tipoDoDocumentoSGA;
    private String cpf;
    private String email;
    /**
     * Kept as strings, unlike the doubles in ClasseEndereco, so the caller converts the
     * coordinates before setting them.
     */
    private String latitudeAceite;
    private String longitudeAceite;
    private String plataformaAceite;
    /**
     * An int, matching the association code in the app session.
     */
    private int codigoAssociacao;
    private String idAssociado;

    public String getUrlDocumentoSGA() {
        return urlDocumentoSGA;
    }

    public String getTipoDoDocumentoSGA() {
        return tipoDoDocumentoSGA;
    }

    public String getCpf() {
        return cpf;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLatitudeAceite(String latitudeAceite) {
        this.latitudeAceite = latitudeAceite;
    }

    public void setLongitudeAceite(String longitudeAceite) {
        this.longitudeAceite = longitudeAceite;
    }

    public void setPlataformaAceite(String plataformaAceite) {
        this.plataformaAceite = plataformaAceite;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setIdAssociado(String idAssociado) {
        this.idAssociado = idAssociado;
    }
}

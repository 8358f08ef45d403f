/*
 * Ouvidoria message body, filled through setters and sent inside ClasseEntradaOuvidoria.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

/**
 * An ouvidoria message: who writes, the kind of contact and the text.
 */
public class ClasseOuvidoria {
    /**
     * An int, so when it is left unset it goes as 0 rather than being left out.
     */
    private int codigoAssociacao;
    private String nomeAssociado;
    /**
     * Holds the kind of contact as free text; this class does not restrict its values.
     */
    private String tipoOuvidoria;
    private String telefoneAssociado;
    private String emailAssociado;
    private String mensagem;
    /**
     * Kept alongside the member's data in the message itself, apart from the session carried by
     * ClasseEntradaOuvidoria.
     */
    private String token;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setNomeAssociado(String nomeAssociado) {
        this.nomeAssociado = nomeAssociado;
    }

    public void setTipoOuvidoria(String tipoOuvidoria) {
        this.tipoOuvidoria = tipoOuvidoria;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        this.telefoneAssociado = telefoneAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        this.emailAssociado = emailAssociado;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

package br.com.norvolin.genericos.objetodominio;

/**
 * A story of the home screen: its image, its caption and where a tap leads (a module of the app or an outside link).
 */
public class ClasseAssociacaoBanner {
    private boolean ativo;
    private String link;
    private String descricao;
    private String telaDestino;
    private String linkExterno;

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getLink() {
        return link;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTelaDestino() {
        return telaDestino;
    }

    public String getLinkExterno() {
        return linkExterno;
    }
}

package br.com.norvolin.genericos.objetodominio;

/**
 * One of the association's documents; regulamentoTermoUso marks the card's terms of use.
 */
public class ClasseDocumento {
    private boolean regulamentoTermoUso;
    private String nome;
    private String link;

    public boolean isRegulamentoTermoUso() {
        return regulamentoTermoUso;
    }

    public String getNome() {
        return nome;
    }

    public String getLink() {
        return link;
    }
}

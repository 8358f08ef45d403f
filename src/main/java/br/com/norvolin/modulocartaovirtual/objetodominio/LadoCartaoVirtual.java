package br.com.norvolin.modulocartaovirtual.objetodominio;

/**
 * One face of the virtual card: AdapterCartaoVirtual keeps one a page.
 */
public class LadoCartaoVirtual {

    private String nome;

    public LadoCartaoVirtual(String nome) {
        this.nome = nome;
    }
}

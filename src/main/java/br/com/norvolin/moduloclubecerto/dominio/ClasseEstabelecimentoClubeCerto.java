package br.com.norvolin.moduloclubecerto.dominio;

/**
 * A partner establishment of a company's discount club: its logo (marca, a URL), name, category and
 * the benefit it gives.
 */
public class ClasseEstabelecimentoClubeCerto {
    private String marca;
    private String nome;
    private String categoriaNome;
    private String beneficio;

    public String getMarca() {
        return marca;
    }

    public String getNome() {
        return nome;
    }

    public String getCategoriaNome() {
        return categoriaNome;
    }

    public String getBeneficio() {
        return beneficio;
    }
}

package br.com.norvolin.modulobeneficios.objetodominio;

/**
 * A benefit category as the server lists it.
 */
public class ClasseCategoriaBeneficio {
    private int Id;
    private String Descricao;

    public int getId() {
        return Id;
    }

    public String getDescricao() {
        return Descricao;
    }
}

package br.com.norvolin.moduloclubecerto.dominio;

/**
 * A company (association) of the discount club, as the club's login answers it with each record.
 */
public class ClasseEmpresaClubeCerto {
    private String codigo;
    private String nome;
    private String corBackgroundDescontos;
    private boolean temaPersonalizado;

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getCorBackgroundDescontos() {
        return corBackgroundDescontos;
    }

    public boolean isTemaPersonalizado() {
        return temaPersonalizado;
    }
}

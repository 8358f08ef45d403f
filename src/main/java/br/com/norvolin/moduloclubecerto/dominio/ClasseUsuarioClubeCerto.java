package br.com.norvolin.moduloclubecerto.dominio;

/**
 * One of the member's records at the discount club: one a company, "1" in ativo while it stands.
 */
public class ClasseUsuarioClubeCerto {
    private String nome;
    private String cpf;
    private String email;
    private String ativo;
    private ClasseEmpresaClubeCerto empresa;

    public String getNome() {
        return nome;
    }

    public String getCpf() {
        return cpf;
    }

    public String getEmail() {
        return email;
    }

    public String getAtivo() {
        return ativo;
    }

    public ClasseEmpresaClubeCerto getEmpresa() {
        return empresa;
    }
}

package br.com.norvolin.genericos.objetodominio;

/**
 * Which extra datum the member confirms when changing the password ("1" none ... "8"), from "Autenticacao_extra".
 */
public class ClasseAutenticacaoExtra {
    private String extra_id;

    public String getExtra_id() {
        return extra_id;
    }
}

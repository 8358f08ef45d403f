package br.com.norvolin.moduloclubecerto.repositorio.eventos;

/**
 * The discount club's login answer: the body as it came (retornoLogin) or the error text.
 */
public class LoginEvento {
    public String retornoLogin;
    public String mensagemErro;
}

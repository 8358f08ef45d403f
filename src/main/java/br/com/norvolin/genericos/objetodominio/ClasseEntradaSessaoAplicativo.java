/*
 * Describes the device and app for each request: the association code, the operating system and
 * its version, the device, the login and the app version. It is write-only and filled through
 * setters before being attached to a DTO.
 */
package br.com.norvolin.genericos.objetodominio;

/**
 * The app session sent with every request: association, system, device, login and version.
 */
public class ClasseEntradaSessaoAplicativo {
    private int codigoAssociacao;
    private String versaoSistemaOperacional;
    private String sistemaOperacional;
    private String dispositivo;
    /**
     * The same login sent in AutenticacaoDTO; it identifies the member on requests made after
     * sign-in.
     */
    private String login;
    private String versaoApp;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setVersaoSistemaOperacional(String versaoSistemaOperacional) {
        this.versaoSistemaOperacional = versaoSistemaOperacional;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        this.sistemaOperacional = sistemaOperacional;
    }

    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }
}

package br.com.norvolin.modulopushnotification.dto;

/**
 * The device's push token as the server registers it: whose it is, the association, the app's
 * version and the device.
 */
public class ClasseEntradaTokenPush {
    private String usuario;
    private String token;
    private int codigoAssociacao;
    private String versaoApp;
    private String nomeDispositivo;
    private String sistemaOperacional;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public void setNomeDispositivo(String nomeDispositivo) {
        this.nomeDispositivo = nomeDispositivo;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        this.sistemaOperacional = sistemaOperacional;
    }
}

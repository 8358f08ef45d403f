/*
 * Collects the club login request, the CPF plus device, operating system and version data, through
 * setters only; nothing here reads the values back or checks their format.
 */
package br.com.norvolin.moduloclubecerto.dto;

/**
 * The discount club's login request; a null field is left out of the JSON.
 */
public class EntradaLoginClubeCertoDTO {
    private String dispositivo;
    private String cpf;
    private String versaoSo;
    private String versaoApp;
    private String sistemaOperacional;

    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setVersaoSo(String versaoSo) {
        this.versaoSo = versaoSo;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        this.sistemaOperacional = sistemaOperacional;
    }
}

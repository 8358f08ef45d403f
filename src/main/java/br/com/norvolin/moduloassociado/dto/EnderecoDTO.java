package br.com.norvolin.moduloassociado.dto;

/**
 * The address the CEP service answers for a CEP.
 */
public class EnderecoDTO {
    private String logradouro;
    private String bairro;
    private String localidade;

    public String getLogradouro() {
        return logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }
}

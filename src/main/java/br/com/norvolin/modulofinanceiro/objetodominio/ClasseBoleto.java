/*
 * Invoice fields named exactly as the server's JSON keys, so a field-name mapper fills them
 * without annotations. All amounts are text.
 */
package br.com.norvolin.modulofinanceiro.objetodominio;

import java.io.Serializable;

/**
 * An invoice as the server lists it under "ListaFaturas". Serializable, so it travels in an Intent.
 */
public class ClasseBoleto implements Serializable {
    private String data_vencimento;
    private String valor;
    /**
     * May be null; PagamentoCartaoActivity then shows and charges valor instead.
     */
    private String valor_total;
    private String valor_total_multa;
    private String valor_total_mora;
    /**
     * Sent unchanged as "linhaDigitavel" in the card payment body.
     */
    private String linha_digitavel;
    private String descricao_situacao;
    private String url;
    private String placas;

    public String getData_vencimento() {
        return data_vencimento;
    }

    public String getValor() {
        return valor;
    }

    public String getValor_total() {
        return valor_total;
    }

    public String getValor_total_multa() {
        return valor_total_multa;
    }

    public String getValor_total_mora() {
        return valor_total_mora;
    }

    public String getLinha_digitavel() {
        return linha_digitavel;
    }

    public String getDescricao_situacao() {
        return descricao_situacao;
    }

    public String getUrl() {
        return url;
    }

    public String getPlacas() {
        return placas;
    }
}

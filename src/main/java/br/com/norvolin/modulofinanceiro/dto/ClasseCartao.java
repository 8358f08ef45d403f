package br.com.norvolin.modulofinanceiro.dto;

/**
 * A saved card as the server lists it under "Msg": the number comes masked.
 */
public class ClasseCartao {
    private String id_cartao;
    private String numero_cartao;
    private String bandeira;
    private String validade;

    public String getId_cartao() {
        return id_cartao;
    }

    public String getNumero_cartao() {
        return numero_cartao;
    }

    public String getBandeira() {
        return bandeira;
    }

    public String getValidade() {
        return validade;
    }
}

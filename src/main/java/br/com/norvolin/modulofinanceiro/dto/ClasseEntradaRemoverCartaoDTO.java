package br.com.norvolin.modulofinanceiro.dto;

/**
 * The body of the card removal: the member's card request and the card to remove.
 */
public class ClasseEntradaRemoverCartaoDTO extends ClasseEntradaMeusCartoes {
    private String idCartao;

    public void setIdCartao(String idCartao) {
        this.idCartao = idCartao;
    }
}

package br.com.norvolin.modulofinanceiro.dto;

import br.com.norvolin.genericos.dto.AutenticacaoDTO;

/**
 * The body of the session renewal (refazerLogin): the login request, whose association code the
 * financial screen holds as text.
 */
public class ClasseLoginDTO extends AutenticacaoDTO {

    public void setCodigoAssociacao(String codigoAssociacao) {
        setCodigoAssociacao(Integer.parseInt(codigoAssociacao));
    }
}

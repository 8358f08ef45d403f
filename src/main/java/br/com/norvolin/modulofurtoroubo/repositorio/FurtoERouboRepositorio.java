/*
 * Sends the theft and robbery calls through Requisicao.enviar, each with its own path, the body
 * text exactly as passed in, and a fresh event handed both to enviar and to the callback that
 * fills it.
 */
package br.com.norvolin.modulofurtoroubo.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboEvento;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;

import com.google.gson.JsonObject;

/**
 * The theft and robbery requests. Each takes its body already serialised and posts one event with
 * the answer or the error text.
 */
public class FurtoERouboRepositorio {

    private Context _contexto;

    public FurtoERouboRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * The argument is the body text itself, so the caller must serialise the notice request before
     * calling; nothing here converts or checks it.
     */
    public void enviarAvisoFurtoRoubo(String entradaFurtoRouboDTO) {
        // A new event for each call, declared final so the anonymous callback can fill it; two
        // calls in a row never share an event.
        final FurtoRouboEvento furtoRouboEvento = new FurtoRouboEvento();
        Requisicao.enviar(_contexto, "FurtoRoubo/enviarAvisoFurtoRoubo", entradaFurtoRouboDTO, furtoRouboEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                // Both fields are assigned together, so the event holds exactly the answer and the
                // error text that preencher received.
                furtoRouboEvento.retornoFurtoRoubo = retorno;
                furtoRouboEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * Same shape as the notice call, on the history path; it takes the history request already in
     * text form.
     */
    public void consultarFurtoRoubo(String entradaHistoricoDTO) {
        final FurtoRouboHistoricoEvento historicoEvento = new FurtoRouboHistoricoEvento();
        Requisicao.enviar(_contexto, "FurtoRoubo/consultarFurtoRoubo", entradaHistoricoDTO, historicoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                historicoEvento.retornoFurtoRoubo = retorno;
                historicoEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

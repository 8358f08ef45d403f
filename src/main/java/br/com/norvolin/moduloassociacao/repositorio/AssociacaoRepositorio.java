/*
 * Sends the association's requests through Requisicao.enviar. Each method takes its body as JSON
 * text, builds a new event object, and hands it to enviar with a Resposta callback. The callback
 * copies the answer and the error text into that same event.
 */
package br.com.norvolin.moduloassociacao.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.TokenPushEvento;

import com.google.gson.JsonObject;

/**
 * The association's requests. Each takes its body already serialised and posts one event with the
 * answer or the error text.
 */
public class AssociacaoRepositorio {

    /**
     * The context given at construction is used for every request this repository sends.
     */
    private Context _contexto;

    public AssociacaoRepositorio(Context context) {
        _contexto = context;
    }

    public void consultarDadosAssociacao(String associacaoDTO) {
        // A new event is made for each call, so answers to separate calls never share fields. It
        // is final so the anonymous callback can write into it.
        final AssociacaoEvento associacaoEvento = new AssociacaoEvento();
        // The body is passed on exactly as the caller serialised it; this class does no
        // conversion.
        Requisicao.enviar(_contexto, "Associacao/consultarDadosAssociacao", associacaoDTO, associacaoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                associacaoEvento.retornoAssociacao = retorno;
                associacaoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void cadastrarTokenPushServer(String classeEntradaTokenPush) {
        final TokenPushEvento tokenPushEvento = new TokenPushEvento();
        Requisicao.enviar(_contexto, "Associacao/cadastrarTokenPush", classeEntradaTokenPush, tokenPushEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                tokenPushEvento.retornoTokenPush = retorno;
                tokenPushEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void enviarEmailOuvidoria(String classeEntradaOuvidoria) {
        final OuvidoriaEvento ouvidoriaEvento = new OuvidoriaEvento();
        Requisicao.enviar(_contexto, "Associacao/enviarEmailOuvidoria", classeEntradaOuvidoria, ouvidoriaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                ouvidoriaEvento.retornoOuvidoria = retorno;
                ouvidoriaEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

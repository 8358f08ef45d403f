/*
 * Wraps each financial endpoint in one method. The method creates a fresh event, then hands
 * Requisicao.enviar the context, the endpoint path, the JSON body, that event and a Resposta
 * callback that copies the answer and error text into it. The screens call a method and receive
 * the matching event type in their @Retorno handler. All methods but refazerLogin take a ready
 * JSON string; refazerLogin serializes its DTO itself.
 */
package br.com.norvolin.modulofinanceiro.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.modulofinanceiro.dto.ClasseLoginDTO;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.CadastrarCartaoEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.MeusCartoesEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PagamentoCartaoEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.RefazerLoginEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.RemoverCartaoEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.RevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The requests of the financial module: invoices, cards, the session renewal and the revistoria.
 * Each posts one event with the answer or the error text.
 */
public class RepositorioFinanceiro {

    /**
     * Both screens shown pass themselves here.
     */
    private Context _contexto;

    public RepositorioFinanceiro(Context context) {
        _contexto = context;
    }

    /**
     * The body is expected to be a serialized ClasseEntradaSegundaVia; the answer lands in
     * retornoFatura.
     */
    public void consultarSegundaBoletos(String classeEntradaSegundaVia) {
        final SegundaViaEvento segundaViaEvento = new SegundaViaEvento();
        // The event is final because the anonymous callback captures it and fills the same
        // instance handed to enviar.
        Requisicao.enviar(_contexto, "Financeiro/consultarSegundaViaBoletos", classeEntradaSegundaVia, segundaViaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                segundaViaEvento.retornoFatura = retorno;
                segundaViaEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * Reuses SegundaViaEvento and retornoFatura, so a handler for that event gets the answers to
     * both the list and the e-mail and must tell them apart itself.
     */
    public void enviarEmailFatura(String entradaEmail) {
        final SegundaViaEvento segundaViaEvento = new SegundaViaEvento();
        Requisicao.enviar(_contexto, "Financeiro/enviarEmailSegundaVia", entradaEmail, segundaViaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                segundaViaEvento.retornoFatura = retorno;
                segundaViaEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * PagamentoCartaoActivity calls this with UtilsLib.entradaAssociado's body; the answer carries
     * "Success" and, under "Msg", the card array.
     */
    public void consultarMeusCartoes(String classeEntradaMeusCartoes) {
        final MeusCartoesEvento meusCartoesEvento = new MeusCartoesEvento();
        Requisicao.enviar(_contexto, "Payments/consultarCartoesAssociado", classeEntradaMeusCartoes, meusCartoesEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                meusCartoesEvento.retornoMeusCartoes = retorno;
                meusCartoesEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * The body is expected to be a serialized ClasseEntradaRemoverCartaoDTO, adding idCartao to
     * the member's fields.
     */
    public void removerCartaoSGA(String classeEntradaRemoverCartao) {
        final RemoverCartaoEvento removerCartaoEvento = new RemoverCartaoEvento();
        Requisicao.enviar(_contexto, "Payments/removerCartaoAssociado", classeEntradaRemoverCartao, removerCartaoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                removerCartaoEvento.retornoRemoverCartao = retorno;
                removerCartaoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * The answer lands in retornoCadastrarCartao.
     */
    public void cadastrarCartao(String entradaCartao) {
        final CadastrarCartaoEvento cadastrarCartaoEvento = new CadastrarCartaoEvento();
        Requisicao.enviar(_contexto, "Payments/cadastrarCartaoAssociado", entradaCartao, cadastrarCartaoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                cadastrarCartaoEvento.retornoCadastrarCartao = retorno;
                cadastrarCartaoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * PagamentoCartaoActivity sends idCartao, linhaDigitavel and valor on top of the member's
     * fields; the answer carries "Success" and "Msg".
     */
    public void pagarFatura(String entradaPagamento) {
        final PagamentoCartaoEvento pagamentoCartaoEvento = new PagamentoCartaoEvento();
        Requisicao.enviar(_contexto, "Payments/pagarFaturaCartao", entradaPagamento, pagamentoCartaoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                pagamentoCartaoEvento.retornoPagamento = retorno;
                pagamentoCartaoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void refazerLogin(ClasseLoginDTO classeLoginDTO) {
        final RefazerLoginEvento refazerLoginEvento = new RefazerLoginEvento();
        // The only method that serializes its input here, with a new Gson, so callers pass the DTO
        // rather than text.
        Requisicao.enviar(_contexto, "Associado/refazerLogin", new Gson().toJson(classeLoginDTO), refazerLoginEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                refazerLoginEvento.retornoRefazerLogin = retorno;
                refazerLoginEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * Its own event type keeps this answer apart from the request answer below.
     */
    public void consultarPermissaoRevistoria(String entradaRevistoria) {
        final PermissaoRevistoriaEvento permissaoRevistoriaEvento = new PermissaoRevistoriaEvento();
        Requisicao.enviar(_contexto, "Revistoria/consultarPermissaoRevistoria", entradaRevistoria, permissaoRevistoriaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                permissaoRevistoriaEvento.retornoPermissaoRevistoria = retorno;
                permissaoRevistoriaEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * RevistoriaActivity sends token and placa; the answer uses "Sucesso" with "Mensagem" or
     * "RetornoErro".
     */
    public void solicitarRevistoria(String entradaRevistoria) {
        final RevistoriaEvento revistoriaEvento = new RevistoriaEvento();
        Requisicao.enviar(_contexto, "Revistoria/solicitarRevistoria", entradaRevistoria, revistoriaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                revistoriaEvento.retornoRevistoria = retorno;
                revistoriaEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

/*
 * Sends the member's requests through Requisicao.enviar. Some methods take a JSON text the caller
 * has already built. Others take a request object and serialise it with the shared Gson.
 * buscarEnderecoPeloCEP builds its own small body. Each call creates a new event object and passes
 * it to enviar with a Resposta callback that copies the answer and error text into that event.
 * Apart from the context and the Gson instance, calls share no state.
 */
package br.com.norvolin.moduloassociado.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.moduloassociado.dto.ClasseLembrarSenhaDTO;
import br.com.norvolin.moduloassociado.dto.ClasseNovaSenhaDTO;
import br.com.norvolin.moduloassociado.dto.DadosUsuarioDTO;
import br.com.norvolin.moduloassociado.dto.ImagemAvatarDTO;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarAvatarEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarDadosEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AssociadoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.BuscarEnderecoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.LembrarSenhaEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.NovaSenhaEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.ProdutosVeiculoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The member's requests: its data and their change, the avatar, the address of a CEP, the
 * products of a vehicle's plan, the password, the session and the financial status. Each posts
 * one event with the answer or the error text.
 */
public class AssociadoRepositorio {

    private Context _contexto;
    /**
     * One Gson instance is reused by every method that serialises a request object. Gson instances
     * can be shared between threads.
     */
    private Gson _gson = new Gson();

    public AssociadoRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * Takes text the caller has already serialised. It is sent unchanged, unlike the methods that
     * receive request objects.
     */
    public void consultarAssociado(String autenticacaoDTO) {
        // A new event per call, final so the callback can fill it. Each method below follows the
        // same pattern.
        final AssociadoEvento associadoEvento = new AssociadoEvento();
        Requisicao.enviar(_contexto, "Associado/consultarAssociado", autenticacaoDTO, associadoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                associadoEvento.retornoLogin = retorno;
                associadoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void alterarDadosAssociado(DadosUsuarioDTO dadosUsuarioDTO) {
        final AlterarDadosEvento alterarDadosEvento = new AlterarDadosEvento();
        // Gson writes each field under its own name and skips the null ones. For example, a form
        // with only the e-mail changed sends no key for logradouro.
        Requisicao.enviar(_contexto, "Associado/alterarDadosAssociado", _gson.toJson(dadosUsuarioDTO), alterarDadosEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                alterarDadosEvento.retornoAlterarDados = retorno;
                alterarDadosEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void gravarImagemAvatarAssociado(ImagemAvatarDTO imagemAvatarDTO) {
        final AlterarAvatarEvento alterarAvatarEvento = new AlterarAvatarEvento();
        // The whole Base64 image travels inside this single JSON body.
        Requisicao.enviar(_contexto, "Associado/gravarImagemAvatarAssociado", _gson.toJson(imagemAvatarDTO), alterarAvatarEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                alterarAvatarEvento.retornoAlterarAvatar = retorno;
                alterarAvatarEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * The CEP service answers the address as JSON text, which the screen parses itself.
     */
    public void buscarEnderecoPeloCEP(String cep) {
        final BuscarEnderecoEvento buscarEnderecoEvento = new BuscarEnderecoEvento();
        // Wraps the CEP in an object, so "12345678" goes out as {"cep":"12345678"}.
        JsonObject corpo = new JsonObject();
        corpo.addProperty("cep", cep);
        Requisicao.enviar(_contexto, "Cep/consultarEndereco", corpo.toString(), buscarEnderecoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                // The answer is turned back into JSON text. A null answer stays null instead of
                // calling toString() on null.
                buscarEnderecoEvento.retornoEndereco = retorno == null ? null : retorno.toString();
                buscarEnderecoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * The body is passed through as given.
     */
    public void consultarProdutosVeiculo(String entradaProdutos) {
        final ProdutosVeiculoEvento produtosVeiculoEvento = new ProdutosVeiculoEvento();
        Requisicao.enviar(_contexto, "Associado/consultarProdutosVeiculo", entradaProdutos, produtosVeiculoEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                produtosVeiculoEvento.retornoProdutosVeiculo = retorno;
                produtosVeiculoEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void trocarSenhaAssociado(ClasseNovaSenhaDTO novaSenhaDTO) {
        final NovaSenhaEvento novaSenhaEvento = new NovaSenhaEvento();
        // Serialised with the shared Gson, so the request object's field names set the JSON keys.
        Requisicao.enviar(_contexto, "Associado/trocarSenhaAssociado", _gson.toJson(novaSenhaDTO), novaSenhaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                novaSenhaEvento.retornoNovaSenha = retorno;
                novaSenhaEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void lembrarSenha(ClasseLembrarSenhaDTO lembrarSenhaDTO) {
        final LembrarSenhaEvento lembrarSenhaEvento = new LembrarSenhaEvento();
        // Serialised the same way. The int association code always appears, as 0 when it was never
        // set.
        Requisicao.enviar(_contexto, "Associado/lembrarSenha", _gson.toJson(lembrarSenhaDTO), lembrarSenhaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                lembrarSenhaEvento.retornoLembrarSenha = retorno;
                lembrarSenhaEvento.mensagemErro = mensagemErro;
            }
        });
    }

    /**
     * This lives in this repository but sends to the Revistoria path and fills
     * PermissaoRevistoriaEvento from modulofinanceiro.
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

    public void refazerLogin(AutenticacaoDTO autenticacaoDTO) {
        final RefazerLoginEvento refazerLoginEvento = new RefazerLoginEvento();
        // Unlike consultarAssociado, which receives text, this takes an AutenticacaoDTO and
        // serialises it here.
        Requisicao.enviar(_contexto, "Associado/refazerLogin", _gson.toJson(autenticacaoDTO), refazerLoginEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                refazerLoginEvento.retornoRefazerLogin = retorno;
                refazerLoginEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void consultarSituacaoFinanceiraAssociado(String entradaSegundaVia) {
        final SituacaoFinanceiraEvento situacaoFinanceiraEvento = new SituacaoFinanceiraEvento();
        // The caller's text goes as the body with no change.
        Requisicao.enviar(_contexto, "Associado/consultarSituacaoFinanceiraAssociado", entradaSegundaVia, situacaoFinanceiraEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                situacaoFinanceiraEvento.retornoSituacaoFinanceira = retorno;
                situacaoFinanceiraEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

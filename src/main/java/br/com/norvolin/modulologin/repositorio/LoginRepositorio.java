/*
 * Wraps the login and the audit-acceptance calls on Requisicao.enviar. consultarAssociado sends
 * its body text as given, while enviarAceiteAuditoria turns the audit DTO into JSON with Gson
 * itself. Each call builds its own event, and a callback copies the answer and the error text into
 * it.
 */
package br.com.norvolin.modulologin.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.dto.ClasseEntradaAuditoriaDTO;
import br.com.norvolin.genericos.util.Requisicao;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The login's requests: the member's login and the acceptance of an audit term. Each posts one
 * event with the answer or the error text.
 */
public class LoginRepositorio {

    private Context _contexto;

    public LoginRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * The caller hands over the login body already as JSON text.
     */
    public void consultarAssociado(String autenticacaoDTO) {
        final LoginEvento loginEvento = new LoginEvento();
        Requisicao.enviar(_contexto, "Associado/consultarAssociado", autenticacaoDTO, loginEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                loginEvento.retornoLogin = retorno;
                loginEvento.mensagemErro = mensagemErro;
            }
        });
    }

    public void enviarAceiteAuditoria(ClasseEntradaAuditoriaDTO entradaAuditoriaDTO) {
        final AuditoriaEvento auditoriaEvento = new AuditoriaEvento();
        // A new Gson for each call turns the DTO into the body; under Gson's defaults, null fields
        // are left out of the JSON.
        Requisicao.enviar(_contexto, "Auditoria/aceitarAuditoria", new Gson().toJson(entradaAuditoriaDTO), auditoriaEvento, new Requisicao.Resposta() {
            @Override
            public void preencher(JsonObject retorno, String mensagemErro) {
                // The answer goes into retornoAuditoriaEvento, not retornoLogin, so readers of
                // this event must use this field name.
                auditoriaEvento.retornoAuditoriaEvento = retorno;
                auditoriaEvento.mensagemErro = mensagemErro;
            }
        });
    }
}

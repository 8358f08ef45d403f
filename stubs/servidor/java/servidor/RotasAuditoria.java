package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The acceptance of an audit term after the login: the term is stored with the place and the
 * device of the acceptance (auditoriasAceitas) and leaves the member's pending list.
 */
class RotasAuditoria {

    static void registrar() {
        Servidor.rota("Auditoria/aceitarAuditoria", corpo -> {
            JsonObject auditoria = corpo.getAsJsonObject("auditoria");
            JsonObject membro = Servidor.membro(Servidor.texto(auditoria, "cpf"));
            if (membro == null) {
                return Servidor.erro("Associado não encontrado.");
            }
            if (Servidor.texto(auditoria, "latitudeAceite").isEmpty() || Servidor.texto(auditoria, "longitudeAceite").isEmpty()) {
                return Servidor.erro("Não foi possível aceitar o termo: localização do aceite não informada.");
            }
            JsonArray pendentes = membro.getAsJsonArray("ListaAuditoriasPendentes");
            for (int i = 0; i < pendentes.size(); i++) {
                if (pendentes.get(i).getAsJsonObject().get("id").getAsInt() == auditoria.get("id").getAsInt()) {
                    pendentes.remove(i);
                    Servidor.lista("auditoriasAceitas").add(auditoria);
                    return Servidor.sucesso();
                }
            }
            return Servidor.erro("Termo não encontrado entre os pendentes do associado.");
        });
    }
}

package servidor;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The association's endpoints: its data, the push-token registration and the ouvidoria e-mail.
 */
class RotasAssociacao {

    static void registrar() {
        Servidor.rota("Associacao/consultarDadosAssociacao", corpo -> {
            JsonObject associacao = Servidor.associacao(corpo.get("codigoAssociacao").getAsInt());
            if (associacao == null) {
                return Servidor.erro("Associação não encontrada.");
            }
            JsonObject resposta = Servidor.sucesso();
            resposta.add("Associacao", associacao);
            return resposta;
        });

        Servidor.rota("Associacao/cadastrarTokenPush", corpo -> {
            if (Servidor.texto(corpo, "usuario").isEmpty()) {
                return Servidor.erro("Usuário não informado.");
            }
            Servidor.lista("tokensPush").add(corpo);
            return Servidor.sucesso();
        });

        Servidor.rota("Associacao/enviarEmailOuvidoria", corpo -> {
            JsonObject ouvidoria = corpo.getAsJsonObject("ouvidoria");
            for (String campo : new String[]{"nomeAssociado", "emailAssociado", "tipoOuvidoria", "mensagem"}) {
                if (Servidor.texto(ouvidoria, campo).isEmpty()) {
                    return Servidor.erro("Campo obrigatório não informado: " + campo);
                }
            }
            Servidor.lista("ouvidorias").add(corpo);
            return Servidor.sucesso();
        });
    }
}

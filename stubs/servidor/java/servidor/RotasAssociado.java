package servidor;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The member's login and the renewal of its session.
 */
class RotasAssociado {

    static void registrar() {
        // The login: association, CPF/CNPJ and password; an app older than versaoMinimaApp is refused.
        Servidor.rota("Associado/consultarAssociado", corpo -> {
            String versaoMinima = Servidor.dados().get("versaoMinimaApp").getAsString();
            JsonObject membro = Servidor.membro(Servidor.texto(corpo, "login"));
            JsonObject resposta;
            if (compararVersoes(Servidor.texto(corpo, "versaoApp"), versaoMinima) < 0) {
                resposta = Servidor.erro("Versão do aplicativo desatualizada. Atualize para continuar.");
            } else if (membro == null) {
                resposta = Servidor.erro("Associado não encontrado. Verifique o CPF/CNPJ informado.");
            } else if (!membro.get("senha").getAsString().equals(Servidor.texto(corpo, "senha"))) {
                resposta = Servidor.erro("Senha inválida. Verifique os dados informados.");
            } else if (membro.get("codigoAssociacao").getAsInt() != corpo.get("codigoAssociacao").getAsInt()) {
                resposta = Servidor.erro("Associado não encontrado nesta associação.");
            } else {
                return respostaLogin(membro);
            }
            resposta.addProperty("VersaoApp", versaoMinima);
            return resposta;
        });

        Servidor.rota("Associado/refazerLogin", corpo -> {
            JsonObject membro = Servidor.membro(Servidor.texto(corpo, "login"));
            JsonObject resposta = new JsonObject();
            if (membro == null || !membro.get("senha").getAsString().equals(Servidor.texto(corpo, "senha"))) {
                resposta.addProperty("Success", false);
                resposta.addProperty("msg", "Login inválido ou sem permissão.");
            } else {
                resposta.addProperty("Success", true);
                resposta.addProperty("Token", Servidor.emitirToken(membro));
                resposta.addProperty("msg", "Sessão renovada.");
            }
            return resposta;
        });
    }

    /**
     * The member, its vehicles, a new Token, its keys, the extra authentication and the audit terms
     * still to accept (left out when there are none).
     */
    static JsonObject respostaLogin(JsonObject membro) {
        JsonObject resposta = Servidor.sucesso();
        resposta.add("Associado", membro.get("Associado"));
        resposta.add("ListaVeiculos", membro.get("ListaVeiculos"));
        resposta.addProperty("Token", Servidor.emitirToken(membro));
        for (String chave : new String[]{"ChavePrivadaUsuario", "ChavePrivadaV2Usuario", "ChavePaymentsUsuario", "Autenticacao_extra"}) {
            resposta.add(chave, membro.get(chave));
        }
        resposta.add("CodigoAssociacao", membro.get("codigoAssociacao"));
        if (membro.getAsJsonArray("ListaAuditoriasPendentes").size() > 0) {
            resposta.add("ListaAuditoriasPendentes", membro.get("ListaAuditoriasPendentes"));
        }
        return resposta;
    }

    private static int compararVersoes(String versao, String outra) {
        String[] partes = versao.split("\\."), outras = outra.split("\\.");
        for (int i = 0; i < Math.max(partes.length, outras.length); i++) {
            int diferenca = numero(partes, i) - numero(outras, i);
            if (diferenca != 0) {
                return diferenca;
            }
        }
        return 0;
    }

    private static int numero(String[] partes, int i) {
        try {
            return i < partes.length ? Integer.parseInt(partes[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

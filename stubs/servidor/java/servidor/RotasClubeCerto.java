package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the discount club's API (Clube Certo, an outside service), under its own base address
 * (R.string.ENDERECOCONEXAO_CLUBECERTO = http://127.0.0.1:18081/clubecerto/). It answers with
 * lower-case "success" and "msg", as the app reads the club's answers.
 */
class RotasClubeCerto {

    static void registrar() {
        // The member's records, found by CPF, each with its company and its "ativo" flag (the app
        // decides what an inactive one means).
        Servidor.rota("clubecerto/login", corpo -> {
            String cpf = Servidor.texto(corpo, "cpf").replaceAll("\\D", "");
            JsonArray registros = new JsonArray();
            boolean cadastrado = false;
            for (JsonElement elemento : Servidor.lista("clubeCertoUsuarios")) {
                JsonObject registro = elemento.getAsJsonObject();
                if (!cpf.isEmpty() && Servidor.texto(registro, "cpf").equals(cpf)) {
                    cadastrado = true;
                    JsonObject usuario = registro.deepCopy();
                    usuario.add("empresa", empresa(Servidor.texto(usuario, "codigoEmpresa")));
                    usuario.remove("codigoEmpresa");
                    registros.add(usuario);
                }
            }
            if (!cadastrado) {
                return falha("CPF não cadastrado no Clube Certo. Faça seu cadastro.");
            }
            JsonObject resposta = new JsonObject();
            resposta.addProperty("success", true);
            resposta.add("Usuario", registros);
            return resposta;
        });

        // The establishments of a company.
        Servidor.rota("clubecerto/estabelecimentos", corpo -> {
            String codigoEmpresa = Servidor.texto(corpo, "codigoEmpresa");
            if (empresa(codigoEmpresa) == null) {
                return falha("Empresa não encontrada no Clube Certo.");
            }
            JsonArray estabelecimentos = new JsonArray();
            for (JsonElement elemento : Servidor.lista("clubeCertoEstabelecimentos")) {
                if (Servidor.texto(elemento.getAsJsonObject(), "codigoEmpresa").equals(codigoEmpresa)) {
                    estabelecimentos.add(elemento);
                }
            }
            JsonObject resposta = new JsonObject();
            resposta.addProperty("success", true);
            resposta.add("Estabelecimentos", estabelecimentos);
            return resposta;
        });
    }

    private static JsonObject empresa(String codigo) {
        for (JsonElement empresa : Servidor.lista("clubeCertoEmpresas")) {
            if (Servidor.texto(empresa.getAsJsonObject(), "codigo").equals(codigo)) {
                return empresa.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject falha(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("success", false);
        resposta.addProperty("msg", mensagem);
        return resposta;
    }
}

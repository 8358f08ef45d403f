package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The association's branches ("Onde Estamos").
 */
class RotasFiliais {

    static void registrar() {
        Servidor.rota("Filiais/consultarFiliaisAssociacao", corpo -> {
            int codigo = corpo.get("codigoAssociacao").getAsInt();
            if (Servidor.associacao(codigo) == null) {
                return Servidor.erro("Associação não encontrada.");
            }
            JsonArray filiais = new JsonArray();
            for (JsonElement filial : Servidor.lista("filiais")) {
                if (filial.getAsJsonObject().get("codigoAssociacao").getAsInt() == codigo) {
                    filiais.add(filial);
                }
            }
            JsonObject resposta = Servidor.sucesso();
            resposta.add("ListaFiliais", filiais);
            return resposta;
        });
    }
}

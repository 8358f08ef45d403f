package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * Theft and robbery notices: a member sends one for an active vehicle of theirs, with the place and
 * its coordinates; the history lists the member's notices, newest first.
 */
class RotasFurtoRoubo {

    static void registrar() {
        Servidor.rota("FurtoRoubo/enviarAvisoFurtoRoubo", corpo -> {
            JsonObject aviso = corpo.getAsJsonObject("furtoRoubo");
            JsonObject membro = Servidor.membro(Servidor.texto(aviso, "cpfAssociado"));
            if (membro == null) {
                return Servidor.erro("Associado não encontrado.");
            }
            JsonObject veiculo = null;
            for (JsonElement item : membro.getAsJsonArray("ListaVeiculos")) {
                if (Servidor.texto(item.getAsJsonObject(), "placa").equalsIgnoreCase(Servidor.texto(aviso, "placaVeiculoAssociado"))) {
                    veiculo = item.getAsJsonObject();
                }
            }
            if (veiculo == null) {
                return Servidor.erro("Veículo não encontrado para o associado.");
            }
            if (!"ATIVO".equals(Servidor.texto(veiculo, "situacao"))) {
                return Servidor.erro("O veículo " + Servidor.texto(veiculo, "placa") + " não está ativo na associação.");
            }
            String tipo = Servidor.texto(aviso, "tipoOcorrencia");
            if (!tipo.equals("Furto") && !tipo.equals("Roubo")) {
                return Servidor.erro("Tipo de ocorrência inválido.");
            }
            if (aviso.get("latitude") == null || aviso.get("longitude") == null
                    || aviso.get("latitude").getAsDouble() == 0 || aviso.get("longitude").getAsDouble() == 0) {
                return Servidor.erro("Localização do veículo não informada.");
            }
            JsonObject guardado = aviso.deepCopy();
            guardado.addProperty("dataAviso", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            Servidor.lista("avisosFurtoRoubo").add(guardado);
            return Servidor.sucesso();
        });

        Servidor.rota("FurtoRoubo/consultarFurtoRoubo", corpo -> {
            String cpf = Servidor.texto(corpo, "cpfAssociado");
            if (Servidor.membro(cpf) == null) {
                return Servidor.erro("Associado não encontrado.");
            }
            List<JsonObject> avisos = new ArrayList<>();
            for (JsonElement aviso : Servidor.lista("avisosFurtoRoubo")) {
                if (Servidor.texto(aviso.getAsJsonObject(), "cpfAssociado").equals(cpf.replaceAll("\\D", ""))) {
                    avisos.add(aviso.getAsJsonObject());
                }
            }
            avisos.sort(Comparator.comparing((JsonObject aviso) -> Servidor.texto(aviso, "dataAviso")).reversed());
            JsonArray lista = new JsonArray();
            avisos.forEach(lista::add);
            JsonObject resposta = Servidor.sucesso();
            resposta.add("ListaFurtoRoubo", lista);
            return resposta;
        });
    }
}

package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The association's benefits (by category, with their distance from the member and the members'
 * ratings), the benefit categories, a benefit's rating and the association's workshops.
 */
class RotasBeneficiosOficinas {

    static void registrar() {
        // An empty listaCategorias means every category; no benefit left gives a null list.
        Servidor.rota("Beneficios/consultarBeneficiosAssociacao", corpo -> {
            int codigo = corpo.get("codigoAssociacao").getAsInt();
            if (Servidor.associacao(codigo) == null) {
                return Servidor.erro("Associação não encontrada.");
            }
            List<Integer> categorias = new ArrayList<>();
            if (corpo.has("listaCategorias") && corpo.get("listaCategorias").isJsonArray()) {
                for (JsonElement categoria : corpo.getAsJsonArray("listaCategorias")) {
                    categorias.add(categoria.getAsInt());
                }
            }
            JsonArray lista = new JsonArray();
            for (JsonElement elemento : Servidor.lista("beneficios")) {
                JsonObject beneficio = elemento.getAsJsonObject();
                int categoria = beneficio.get("IdCategoria").getAsInt();
                if (beneficio.get("codigoAssociacao").getAsInt() == codigo && (categorias.isEmpty() || categorias.contains(categoria))) {
                    JsonObject item = beneficio.deepCopy();
                    item.remove("Avaliacoes");
                    item.addProperty("Nota", nota(beneficio));
                    item.addProperty("DescricaoCategoria", descricaoCategoria(categoria));
                    item.addProperty("Distancia", distancia(corpo, beneficio));
                    lista.add(item);
                }
            }
            JsonObject resposta = Servidor.sucesso();
            resposta.add("ListaBeneficios", lista.size() > 0 ? lista : JsonNull.INSTANCE);
            return resposta;
        });

        Servidor.rota("Beneficios/consultarCategoriasBeneficio", corpo -> {
            if (Servidor.associacao(corpo.get("codigoAssociacao").getAsInt()) == null) {
                return Servidor.erro("Associação não encontrada.");
            }
            JsonObject resposta = Servidor.sucesso();
            resposta.add("ListaCategoriasBeneficio", Servidor.lista("categoriasBeneficio"));
            return resposta;
        });

        // The member's rating (1 to 5) replaces its earlier one; the benefit's Nota is the rounded
        // mean of its ratings.
        Servidor.rota("Beneficios/avaliarBeneficioAssociacao", corpo -> {
            JsonObject beneficio = null;
            for (JsonElement elemento : Servidor.lista("beneficios")) {
                JsonObject item = elemento.getAsJsonObject();
                if (item.get("Id").getAsInt() == corpo.get("idBeneficio").getAsInt()
                        && item.get("codigoAssociacao").getAsInt() == corpo.get("codigoAssociacao").getAsInt()) {
                    beneficio = item;
                }
            }
            JsonObject membro = Servidor.membro(Servidor.texto(corpo, "cpfAssociado"));
            int nota = corpo.get("nota").getAsInt();
            if (beneficio == null) {
                return Servidor.erro("Benefício não encontrado.");
            } else if (membro == null) {
                return Servidor.erro("Associado não encontrado.");
            } else if (nota < 1 || nota > 5) {
                return Servidor.erro("Informe uma nota de 1 a 5.");
            }
            beneficio.getAsJsonObject("Avaliacoes").addProperty(membro.getAsJsonObject("Associado").get("cpf").getAsString(), nota);
            JsonObject resposta = Servidor.sucesso();
            resposta.addProperty("Nota", nota(beneficio));
            return resposta;
        });

        Servidor.rota("Oficinas/consultarOficinasAssociacao", corpo -> {
            int codigo = corpo.get("codigoAssociacao").getAsInt();
            if (Servidor.associacao(codigo) == null) {
                return Servidor.erro("Associação não encontrada.");
            }
            JsonArray lista = new JsonArray();
            for (JsonElement elemento : Servidor.lista("oficinas")) {
                JsonObject oficina = elemento.getAsJsonObject();
                if (oficina.get("codigoAssociacao").getAsInt() == codigo) {
                    JsonObject item = oficina.deepCopy();
                    item.addProperty("Distancia", distancia(corpo, oficina));
                    lista.add(item);
                }
            }
            JsonObject resposta = Servidor.sucesso();
            resposta.add("ListaOficinas", lista.size() > 0 ? lista : JsonNull.INSTANCE);
            return resposta;
        });
    }

    private static String nota(JsonObject beneficio) {
        double soma = 0;
        int quantidade = 0;
        for (Map.Entry<String, JsonElement> avaliacao : beneficio.getAsJsonObject("Avaliacoes").entrySet()) {
            soma += avaliacao.getValue().getAsInt();
            quantidade++;
        }
        return String.valueOf(quantidade == 0 ? 0 : Math.round(soma / quantidade));
    }

    private static String descricaoCategoria(int id) {
        for (JsonElement categoria : Servidor.lista("categoriasBeneficio")) {
            if (categoria.getAsJsonObject().get("Id").getAsInt() == id) {
                return categoria.getAsJsonObject().get("Descricao").getAsString();
            }
        }
        return "";
    }

    /**
     * Kilometres from the member's position to the place (haversine), as text with a "." decimal;
     * "0" when either position is unknown (the app sends "0.0" for both coordinates then).
     */
    private static String distancia(JsonObject corpo, JsonObject lugar) {
        double latitude = coordenada(corpo, "latitudeUsuario"), longitude = coordenada(corpo, "longitudeUsuario");
        if (lugar.get("Latitude").isJsonNull() || (latitude == 0 && longitude == 0)) {
            return "0";
        }
        double latitudeLugar = lugar.get("Latitude").getAsDouble(), longitudeLugar = lugar.get("Longitude").getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(latitudeLugar - latitude) / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(latitudeLugar)) * Math.pow(Math.sin(Math.toRadians(longitudeLugar - longitude) / 2), 2);
        return String.format(Locale.US, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
    }

    private static double coordenada(JsonObject corpo, String chave) {
        String texto = Servidor.texto(corpo, chave);
        return texto.isEmpty() ? 0 : Double.parseDouble(texto);
    }
}

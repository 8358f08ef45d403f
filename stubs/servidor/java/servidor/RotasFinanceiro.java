package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The financial endpoints: the member's invoices (open, paid, expired) and their e-mail, the saved
 * cards, the payment of an invoice by card (through GatewayPagamento) and the revistoria.
 * The requests carry login and password; a stale session is answered "Token inválido".
 */
class RotasFinanceiro {

    static final String TOKEN_INVALIDO = "Token inválido: a sessão expirou. Entre novamente.";
    private static final int DIAS_VALIDADE_FATURA = 59;

    static void registrar() {
        Servidor.rota("Financeiro/consultarSegundaViaBoletos", corpo -> {
            JsonObject membro = membroAutenticado(corpo);
            if (membro == null || !Servidor.sessaoValida(membro)) {
                return Servidor.erro(membro == null ? "Login ou senha inválidos." : TOKEN_INVALIDO);
            }
            List<JsonObject> faturas = faturasDoMembro(membro);
            faturas.sort((a, b) -> b.get("data_vencimento").getAsString().compareTo(a.get("data_vencimento").getAsString()));
            int total = Servidor.texto(corpo, "totalBoletos").matches("\\d+") ? Integer.parseInt(Servidor.texto(corpo, "totalBoletos")) : faturas.size();
            JsonArray lista = new JsonArray();
            for (JsonObject fatura : faturas.subList(0, Math.min(total, faturas.size()))) {
                lista.add(comValores(fatura));
            }
            JsonObject resposta = Servidor.sucesso();
            resposta.addProperty("Token", membro.get("Token").getAsString());
            if (lista.size() > 0) {
                resposta.add("ListaFaturas", lista);
            }
            return resposta;
        });

        Servidor.rota("Financeiro/enviarEmailSegundaVia", corpo -> {
            String email = Servidor.texto(corpo, "emailDestino");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Servidor.erro("E-mail de destino inválido.");
            }
            JsonObject membro = Servidor.membro(Servidor.texto(corpo, "cpfAssociado"));
            if (membro == null || fatura(membro, Servidor.texto(corpo, "linhaDigitavel")) == null) {
                return Servidor.erro("Fatura não encontrada para este associado.");
            }
            Servidor.lista("emailsFatura").add(corpo);
            JsonObject resposta = Servidor.sucesso();
            resposta.addProperty("EnvioEmail", "Fatura enviada para " + email + ".");
            return resposta;
        });

        Servidor.rota("Payments/consultarCartoesAssociado", corpo -> {
            JsonObject membro = membroAutenticado(corpo);
            JsonObject resposta = respostaCartoes(membro);
            if (membro != null && resposta.get("Success").getAsBoolean()) {
                resposta.add("Msg", cartoesDoMembro(membro));
                resposta.addProperty("Token", membro.get("Token").getAsString());
            }
            return resposta;
        });

        Servidor.rota("Payments/removerCartaoAssociado", corpo -> {
            JsonObject membro = membroAutenticado(corpo);
            JsonObject resposta = respostaCartoes(membro);
            if (membro != null && resposta.get("Success").getAsBoolean()) {
                JsonObject cartao = cartao(membro, Servidor.texto(corpo, "idCartao"));
                resposta.addProperty("Success", cartao != null && Servidor.lista("cartoes").remove(cartao));
                resposta.addProperty("Msg", cartao != null ? "Cartão removido com sucesso." : "Cartão não encontrado.");
            }
            return resposta;
        });

        Servidor.rota("Payments/cadastrarCartaoAssociado", corpo -> {
            JsonObject membro = membroAutenticado(corpo);
            JsonObject resposta = respostaCartoes(membro);
            if (membro == null || !resposta.get("Success").getAsBoolean()) {
                return resposta;
            }
            String numero = Servidor.texto(corpo, "numeroCartao").replaceAll("[\\s.-]", "");
            String erro = !numero.matches("\\d{13,19}") || !luhnValido(numero) ? "Número do cartão inválido."
                    : Servidor.texto(corpo, "nomeTitular").isEmpty() ? "Informe o nome do titular do cartão."
                    : !validadeFutura(Servidor.texto(corpo, "validade")) ? "Validade do cartão inválida."
                    : !Servidor.texto(corpo, "codigoSeguranca").matches("\\d{3,4}") ? "Código de segurança inválido." : null;
            resposta.addProperty("Success", erro == null);
            resposta.addProperty("Msg", erro == null ? "Cartão cadastrado com sucesso." : erro);
            if (erro == null) {
                int id = 0;
                for (JsonElement cartao : Servidor.lista("cartoes")) {
                    id = Math.max(id, cartao.getAsJsonObject().get("id_cartao").getAsInt());
                }
                JsonObject cartao = new JsonObject();
                cartao.addProperty("idAssociado", idAssociado(membro));
                cartao.addProperty("id_cartao", String.valueOf(id + 1));
                cartao.addProperty("numero_cartao", "**** **** **** " + numero.substring(numero.length() - 4));
                cartao.addProperty("bandeira", numero.startsWith("4") ? "VISA" : numero.startsWith("5") ? "MASTERCARD" : numero.startsWith("3") ? "AMEX" : "OUTRA");
                cartao.addProperty("validade", Servidor.texto(corpo, "validade"));
                cartao.addProperty("nomeTitular", Servidor.texto(corpo, "nomeTitular"));
                Servidor.lista("cartoes").add(cartao);
            }
            return resposta;
        });

        // The charge goes to the gateway; the invoice is settled only when the gateway says paid.
        Servidor.rota("Payments/pagarFaturaCartao", corpo -> {
            JsonObject membro = membroAutenticado(corpo);
            JsonObject resposta = respostaCartoes(membro);
            if (membro == null || !resposta.get("Success").getAsBoolean()) {
                return resposta;
            }
            JsonObject cartao = cartao(membro, Servidor.texto(corpo, "idCartao"));
            JsonObject fatura = fatura(membro, Servidor.texto(corpo, "linhaDigitavel"));
            JsonObject valores = fatura == null ? null : comValores(fatura);
            String erro = cartao == null ? "Cartão não encontrado."
                    : valores == null || !"ABERTO".equals(valores.get("descricao_situacao").getAsString())
                    || valores.get("url").getAsString().contains("Expirada") ? "Fatura não disponível para pagamento." : null;
            boolean pago = erro == null && GatewayPagamento.cobranca.cobrar(cartao, numero(valores.has("valor_total") ? valores.get("valor_total") : valores.get("valor")));
            if (erro == null) {
                JsonObject pagamento = new JsonObject();
                pagamento.addProperty("linhaDigitavel", fatura.get("linha_digitavel").getAsString());
                pagamento.addProperty("idCartao", cartao.get("id_cartao").getAsString());
                pagamento.addProperty("pago", pago);
                Servidor.lista("pagamentos").add(pagamento);
                erro = pago ? null : "Pagamento não autorizado pela operadora do cartão.";
            }
            if (pago) {
                fatura.addProperty("descricao_situacao", "BAIXADO");
            }
            resposta.addProperty("Success", pago);
            resposta.addProperty("Msg", pago ? "Pagamento aprovado." : erro);
            return resposta;
        });

        // The body names no vehicle (the app has checked the one chosen): the member may ask when
        // the association does revistoria and one of its vehicles is in a situation that allows it.
        Servidor.rota("Revistoria/consultarPermissaoRevistoria", corpo -> {
            JsonObject associacao = Servidor.associacao(corpo.get("codigoAssociacao").getAsInt());
            JsonObject membro = Servidor.membro(Servidor.texto(corpo.getAsJsonObject("sessaoAplicativo"), "login"));
            if (associacao == null || !associacao.get("utilizaRevistoria").getAsBoolean()) {
                return Servidor.erro("A associação não realiza revistoria pelo aplicativo.");
            }
            if (membro == null) {
                return Servidor.erro("Associado não encontrado.");
            }
            for (JsonElement veiculo : membro.getAsJsonArray("ListaVeiculos")) {
                if (situacaoPermitida(associacao, veiculo.getAsJsonObject())) {
                    return Servidor.sucesso();
                }
            }
            return Servidor.erro("Nenhum veículo do associado está em situação que permita a revistoria.");
        });

        Servidor.rota("Revistoria/solicitarRevistoria", corpo -> {
            JsonObject membro = membroAutenticado(corpo);
            if (membro == null) {
                return Servidor.erro("Login ou senha inválidos.");
            }
            if (!Servidor.sessaoValida(membro) || !membro.get("Token").getAsString().equals(Servidor.texto(corpo, "token"))) {
                return Servidor.erro(TOKEN_INVALIDO);
            }
            JsonObject veiculo = null;
            for (JsonElement item : membro.getAsJsonArray("ListaVeiculos")) {
                if (item.getAsJsonObject().get("placa").getAsString().equalsIgnoreCase(Servidor.texto(corpo, "placa"))) {
                    veiculo = item.getAsJsonObject();
                }
            }
            if (veiculo == null) {
                return Servidor.erro("Veículo não encontrado para este associado.");
            }
            JsonObject associacao = Servidor.associacao(membro.get("codigoAssociacao").getAsInt());
            if (!associacao.get("utilizaRevistoria").getAsBoolean() || !situacaoPermitida(associacao, veiculo)) {
                return Servidor.erro("A situação do veículo não permite realizar a vistoria.");
            }
            String protocolo = String.valueOf(1001 + Servidor.lista("revistorias").size());
            JsonObject revistoria = new JsonObject();
            revistoria.addProperty("protocolo", protocolo);
            revistoria.addProperty("cpf", membro.getAsJsonObject("Associado").get("cpf").getAsString());
            revistoria.addProperty("placa", veiculo.get("placa").getAsString());
            revistoria.addProperty("data", LocalDate.now().toString());
            Servidor.lista("revistorias").add(revistoria);
            JsonObject resposta = Servidor.sucesso();
            resposta.addProperty("Mensagem", "Revistoria solicitada. Protocolo " + protocolo + ": aguarde o contato da associação.");
            return resposta;
        });
    }

    /**
     * The member whose login and password the body carries; null when they don't match.
     */
    static JsonObject membroAutenticado(JsonObject corpo) {
        JsonObject membro = Servidor.membro(Servidor.texto(corpo, "login"));
        return membro != null && membro.get("senha").getAsString().equals(Servidor.texto(corpo, "senha")) ? membro : null;
    }

    /**
     * The card endpoints' answer ("Success"/"Msg") to who asks: refused, stale, or to be filled.
     */
    private static JsonObject respostaCartoes(JsonObject membro) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Success", membro != null && Servidor.sessaoValida(membro));
        if (membro == null || !Servidor.sessaoValida(membro)) {
            resposta.addProperty("Msg", membro == null ? "Login ou senha inválidos." : TOKEN_INVALIDO);
        }
        return resposta;
    }

    private static String cpf(JsonObject membro) {
        return membro.getAsJsonObject("Associado").get("cpf").getAsString();
    }

    private static String idAssociado(JsonObject membro) {
        return membro.getAsJsonObject("Associado").get("id_associado").getAsString();
    }

    static List<JsonObject> faturasDoMembro(JsonObject membro) {
        List<JsonObject> faturas = new ArrayList<>();
        for (JsonElement fatura : Servidor.lista("faturas")) {
            if (fatura.getAsJsonObject().get("cpf").getAsString().equals(cpf(membro))) {
                faturas.add(fatura.getAsJsonObject());
            }
        }
        return faturas;
    }

    private static JsonObject fatura(JsonObject membro, String linhaDigitavel) {
        for (JsonObject fatura : faturasDoMembro(membro)) {
            if (fatura.get("linha_digitavel").getAsString().equals(linhaDigitavel)) {
                return fatura;
            }
        }
        return null;
    }

    /**
     * The invoice as the app gets it: an open one past its due date carries the fine (2%) and the
     * interest (1% a month, by day) in its total, and after DIAS_VALIDADE_FATURA days it expires:
     * its url then tells why instead of pointing at the PDF.
     */
    private static JsonObject comValores(JsonObject fatura) {
        JsonObject copia = fatura.deepCopy();
        copia.remove("cpf");
        copia.addProperty("url", Servidor.url("arquivos/fatura.pdf"));
        LocalDate vencimento = LocalDate.parse(fatura.get("data_vencimento").getAsString());
        long atraso = ChronoUnit.DAYS.between(vencimento, LocalDate.now());
        if ("ABERTO".equals(fatura.get("descricao_situacao").getAsString()) && atraso > 0) {
            double valor = numero(fatura.get("valor"));
            double multa = valor * 0.02, mora = valor * 0.01 / 30 * atraso;
            copia.addProperty("valor_total", reais(valor + multa + mora));
            copia.addProperty("valor_total_multa", reais(multa));
            copia.addProperty("valor_total_mora", reais(mora));
            if (atraso > DIAS_VALIDADE_FATURA) {
                copia.addProperty("url", "Fatura Expirada: venceu em " + vencimento.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                        + ". Solicite uma nova via à associação.");
            }
        }
        return copia;
    }

    private static double numero(JsonElement valor) {
        return Double.parseDouble(valor.getAsString().replace(".", "").replace(',', '.'));
    }

    private static String reais(double valor) {
        return String.format(new Locale("pt", "BR"), "%.2f", valor);
    }

    private static JsonArray cartoesDoMembro(JsonObject membro) {
        JsonArray cartoes = new JsonArray();
        for (JsonElement cartao : Servidor.lista("cartoes")) {
            if (cartao.getAsJsonObject().get("idAssociado").getAsString().equals(idAssociado(membro))) {
                cartoes.add(cartao);
            }
        }
        return cartoes;
    }

    private static JsonObject cartao(JsonObject membro, String idCartao) {
        for (JsonElement cartao : cartoesDoMembro(membro)) {
            if (cartao.getAsJsonObject().get("id_cartao").getAsString().equals(idCartao)) {
                return cartao.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean luhnValido(String numero) {
        int soma = 0;
        for (int i = 0; i < numero.length(); i++) {
            int digito = numero.charAt(numero.length() - 1 - i) - '0';
            soma += i % 2 == 1 ? (digito * 2 > 9 ? digito * 2 - 9 : digito * 2) : digito;
        }
        return soma % 10 == 0;
    }

    /**
     * "MM/AA" (or "MM/AAAA") not before the current month.
     */
    private static boolean validadeFutura(String validade) {
        if (!validade.matches("(0[1-9]|1[0-2])/(\\d{2}|\\d{4})")) {
            return false;
        }
        int ano = Integer.parseInt(validade.substring(3));
        LocalDate fimDoMes = LocalDate.of(ano < 100 ? 2000 + ano : ano, Integer.parseInt(validade.substring(0, 2)), 1).plusMonths(1);
        return fimDoMes.isAfter(LocalDate.now());
    }

    private static boolean situacaoPermitida(JsonObject associacao, JsonObject veiculo) {
        String situacoes = Servidor.texto(associacao, "situacoesVeiculoRevistoria");
        return situacoes.isEmpty() || Arrays.asList(situacoes.split(",")).contains(veiculo.get("situacao").getAsString());
    }
}

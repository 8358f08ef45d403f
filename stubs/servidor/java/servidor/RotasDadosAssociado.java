package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

/**
 * Part of the stand-in for the association's backend (see Servidor).
 * The member's own endpoints: the change of its data (with the proof of address), the avatar, the
 * products of a vehicle's plan, the password and its reminder, the financial status; and the
 * address of a CEP, in place of the outside CEP service, from the "ceps" table.
 */
class RotasDadosAssociado {

    private static final int DIAS_ATRASO_VERMELHO = 30;

    static void registrar() {
        Servidor.rota("Associado/alterarDadosAssociado", corpo -> {
            JsonObject membro = RotasFinanceiro.membroAutenticado(corpo);
            if (membro == null || !Servidor.sessaoValida(membro)) {
                return Servidor.erro(membro == null ? "Login ou senha inválidos." : RotasFinanceiro.TOKEN_INVALIDO);
            }
            for (String campo : new String[]{"telefone", "celular", "email", "logradouro", "numero", "bairro", "cidade"}) {
                if (Servidor.texto(corpo, campo).isEmpty()) {
                    return Servidor.erro("Campo obrigatório não informado: " + campo);
                }
            }
            byte[] comprovante = imagem(corpo, "imagemDocumento");
            if (comprovante == null) {
                return Servidor.erro("Envie a imagem do comprovante de residência.");
            }
            JsonObject associado = membro.getAsJsonObject("Associado");
            String telefone = digitos(corpo, "telefone"), celular = digitos(corpo, "celular");
            associado.addProperty("ddd", telefone.substring(0, Math.min(2, telefone.length())));
            associado.addProperty("telefone", telefone.substring(Math.min(2, telefone.length())));
            associado.addProperty("ddd_celular", celular.substring(0, Math.min(2, celular.length())));
            associado.addProperty("telefone_celular", celular.substring(Math.min(2, celular.length())));
            // Kept as the app types and shows a CEP, 00000-000.
            associado.addProperty("cep", digitos(corpo, "cep").replaceFirst("^(\\d{5})(\\d{3})$", "$1-$2"));
            for (String campo : new String[]{"email", "logradouro", "numero", "bairro", "cidade"}) {
                associado.addProperty(campo, Servidor.texto(corpo, campo));
            }
            JsonArray alteracoes = Servidor.lista("alteracoesDados");
            String caminho = "arquivos/comprovante_" + associado.get("id_associado").getAsString() + "_" + (alteracoes.size() + 1) + ".jpg";
            Servidor.guardarArquivo(caminho, comprovante);
            JsonObject alteracao = corpo.deepCopy();
            alteracao.remove("senha");
            alteracao.remove("imagemDocumento");
            alteracao.addProperty("comprovante", Servidor.url(caminho));
            alteracoes.add(alteracao);
            return Servidor.sucesso();
        });

        Servidor.rota("Associado/gravarImagemAvatarAssociado", corpo -> {
            JsonObject membro = RotasFinanceiro.membroAutenticado(corpo);
            byte[] avatar = imagem(corpo, "imagemBase64");
            String erro = membro == null ? "Login ou senha inválidos." : !Servidor.sessaoValida(membro) ? RotasFinanceiro.TOKEN_INVALIDO
                    : avatar == null ? "Imagem do avatar inválida." : null;
            JsonObject resposta = new JsonObject();
            resposta.addProperty("Sucesso", erro == null);
            if (erro != null) {
                resposta.addProperty("msg", erro);
                return resposta;
            }
            JsonObject associado = membro.getAsJsonObject("Associado");
            String caminho = "arquivos/avatar_" + associado.get("id_associado").getAsString() + "_" + System.nanoTime() + ".jpg";
            Servidor.guardarArquivo(caminho, avatar);
            associado.addProperty("urlAvatar", Servidor.url(caminho));
            resposta.addProperty("Token", membro.get("Token").getAsString());
            resposta.addProperty("UrlAvatar", Servidor.url(caminho));
            return resposta;
        });

        // As the CEP service answers: the address, or {"erro": true} for a CEP it doesn't know.
        Servidor.rota("Cep/consultarEndereco", corpo -> {
            // Only CEPs listed in the "ceps" table are found here, matched on their digits alone.
            // Any other valid CEP also gets {"erro": true}, whereas the outside CEP service that
            // this route replaces answers from its own much larger base.
            for (JsonElement endereco : Servidor.lista("ceps")) {
                if (endereco.getAsJsonObject().get("cep").getAsString().replace("-", "").equals(digitos(corpo, "cep"))) {
                    return endereco.getAsJsonObject();
                }
            }
            JsonObject resposta = new JsonObject();
            resposta.addProperty("erro", true);
            return resposta;
        });

        Servidor.rota("Associado/consultarProdutosVeiculo", corpo -> {
            JsonObject membro = RotasFinanceiro.membroAutenticado(corpo);
            if (membro == null || !Servidor.sessaoValida(membro)) {
                return Servidor.erro(membro == null ? "Login ou senha inválidos." : RotasFinanceiro.TOKEN_INVALIDO);
            }
            String chassi = Servidor.texto(corpo, "chassi");
            boolean doMembro = false;
            for (JsonElement veiculo : membro.getAsJsonArray("ListaVeiculos")) {
                doMembro |= veiculo.getAsJsonObject().get("chassi").getAsString().equals(chassi);
            }
            for (JsonElement plano : Servidor.lista("produtosVeiculos")) {
                if (doMembro && plano.getAsJsonObject().get("chassi").getAsString().equals(chassi)) {
                    JsonObject resposta = Servidor.sucesso();
                    JsonArray lista = new JsonArray();
                    lista.add(plano);
                    resposta.add("ListaProdutosVeiculos", lista);
                    return resposta;
                }
            }
            return Servidor.erro(doMembro ? "Nenhum produto encontrado no plano deste veículo." : "Veículo não encontrado para este associado.");
        });

        // The old password and the extra datum the association asks for (extraId: 2 birth date,
        // 3 CEP, 4 e-mail, 6 plate, 7 chassis; others only have to be given).
        Servidor.rota("Associado/trocarSenhaAssociado", corpo -> {
            JsonObject membro = Servidor.membro(Servidor.texto(corpo, "login"));
            String extraId = Servidor.texto(corpo, "extraId"), extraDado = Servidor.texto(corpo, "extraDado");
            String erro = membro == null ? "Associado não encontrado."
                    : !membro.get("senha").getAsString().equals(Servidor.texto(corpo, "senha")) ? "Senha atual incorreta."
                    : !extraId.isEmpty() && !extraConfere(membro, extraId, extraDado) ? "Dado de autenticação não confere com o cadastro."
                    : Servidor.texto(corpo, "novaSenha").isEmpty() ? "Informe a nova senha." : null;
            if (erro == null) {
                membro.addProperty("senha", Servidor.texto(corpo, "novaSenha"));
            }
            JsonObject resposta = new JsonObject();
            resposta.addProperty("Sucesso", erro == null);
            resposta.addProperty("Msg", erro == null ? "Senha alterada com sucesso." : erro);
            return resposta;
        });

        Servidor.rota("Associado/lembrarSenha", corpo -> {
            JsonObject membro = Servidor.membro(Servidor.texto(corpo, "login"));
            String email = Servidor.texto(corpo, "emailCelular");
            boolean confere = membro != null && membro.get("codigoAssociacao").getAsInt() == corpo.get("codigoAssociacao").getAsInt()
                    && membro.getAsJsonObject("Associado").get("email").getAsString().equalsIgnoreCase(email);
            if (confere) {
                JsonObject pedido = new JsonObject();
                pedido.addProperty("cpf", membro.getAsJsonObject("Associado").get("cpf").getAsString());
                pedido.addProperty("email", email);
                pedido.addProperty("data", LocalDate.now().toString());
                Servidor.lista("lembretesSenha").add(pedido);
            }
            JsonObject resposta = new JsonObject();
            resposta.addProperty("Sucesso", confere);
            resposta.addProperty("Msg", confere ? "Enviamos as instruções para a nova senha a " + email + "."
                    : "CPF/CNPJ ou e-mail não conferem com o cadastro.");
            return resposta;
        });

        // Verde: no open invoice past due; Laranja: one late up to DIAS_ATRASO_VERMELHO days;
        // Vermelho: one later than that.
        Servidor.rota("Associado/consultarSituacaoFinanceiraAssociado", corpo -> {
            JsonObject membro = RotasFinanceiro.membroAutenticado(corpo);
            if (membro == null || !Servidor.sessaoValida(membro)) {
                return Servidor.erro(membro == null ? "Login ou senha inválidos." : RotasFinanceiro.TOKEN_INVALIDO);
            }
            LocalDate hoje = LocalDate.now(), maisAtrasada = null, proxima = null;
            for (JsonObject fatura : RotasFinanceiro.faturasDoMembro(membro)) {
                LocalDate vencimento = LocalDate.parse(fatura.get("data_vencimento").getAsString());
                if (!"ABERTO".equals(fatura.get("descricao_situacao").getAsString())) {
                    continue;
                }
                if (vencimento.isBefore(hoje) && (maisAtrasada == null || vencimento.isBefore(maisAtrasada))) {
                    maisAtrasada = vencimento;
                } else if (!vencimento.isBefore(hoje) && (proxima == null || vencimento.isBefore(proxima))) {
                    proxima = vencimento;
                }
            }
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            JsonObject resposta = Servidor.sucesso();
            resposta.addProperty("Token", membro.get("Token").getAsString());
            if (maisAtrasada == null) {
                resposta.addProperty("Situacao", "Verde");
                resposta.addProperty("MensagemPrincipal", "Financeiro em dia");
                resposta.addProperty("MensagemSecundaria", proxima == null ? "Nenhuma fatura em aberto" : "Próximo vencimento: " + proxima.format(formato));
            } else {
                boolean vermelho = ChronoUnit.DAYS.between(maisAtrasada, hoje) > DIAS_ATRASO_VERMELHO;
                resposta.addProperty("Situacao", vermelho ? "Vermelho" : "Laranja");
                resposta.addProperty("MensagemPrincipal", vermelho ? "Pendência financeira" : "Fatura em atraso");
                resposta.addProperty("MensagemSecundaria", "Fatura vencida em " + maisAtrasada.format(formato));
            }
            return resposta;
        });
    }

    private static String digitos(JsonObject corpo, String chave) {
        return Servidor.texto(corpo, chave).replaceAll("\\D", "");
    }

    /**
     * The image the body carries in Base64; null when there is none or it isn't Base64.
     */
    private static byte[] imagem(JsonObject corpo, String chave) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(Servidor.texto(corpo, chave));
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean extraConfere(JsonObject membro, String extraId, String extraDado) {
        JsonObject associado = membro.getAsJsonObject("Associado");
        String chaveVeiculo = extraId.equals("6") ? "placa" : extraId.equals("7") ? "chassi" : null;
        if (chaveVeiculo != null) {
            for (JsonElement veiculo : membro.getAsJsonArray("ListaVeiculos")) {
                if (veiculo.getAsJsonObject().get(chaveVeiculo).getAsString().equalsIgnoreCase(extraDado)) {
                    return true;
                }
            }
            return false;
        }
        String chave = extraId.equals("2") ? "data_nascimento" : extraId.equals("3") ? "cep" : extraId.equals("4") ? "email" : null;
        return chave == null ? !extraDado.isEmpty() : Servidor.texto(associado, chave).replace("-", "").equalsIgnoreCase(extraDado.replace("-", ""));
    }
}

package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the association's backend, which can't be had here. It answers the app's POSTs
 * ("Modulo/metodo", JSON in and out) from the data in stubs/servidor/dados.json, kept in memory:
 * it checks logins and passwords, issues session Tokens, stores what the app sends and works out
 * what the app asks for. GET /arquivos/... serves the files it holds (pages, images, PDFs), typed
 * by their extension.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=servidor.Servidor -Dexec.classpathScope=test
 */
public class Servidor {

    public interface Rota {
        JsonObject responder(JsonObject corpo) throws Exception;
    }

    public static final int PORTA = Integer.getInteger("servidor.porta", 18081);
    static final Path PASTA = Paths.get(System.getProperty("servidor.pasta", "stubs/servidor"));

    private static final Map<String, Rota> _rotas = new HashMap<>();
    private static final Map<String, byte[]> _arquivos = new HashMap<>();
    private static final Gson _gson = new GsonBuilder().serializeNulls().create();
    private static HttpServer _http;
    private static JsonObject _dados;

    public static void main(String[] args) throws Exception {
        iniciar();
        System.out.println("Servidor da associação em http://127.0.0.1:" + PORTA + "/");
    }

    /**
     * Starts the server once; later calls change nothing.
     */
    public static synchronized void iniciar() throws Exception {
        if (_http != null) {
            return;
        }
        reiniciarDados();
        RotasAssociacao.registrar();
        RotasAssociado.registrar();
        RotasClubeCerto.registrar();
        RotasFurtoRoubo.registrar();
        RotasFiliais.registrar();
        RotasBeneficiosOficinas.registrar();
        RotasFinanceiro.registrar();
        RotasAuditoria.registrar();
        RotasDadosAssociado.registrar();
        _http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 0);
        _http.createContext("/", Servidor::atender);
        _http.setExecutor(Executors.newCachedThreadPool());
        _http.start();
    }

    /**
     * Stops listening, as when the server can't be reached.
     */
    public static synchronized void parar() {
        if (_http != null) {
            _http.stop(0);
            _http = null;
        }
    }

    /**
     * Puts the data back as the file has them, and forgets the files and Tokens given out since.
     */
    public static synchronized void reiniciarDados() throws Exception {
        _dados = JsonParser.parseString(new String(Files.readAllBytes(PASTA.resolve("dados.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        _arquivos.clear();
    }

    public static JsonObject dados() {
        return _dados;
    }

    static void rota(String caminho, Rota rota) {
        _rotas.put(caminho, rota);
    }

    private static void atender(HttpExchange troca) {
        try {
            String caminho = troca.getRequestURI().getPath().substring(1);
            if (caminho.startsWith("arquivos/")) {
                byte[] conteudo = _arquivos.get(caminho);
                if (conteudo == null && Files.exists(PASTA.resolve(caminho))) {
                    conteudo = Files.readAllBytes(PASTA.resolve(caminho));
                }
                String tipo = URLConnection.guessContentTypeFromName(caminho);
                enviar(troca, conteudo == null ? 404 : 200, conteudo == null ? new byte[0] : conteudo,
                        tipo == null ? "application/octet-stream" : tipo.startsWith("text/") ? tipo + "; charset=utf-8" : tipo);
                return;
            }
            JsonObject resposta = responder(caminho, lerCorpo(troca.getRequestBody()));
            enviar(troca, resposta == null ? 404 : 200, _gson.toJson(resposta == null ? erro("Método não encontrado: " + caminho) : resposta)
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                enviar(troca, 500, erro("Erro no servidor: " + e).toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } catch (Exception ignorado) {
                ignorado.printStackTrace();
            }
        }
    }

    /**
     * The answer of the endpoint to the body; null when there is no such endpoint.
     */
    public static synchronized JsonObject responder(String caminho, JsonObject corpo) throws Exception {
        Rota rota = _rotas.get(caminho);
        return rota == null ? null : rota.responder(corpo);
    }

    /**
     * Bodies are read leniently: some are built by hand with single quotes.
     */
    private static JsonObject lerCorpo(InputStream entrada) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        entrada.transferTo(bytes);
        String texto = bytes.toString(StandardCharsets.UTF_8);
        if (texto.isBlank()) {
            return new JsonObject();
        }
        JsonElement corpo = JsonParser.parseReader(new JsonReader(new StringReader(texto)));
        return corpo.isJsonObject() ? corpo.getAsJsonObject() : new JsonObject();
    }

    private static void enviar(HttpExchange troca, int status, byte[] corpo, String tipo) throws Exception {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    // ---- helpers the routes share ----

    static JsonObject sucesso() {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", true);
        return resposta;
    }

    static JsonObject erro(String mensagem) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("Sucesso", false);
        resposta.addProperty("RetornoErro", mensagem);
        return resposta;
    }

    static String texto(JsonObject objeto, String chave) {
        JsonElement valor = objeto == null ? null : objeto.get(chave);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString().trim();
    }

    static JsonArray lista(String nome) {
        if (!_dados.has(nome)) {
            _dados.add(nome, new JsonArray());
        }
        return _dados.getAsJsonArray(nome);
    }

    static JsonObject associacao(int codigo) {
        for (JsonElement associacao : lista("associacoes")) {
            if (associacao.getAsJsonObject().get("codigo").getAsInt() == codigo) {
                return associacao.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The member's record (password, association, vehicles, ...) by login (CPF/CNPJ digits).
     */
    static JsonObject membro(String login) {
        String digitos = login.replaceAll("\\D", "");
        for (JsonElement membro : lista("membros")) {
            if (membro.getAsJsonObject().getAsJsonObject("Associado").get("cpf").getAsString().equals(digitos)) {
                return membro.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Gives the member a new session Token; the old one stops being valid.
     */
    static String emitirToken(JsonObject membro) {
        String token = UUID.randomUUID().toString();
        membro.addProperty("Token", token);
        membro.addProperty("TokenEmitidoEm", System.currentTimeMillis());
        return token;
    }

    /**
     * The member's session stands while the last Token given to it is not stale: it goes stale
     * minutosSessao (data) after it was given, or when the tests expire it. The requests carry
     * the login and the password, the answers the Token.
     */
    static boolean sessaoValida(JsonObject membro) {
        return membro.has("Token")
                && System.currentTimeMillis() - membro.get("TokenEmitidoEm").getAsLong() < _dados.get("minutosSessao").getAsLong() * 60000;
    }

    /**
     * Makes every Token given out so far stale, as when a session expires.
     */
    public static synchronized void expirarTokens() {
        for (JsonElement membro : lista("membros")) {
            membro.getAsJsonObject().remove("Token");
        }
    }

    static void guardarArquivo(String caminho, byte[] conteudo) {
        _arquivos.put(caminho, conteudo);
    }

    static String url(String caminho) {
        return "http://127.0.0.1:" + PORTA + "/" + caminho;
    }
}

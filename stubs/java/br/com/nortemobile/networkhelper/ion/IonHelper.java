package br.com.nortemobile.networkhelper.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's HTTP helper (br.com.nortemobile.networkhelper.ion), which is not served.
 * It sends the request on a worker thread with HttpURLConnection and calls the listener back on the
 * main thread: onResult for any body that is a JSON object, whatever the status, and onError for a
 * transport failure or a body that is not one.
 */
public class IonHelper {

    private static final ExecutorService _executor = Executors.newCachedThreadPool();
    private static final Handler _handler = new Handler(Looper.getMainLooper());

    public interface IonHelperListener<T> {
        void onResult(T result);

        void onError(Exception e);
    }

    public static class Builder<T> {
        private String _metodo = "GET";
        private String _url;
        private String _corpo;
        private final Map<String, String> _cabecalhos = new LinkedHashMap<>();

        public Builder(Context context) {
        }

        public Builder<T> load(String metodo, String url) {
            _metodo = metodo;
            _url = url;
            return this;
        }

        public Builder<T> header(String nome, String valor) {
            _cabecalhos.put(nome, valor);
            return this;
        }

        public Builder<T> setStringBody(String corpo) {
            _corpo = corpo;
            return this;
        }

        public void asJsonObject(final IonHelperListener<JsonObject> listener) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JsonElement resposta = JsonParser.parseString(enviar());
                        if (!resposta.isJsonObject()) {
                            throw new IllegalStateException("A resposta não é um objeto JSON.");
                        }
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(resposta.getAsJsonObject());
                            }
                        });
                    } catch (final Exception e) {
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            });
        }

        /**
         * The body as it came, whatever it holds and whatever the status, for an API that answers text
         * (the discount club's); onError only for a transport failure.
         */
        public void asString(final IonHelperListener<String> listener) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String resposta = enviar();
                        _handler.post(() -> listener.onResult(resposta));
                    } catch (final Exception e) {
                        _handler.post(() -> listener.onError(e));
                    }
                }
            });
        }

        private String enviar() throws Exception {
            HttpURLConnection conexao = (HttpURLConnection) new URL(_url).openConnection();
            try {
                conexao.setConnectTimeout(15000);
                conexao.setReadTimeout(30000);
                conexao.setRequestMethod(_metodo);
                for (Map.Entry<String, String> cabecalho : _cabecalhos.entrySet()) {
                    conexao.setRequestProperty(cabecalho.getKey(), cabecalho.getValue());
                }
                if (_corpo != null) {
                    conexao.setDoOutput(true);
                    OutputStream saida = conexao.getOutputStream();
                    saida.write(_corpo.getBytes(StandardCharsets.UTF_8));
                    saida.close();
                }
                InputStream entrada = conexao.getResponseCode() >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int lidos; entrada != null && (lidos = entrada.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, lidos);
                }
                return bytes.toString("UTF-8");
            } finally {
                conexao.disconnect();
            }
        }
    }
}

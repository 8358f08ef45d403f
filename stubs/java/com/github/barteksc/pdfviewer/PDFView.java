package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for PDFView of the android-pdf-viewer library (com.github.barteksc), which is not
 * served and renders through a native library: it draws no page. It reads the stream it is given
 * off the main thread and shows whether a PDF document was loaded, with its page count. It stays
 * transparent until load() is called.
 */
public class PDFView extends RelativeLayout {

    private final TextView _texto;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _texto = new TextView(context);
        _texto.setGravity(Gravity.CENTER);
        _texto.setTextColor(Color.BLACK);
        addView(_texto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {

        private final InputStream _stream;

        private Configurator(InputStream stream) {
            _stream = stream;
        }

        public void load() {
            new Thread(() -> {
                String mensagem = "Não foi possível abrir o documento.";
                try {
                    if (_stream != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        _stream.transferTo(bytes);
                        String conteudo = bytes.toString(StandardCharsets.ISO_8859_1.name());
                        if (conteudo.startsWith("%PDF")) {
                            Matcher pagina = Pattern.compile("/Type\\s*/Page(?!s)").matcher(conteudo);
                            int paginas = 0;
                            while (pagina.find()) {
                                paginas++;
                            }
                            mensagem = "Documento carregado: " + paginas + (paginas == 1 ? " página" : " páginas");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String texto = mensagem;
                post(() -> {
                    setBackgroundColor(Color.WHITE);
                    _texto.setText(texto);
                });
            }).start();
        }
    }
}

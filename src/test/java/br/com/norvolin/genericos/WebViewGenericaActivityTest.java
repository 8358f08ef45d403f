/*
 * Checks the generic web view screen under Robolectric. Each test builds the screen from an Intent
 * carrying a title, a URL and a PDF flag, the same extras the documents list sends. One test
 * checks that a plain page loads unchanged, shows the title and a loading indicator, and shares
 * its URL through a chooser. The other checks that a PDF URL is loaded only after being wrapped in
 * the Google Docs viewer address.
 */
package br.com.norvolin.genericos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;

public class WebViewGenericaActivityTest extends TesteBase {

    /**
     * The extras go in under "tituloToolbarLinkExterno", "url" and "isPdf". setup() drives create,
     * start and resume, so by the time it returns the WebView has been asked to load and its
     * shadow records the URL.
     */
    private WebViewGenericaActivity abrir(String url, boolean pdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewGenericaActivity.class);
        intent.putExtra("tituloToolbarLinkExterno", "Estatuto");
        intent.putExtra("url", url);
        intent.putExtra("isPdf", pdf);
        return Robolectric.buildActivity(WebViewGenericaActivity.class, intent).setup().get();
    }

    @Test
    public void abreOLinkMostraOProgressoECompartilha() {
        WebViewGenericaActivity tela = abrir("http://127.0.0.1:18081/arquivos/site.html", false);

        WebView webView = tela.findViewById(R.id.webviewGenerica);
        assertEquals("http://127.0.0.1:18081/arquivos/site.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Estatuto", ((TextView) tela.findViewById(R.id.text_title_activity)).getText().toString());
        // The progress view is still VISIBLE because, under Robolectric, no page ever reports that
        // it finished loading.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.progress_webView).getVisibility());
        assertEquals("Carregando...", ((TextView) tela.findViewById(R.id.progress_mensagem)).getText().toString());

        tela.findViewById(R.id.botaoCompartilharToolbar).performClick();
        // The share button starts an ACTION_CHOOSER. The real ACTION_SEND is nested inside it
        // under EXTRA_INTENT and carries the page URL as EXTRA_TEXT.
        Intent seletor = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        Intent envio = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("http://127.0.0.1:18081/arquivos/site.html", envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void umPdfPassaPeloVisualizadorUmaVezSo() {
        WebViewGenericaActivity tela = abrir("http://127.0.0.1:18081/arquivos/estatuto.pdf", true);

        // The expected string contains the viewer prefix exactly once, followed by the raw file
        // URL. If the prefix were added twice, or the URL were encoded, this equality would fail.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://127.0.0.1:18081/arquivos/estatuto.pdf",
                shadowOf((WebView) tela.findViewById(R.id.webviewGenerica)).getLastLoadedUrl());
    }
}

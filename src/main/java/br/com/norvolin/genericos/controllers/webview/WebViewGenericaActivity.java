/*
 * Opens an address passed in the Intent inside a WebView, with a toolbar title from the
 * "tituloToolbarLinkExterno" extra, a back arrow and a share button. onCreate runs
 * capturarComponentesTela, configurarComponentesTela and verificarIntent in that order, because
 * each later step uses fields set by the earlier ones. verificarIntent decides whether to route
 * the address through the Google Docs viewer, abrirDocumento loads it and shows the progress
 * panel, and MyWebViewClient hides the panel again on navigation, finish or error. The share
 * button sends the original address as plain text.
 */
package br.com.norvolin.genericos.controllers.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;

public class WebViewGenericaActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private WebView webViewGenerica;
    private AppCompatTextView txtProgress;
    private String tituloToolbarLinkExterno;
    private AppCompatTextView txtTituloActivity;
    private String url;
    private AppCompatImageView botaoCompartilharToolbar;
    /**
     * Address handed to abrirDocumento: the "url" extra, or the viewer-wrapped form of it when
     * "isPdf" is true.
     */
    public String newUrl;
    /**
     * Set from the "isPdf" extra, defaulting to false, and read again in abrirDocumento to avoid
     * wrapping an address twice.
     */
    private Boolean pdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_web_view_generica);

            //cor statusbar
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            this.capturarComponentesTela();
            this.configurarComponentesTela();
            this.verificarIntent();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void capturarComponentesTela() {

        try{
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
            txtTituloActivity = findViewById(R.id.text_title_activity);
            webViewGenerica = (WebView) findViewById(R.id.webviewGenerica);
            botaoCompartilharToolbar = (AppCompatImageView) findViewById(R.id.botaoCompartilharToolbar);
            txtProgress = findViewById(R.id.progress_mensagem);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {

        try {

            tituloToolbarLinkExterno = getIntent().getStringExtra("tituloToolbarLinkExterno");

            setSupportActionBar(toolbar);
            txtTituloActivity.setText(tituloToolbarLinkExterno);
            toolbar.setNavigationIcon(R.drawable.icone_voltar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            botaoCompartilharToolbar.setVisibility(View.VISIBLE);
            botaoCompartilharToolbar.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verificarIntent() {

        try {


            url = getIntent().getStringExtra("url");
            pdf = getIntent().getBooleanExtra("isPdf",false);
            newUrl = url;
            if (pdf) {
                newUrl = "http://docs.google.com/gview?embedded=true&url=" + url;
            }
            abrirDocumento(newUrl);


        } catch (Exception e) {
            Toast.makeText(this, "Erro ao abrir link externo.", Toast.LENGTH_SHORT).show();
        }

    }

    private void abrirDocumento(String url) {
        try {
            webViewGenerica.setWebViewClient(new MyWebViewClient());
            webViewGenerica.getSettings().setDomStorageEnabled(true);
            webViewGenerica.getSettings().setJavaScriptEnabled(true);

            if(url.contains(".pdf") && !pdf) {
                webViewGenerica.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
            }else {
                webViewGenerica.loadUrl(url);
            }

            webViewGenerica.forceLayout();
            // loadUrl returns before the page loads, so showing the panel after it still comes
            // before the client callbacks that hide it.
            txtProgress.setText(getResources().getString(R.string.progress_carregando));
            mostrarProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void compartilharLinkExterno() {
        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Shares the field url, the raw extra, not the viewer-wrapped newUrl, so recipients
            // get the original link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(sendIntent, "Escolha um App para compartilhar o link:"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {

            if (v.getId() == botaoCompartilharToolbar.getId()) {
                compartilharLinkExterno();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mostrarProgress() {
        // Switches only from INVISIBLE, so a panel set to GONE elsewhere is left hidden.
        if ( findViewById(R.id.progress_webView).getVisibility() == View.INVISIBLE ) {
            findViewById(R.id.progress_webView).setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress() {
        // Switches only from VISIBLE, so repeated hide calls from several callbacks do nothing
        // after the first.
        if ( findViewById(R.id.progress_webView).getVisibility() == View.VISIBLE ) {
            findViewById(R.id.progress_webView).setVisibility(View.INVISIBLE);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true after loading here keeps followed links in this WebView instead of
            // passing them to another app.
            view.loadUrl(url);
            esconderProgress();

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            esconderProgress();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Shows the WebResourceError object's string form, for any failed resource request and
            // not only the main page.
            Toast.makeText(WebViewGenericaActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            esconderProgress();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            esconderProgress();
        }
    }

}

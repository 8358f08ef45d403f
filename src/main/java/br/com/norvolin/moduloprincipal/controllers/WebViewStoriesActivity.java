/*
 * Displays a story's link inside an in-app WebView. onCreate finds the views, wires the close
 * button and then reads the "url" extra. Without that extra it only shows an error Toast and
 * leaves the page blank. With it, a progress overlay is shown, JavaScript and DOM storage are
 * enabled and the page is loaded. The MyWebViewClient class keeps navigation inside the WebView
 * and hides the overlay when a page finishes or fails. Closing through the close image or back
 * slides the screen down.
 */
package br.com.norvolin.moduloprincipal.controllers;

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

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.moduloprincipal.R;

public class WebViewStoriesActivity extends AppCompatActivity implements View.OnClickListener {
    //globais
    private ClasseAssociacaoBanner _banner;
    private String _urlDestino;

    //componentes tela
    private WebView storiesWebview;
    private AppCompatImageView imgFechar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView txtProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stories_webview);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Views are found first because configurarComponentesTela and verificarIntent both
        // dereference them.
        capturarComponentesTela();
        configurarComponentesTela();
        verificarIntent();
    }

    private void capturarComponentesTela() {
        txtTituloActivity = findViewById(R.id.txtTituloWebViewStories);
        txtProgress = findViewById(R.id.progress_mensagem);
        imgFechar = findViewById(R.id.imgFechar);
        storiesWebview = findViewById(R.id.stories_webview);
    }

    private void configurarComponentesTela() {
        imgFechar.setOnClickListener(this);
    }

    public void verificarIntent() {
        if (this.getIntent().hasExtra("url")) {
            _urlDestino = getIntent().getStringExtra("url");
            // The title is the same fixed text for every link, whatever the URL.
            txtTituloActivity.setText("Link Stories");

            abrirDocumento(_urlDestino);
        } else {
            Toast.makeText(this, "Erro ao abrir documento.", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirDocumento(String url) {
        try {

            mostrarProgress("Abrindo...");
            storiesWebview.setWebViewClient(new MyWebViewClient());
            // These settings are applied before loadUrl so the very first page already runs with
            // scripts and DOM storage.
            storiesWebview.getSettings().setDomStorageEnabled(true);
            storiesWebview.getSettings().setJavaScriptEnabled(true);
            storiesWebview.loadUrl(url);
            // Requests a fresh layout pass for the WebView after the load starts.
            storiesWebview.forceLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgFechar) {
            onBackPressed();
        }
    }

    /**
     * Acts only while the overlay is invisible, so a second call while it is shown keeps the first
     * message.
     */
    public void mostrarProgress(String txtMensagem) {
        if (findViewById(R.id.progress_stories_webview).getVisibility() == View.INVISIBLE) {

            txtProgress.setText(txtMensagem);
            findViewById(R.id.progress_stories_webview).setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress() {
        if (findViewById(R.id.progress_stories_webview).getVisibility() == View.VISIBLE) {
            findViewById(R.id.progress_stories_webview).setVisibility(View.INVISIBLE);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
            // On recent platform versions this also fires for failed subresources, so a missing
            // image can show a Toast and hide the overlay while the page is still loading.
            super.onReceivedError(view, request, error);

            Toast.makeText(WebViewStoriesActivity.this, error.getDescription(), Toast.LENGTH_SHORT).show();
            esconderProgress();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Called for HTTP error statuses (400 and above). It hides the overlay without showing
            // any message.
            super.onReceivedHttpError(view, request, errorResponse);

            esconderProgress();
        }
    }

}

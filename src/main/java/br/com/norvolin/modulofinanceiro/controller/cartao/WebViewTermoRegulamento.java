/*
 * Shows a regulation or terms-of-use document inside a WebView, taking its link from the
 * association data read through Globals. onCreate inflates the layout and looks up the views.
 * configurarComponentesTela then reads the association, and obterRegulamentoInterno copies the
 * flagged document's link into _urlDestino and _linkRegulamentoTermoUso. Only after that does
 * verificarIntent build the final address and abrirUrlSegundaVia load it. The MyWebViewClient
 * callbacks drive the spinner dialog and the layout's progress view, closing the dialog when a
 * page finishes or fails.
 */
package br.com.norvolin.modulofinanceiro.controller.cartao;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;

public class WebViewTermoRegulamento extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView txtProgress;
    private WebView webViewSegundaVia;
    /**
     * _urlDestino keeps the raw document link, while _linkRegulamentoTermoUso holds the address
     * that is actually loaded, which may be wrapped in a viewer URL.
     */
    private String _urlDestino;
    private String _linkRegulamentoTermoUso;
    private ClasseAssociacao _associacao;
    private ProgressDialog progressDialog;
    private Globals _globals;
    private ClasseBoleto _fatura;
    private ClasseDocumento _documento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_segundavia);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();
        configurarComponentesTela();
        // This must come after configurarComponentesTela, because verificarIntent reads
        // _urlDestino, which obterRegulamentoInterno fills during that call.
        verificarIntent();
    }

    private void capturarComponentesTela() {
        toolbar = findViewById(R.id.toolbar_modal);
        txtTituloActivity = findViewById(R.id.text_title_activity_modal);
        txtProgress = findViewById(R.id.progress_mensagem);
        webViewSegundaVia = findViewById(R.id.webViewSegundaVia);
        progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);

    }

    private void configurarComponentesTela() {
        setSupportActionBar(toolbar);
        txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_segundavia));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        _globals = new Globals(this);
        _associacao = _globals.consultarDadosAssociacao();

        obterRegulamentoInterno();

    }

    public void verificarIntent() {
        try{
            // The "isPdf" extra defaults to false, so without it the raw link is kept and
            // abrirUrlSegundaVia wraps it in the Drive viewer instead.
            boolean isRegulamento = getIntent().getBooleanExtra("isPdf", false);

            txtTituloActivity.setText("Termos do Regulamento");

            // With "isPdf" true the link is wrapped in the Google Docs viewer here.
            // abrirUrlSegundaVia checks the same extra and then loads the address unchanged, so
            // the link is wrapped only once.
            if(isRegulamento)
                _linkRegulamentoTermoUso = "https://docs.google.com/gview?embedded=true&url="+_urlDestino;

            abrirUrlSegundaVia();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void obterRegulamentoInterno(){
        // Each document in the list is checked, and each flagged one overwrites both fields, so
        // with two flagged documents the later one wins. With none flagged, both fields stay as
        // they were.
        if(_associacao.getListaLinkDocumento().size() > 0){
            for (ClasseDocumento documento : _associacao.getListaLinkDocumento()){
                if(documento.isRegulamentoTermoUso())
                    _linkRegulamentoTermoUso = _urlDestino = documento.getLink();
            }
        }
    }

    private void abrirUrlSegundaVia() {
        try {

            // The dialog is shown before loading starts. onPageFinished, onReceivedError and
            // onReceivedHttpError dismiss it, and so does a failure here.
            progressDialog.show();

            webViewSegundaVia.setWebViewClient(new WebViewTermoRegulamento.MyWebViewClient());
            webViewSegundaVia.getSettings().setJavaScriptEnabled(true);
            webViewSegundaVia.getSettings().setDomStorageEnabled(true);
            webViewSegundaVia.getSettings().setAllowFileAccessFromFileURLs(true);

            webViewSegundaVia.getSettings().setBuiltInZoomControls(true);
            webViewSegundaVia.getSettings().setSupportZoom(true);
            webViewSegundaVia.getSettings().setUseWideViewPort(true);
            webViewSegundaVia.getSettings().setLoadWithOverviewMode(true);
            webViewSegundaVia.getSettings().setUseWideViewPort(true);

            // Remote debugging of WebView content is turned on only when the app is built
            // debuggable, found by testing FLAG_DEBUGGABLE in the application flags.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            webViewSegundaVia.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);

            // The WebView has no built-in PDF renderer, so the link is passed as the viewer page's
            // url parameter, unless verificarIntent already put it in the viewer ("isPdf").
            webViewSegundaVia.loadUrl(getIntent().getBooleanExtra("isPdf", false) ? _linkRegulamentoTermoUso
                    : "http://drive.google.com/viewerng/viewer?embedded=true&url="+ _linkRegulamentoTermoUso);

            webViewSegundaVia.forceLayout();

            txtProgress.setText(getResources().getString(R.string.progress_carregando));

        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps navigation inside this WebView and ties the spinner dialog to page loading.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same WebView and true is returned, so the system browser
            // is not opened. If the dialog was already closed, it is shown again for the new page
            // and the layout's progress view is hidden.
            view.loadUrl(url);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
                esconderProgress();
            }


            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // The isShowing check keeps a second onPageFinished, such as one after a redirect,
                // from dismissing the dialog again and from touching the progress view.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    esconderProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // The toast shows the error object's toString text, and loading is not retried.
            Toast.makeText(WebViewTermoRegulamento.this, error.toString(), Toast.LENGTH_SHORT).show();

            progressDialog.dismiss();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            // HTTP error statuses close the dialog without a toast, unlike onReceivedError.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The screen leaves with the slide_down animation while the screen underneath stays still
        // (no_animation).
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    public void mostrarProgress() {
        View view = findViewById(R.id.progress_segundavia);
        // Only an INVISIBLE view is made VISIBLE. A view set to GONE stays as it is.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress() {
        View view = findViewById(R.id.progress_segundavia);
        // Only a VISIBLE view is hidden, and it becomes INVISIBLE, so it still keeps its space in
        // the layout.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}

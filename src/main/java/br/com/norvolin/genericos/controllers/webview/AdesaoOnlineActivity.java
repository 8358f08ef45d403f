/*
 * Shows a web page for online enrollment inside a WebView, with a toolbar whose back arrow closes
 * the screen. onCreate reads the "url" extra and appends the device token, then
 * capturarComponentesTela looks up the views and configurarComponentesTela wires them and starts
 * the load, so the two must run in that order. A progress panel is shown before loading, and the
 * nested WebViewClient hides it on the first navigation, page finish or load error.
 */
package br.com.norvolin.genericos.controllers.webview;

import android.content.Context;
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

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.util.Globals;

public class AdesaoOnlineActivity extends AppCompatActivity {

    /**
     * Application context, set at the start of the try in onCreate and used for the error toasts
     * shown here and in MyWebViewClient.
     */
    private Context _context;
    private WebView minhaWebView;
    /**
     * Final address loaded by the WebView: the "url" extra with the device token query parameter
     * appended.
     */
    private String _urlDestino;
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity;
    private AppCompatTextView txt_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adesao_online);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        try {
            _context = getApplicationContext();

            Globals globals = new Globals(this);
            _urlDestino = getIntent().getStringExtra("url");

            _urlDestino += "&tokenDispositivo=" + globals.consultarDeviceToken();

            // Views must be looked up before configuration uses them; a failed lookup leaves a
            // null field that makes the next step throw into its own catch.
            this.capturarComponentesTela();
            this.configurarComponentesTela();

        } catch (Exception e) {
            Toast.makeText(_context, "Falha ao carregar conteúdo. Verifique a Intensidade da Internet e tente novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    private void capturarComponentesTela(){
        try {
            minhaWebView = (WebView) findViewById(R.id.webView);
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
            text_title_activity = (AppCompatTextView) findViewById(R.id.text_title_activity);
            txt_progress = (AppCompatTextView) findViewById(R.id.progress_mensagem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {

            //progress
            txt_progress.setText("Aguarde, carregando...");
            // The panel is only ever made visible here; every WebViewClient callback below only
            // hides it.
            findViewById(R.id.progress_adesao).setVisibility(View.VISIBLE);

            setSupportActionBar(toolbar);
            text_title_activity.setText("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            minhaWebView.setWebViewClient(new MyWebViewClient());
            // JavaScript and DOM storage are turned on before loadUrl so the first page already
            // runs with them.
            minhaWebView.getSettings().setJavaScriptEnabled(true);
            minhaWebView.getSettings().setDomStorageEnabled(true);
            minhaWebView.loadUrl(_urlDestino);
            minhaWebView.forceLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the slide_down resource is used for this closing screen
        // and no_animation for the one it returns to.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    /**
     * Keeps navigation inside this WebView and clears the progress panel whichever outcome arrives
     * first.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true stops the system from handing it to another
            // app, so the user stays on this screen.
            view.loadUrl(url);

            if ( findViewById(R.id.progress_adesao).getVisibility() == View.VISIBLE ) {
                findViewById(R.id.progress_adesao).setVisibility(View.INVISIBLE);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if ( findViewById(R.id.progress_adesao).getVisibility() == View.VISIBLE ) {
                findViewById(R.id.progress_adesao).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Network-level failures also tell the user to check the connection; HTTP error statuses
         * below only hide the panel, with no message.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if ( findViewById(R.id.progress_adesao).getVisibility() == View.VISIBLE ) {
                findViewById(R.id.progress_adesao).setVisibility(View.INVISIBLE);
            }
            Toast.makeText(_context, "Falha ao carregar conteúdo. Verifique a Intensidade da Internet e tente novamente!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            if ( findViewById(R.id.progress_adesao).getVisibility() == View.VISIBLE ) {
                findViewById(R.id.progress_adesao).setVisibility(View.INVISIBLE);
            }
        }
    }
}

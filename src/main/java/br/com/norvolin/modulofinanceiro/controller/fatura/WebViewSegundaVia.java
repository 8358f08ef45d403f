/*
 * Downloads the invoice PDF from the URL of the ClasseBoleto passed as the "fatura" extra and
 * shows it in a PDFView. onCreate shows the progress view, looks up and configures the views, and
 * then verificarIntent starts RetrivePDFfromUrl. Its doInBackground opens the HTTP connection off
 * the main thread. Its onPostExecute hides the progress view and feeds the stream to the PDFView
 * on the main thread. Without the extra, an error toast is shown and nothing is loaded.
 */
package br.com.norvolin.modulofinanceiro.controller.fatura;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewSegundaVia extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView txtProgress;
    private WebView webViewSegundaVia;
    private ClasseBoleto _fatura;
    private String _urlDestino;
    private ProgressDialog progressDialog;
    private volatile WebViewClient mWebViewClient;
    private volatile WebChromeClient mWebChromeClient;
    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_segundavia);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        // mostrarProgress only needs setContentView to have run, so it can come before the views
        // are captured.
        mostrarProgress();
        capturarComponentesTela();
        configurarComponentesTela();
        verificarIntent();
    }

    private void capturarComponentesTela() {
        try{
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            txtProgress = findViewById(R.id.progress_mensagem);
            pdfView= (PDFView)findViewById(R.id.idPDFView);

            progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_segundavia));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void verificarIntent() {
        try{
            // Without the "fatura" extra nothing is downloaded, and the progress view stays
            // visible because only onPostExecute hides it.
            if (getIntent().hasExtra("fatura")) {

                _fatura = (ClasseBoleto) getIntent().getSerializableExtra("fatura");

                txtTituloActivity.setText("Fatura");
                _urlDestino = _fatura.getUrl();

                // The invoice URL is the task's only parameter, and the download starts at once.
                new RetrivePDFfromUrl().execute(_urlDestino);
            } else {
                Toast.makeText(this, "Erro ao abrir documento.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    public void mostrarProgress() {
        View view = findViewById(R.id.progress_segundavia);
        // Only an INVISIBLE view is made VISIBLE. A GONE view is left unchanged.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress() {
        View view = findViewById(R.id.progress_segundavia);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the URL as its single parameter and yields an open stream, or null when the download
     * cannot start.
     */
    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream>{

        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;
            try {
                URL url= new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only HTTP 200 yields a stream. Any other status, such as 404, disconnects and
                // leaves the result null, which onPostExecute reports as an error.
                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){

                    // The connection stays open, because PDFView later reads the response body
                    // through this stream.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from parsing the URL, connecting or reading the status also ends
                // in null.
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // The progress view is hidden whether or not the download produced a stream. Without
            // one the user is told the document could not be opened.
            esconderProgress();
            if (inputStream == null) {
                Toast.makeText(WebViewSegundaVia.this, "Erro ao abrir documento.", Toast.LENGTH_SHORT).show();
                return;
            }
            // PDFView reads the stream and renders the document into the view captured in
            // capturarComponentesTela.
            pdfView.fromStream(inputStream).load();
        }
    }
}

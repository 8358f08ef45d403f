/*
 * Shows the club's sign-up page in a WebView, loading the URL held in the string resources and
 * scrolling the view 50 pixels down. A failure while setting up the view is printed and shown as a
 * short toast.
 */
package br.com.norvolin.moduloclubecerto.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.moduloclubecerto.R;

public class WebViewClubeCertoActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_clubecerto);

        try {
            webView = findViewById(R.id.webview);
            webView.loadUrl(getString(R.string.url_cadastro_clube_certo));
            webView.setScrollY(50);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao criar tela de Visualização Web.", Toast.LENGTH_SHORT).show();
        }
    }
}

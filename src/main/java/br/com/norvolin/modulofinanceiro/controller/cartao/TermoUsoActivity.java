/*
 * Terms step before the card form. One button opens the document on top of this screen and the
 * other accepts. The caller learns the outcome from the result: RESULT_OK on accept,
 * RESULT_CANCELED on back.
 */
package br.com.norvolin.modulofinanceiro.controller.cartao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

/**
 * The card's terms of use, before the card form: the member reads the association's document
 * (WebViewTermoRegulamento) and accepts it (RESULT_OK); back leaves it unaccepted (RESULT_CANCELED).
 */
public class TermoUsoActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termo_uso);

        try {
            UtilsLib.configurarToolbarModal(this, getString(R.string.titulo_activity_termo_uso));
            findViewById(R.id.botaoLerTermo).setOnClickListener(this);
            findViewById(R.id.botaoAceitarTermo).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.botaoLerTermo) {
            // Reading does not finish this screen, so the member comes back here to accept.
            startActivity(new Intent(this, WebViewTermoRegulamento.class));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } else if (view.getId() == R.id.botaoAceitarTermo) {
            // Finishing right after setting the result sends RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        // Reverses the slide-up used to open the modal screens.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

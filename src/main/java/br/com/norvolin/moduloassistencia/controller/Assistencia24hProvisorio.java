/*
 * Shows the association's 24-hour assistance phone and lets the user call it from a button.
 * onCreate sets up the modal toolbar and reads the number from the association data kept by
 * Globals. It then shows the number and, as its last step, makes this activity the button's click
 * listener. An exception in any of these steps is printed, and the screen stays partly set up.
 */
package br.com.norvolin.moduloassistencia.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia.R;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

/**
 * The 24-hour assistance: the association's assistance phone and the call to it.
 */
public class Assistencia24hProvisorio extends AppCompatActivity implements View.OnClickListener {

    private String _telefoneAssistencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistencia_24h);

        try {
            UtilsLib.configurarToolbarModal(this, getString(R.string.titulo_activity_assistencia));
            _telefoneAssistencia = new Globals(this).consultarDadosAssociacao().getTelefoneAssistencia();
            ((TextView) findViewById(R.id.txtTelefoneAssistencia)).setText(_telefoneAssistencia);
            // The listener is registered last. If reading the number throws, the button never
            // responds, so onClick only runs once the phone has been loaded.
            findViewById(R.id.botaoLigarAssistencia).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        UtilsMobile.alertaLigarTelefone(_telefoneAssistencia, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(). The closing screen slides down while the screen beneath it
        // stays still with no_animation.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

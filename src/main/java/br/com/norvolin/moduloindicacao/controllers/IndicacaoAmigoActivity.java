/*
 * Builds a screen whose toolbar's back arrow acts as the back key. It invites a friend by building
 * a plain-text share intent from the invite string and the association's membership link, then
 * opening the system chooser. The association is read from Globals, so it must already be stored
 * before the invite runs.
 */
package br.com.norvolin.moduloindicacao.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloindicacao.R;

/**
 * "Convide um Amigo": the member invites a friend by sharing the association's online membership
 * link through the apps of the device.
 */
public class IndicacaoAmigoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything, super.onCreate included, runs inside the try, so a failure only prints its
        // trace and leaves the screen partly built.
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            setContentView(R.layout.activity_indicacao_amigo);

            // Created here and reused by convidarAmigo. If onCreate fails before this line,
            // _globals stays null, and the invite's NullPointerException is caught and printed.
            _globals = new Globals(this);
            toolbar = findViewById(R.id.toolbar_simples);
            txtTituloActivity = findViewById(R.id.text_title_activity);

            setSupportActionBar(toolbar);
            txtTituloActivity.setText(R.string.titulo_activity_indicacao);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes a View, the signature Android uses for an onClick handler named in a layout.
     */
    public void convidarAmigo(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.texto_convite_indicacao) + " "
                    + _globals.consultarDadosAssociacao().getLinkAdesaoOnline());
            // createChooser shows the app picker every time, even when the user has set a default
            // app for sharing text.
            startActivity(Intent.createChooser(intent, "Escolha um App para convidar seu amigo:"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Screen for access without login: onCreate inflates the layout and colours the status bar. It
 * then finds the toolbar and title and configures them. Every step prints its exceptions instead
 * of rethrowing them.
 */
package br.com.norvolin.modulologin.controllers;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulologin.R;

public class AcessoSemLoginActivity extends AppCompatActivity {

    private AppCompatTextView txtTituloActivity;
    private Toolbar toolbar;

    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_acesso_sem_login);

            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            // The order matters: configurarComponentesTela uses the views found by
            // capturarComponentesTela, and they would still be null if the calls were swapped.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_acesso_sem_login));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));

            // The toolbar's back arrow behaves like the system back action.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void acessarRastreamentoSemLogin(View v) {

    }

}

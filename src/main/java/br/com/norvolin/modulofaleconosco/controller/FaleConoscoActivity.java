/*
 * Contact screen. onCreate reads the association from Globals once and shows its phone and e-mail.
 * The click methods then reuse that object to call, to write, or to open the ouvidoria and
 * branches screens, both opened with a slide-up transition. All work in onCreate sits in one try
 * block, so a failure at any step leaves the screen partly set up and only prints the error.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.R;

/**
 * The contact hub: the association's phone and e-mail (tap to call or to write) and the way to the
 * ouvidoria form and to the branches ("Onde Estamos"), both opened as modals.
 */
public class FaleConoscoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView txtTelefone;
    private AppCompatTextView txtEmail;
    /**
     * Set only in onCreate. The call and e-mail actions read it, so they depend on that load
     * having succeeded.
     */
    private ClasseAssociacao _associacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            setContentView(R.layout.activity_fale_conosco);

            _associacao = new Globals(this).consultarDadosAssociacao();

            toolbar = findViewById(R.id.toolbar_simples);
            txtTituloActivity = findViewById(R.id.text_title_activity);
            txtTelefone = findViewById(R.id.txtTelefoneAssociacao);
            txtEmail = findViewById(R.id.txtEmailAssociacao);

            setSupportActionBar(toolbar);
            txtTituloActivity.setText(R.string.titulo_activity_fale_conosco);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // If Globals returned no association, this throws, the catch below prints it, and the
            // texts stay empty.
            txtTelefone.setText(_associacao.getTelefoneAssociacao());
            txtEmail.setText(_associacao.getEmailPrincipal());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes a View so a layout can bind it as a click handler; nothing in this class wires it up.
     */
    public void ligarAssociacao(View view) {
        UtilsMobile.alertaLigarTelefone(_associacao.getTelefoneAssociacao(), this);
    }

    public void escreverAssociacao(View view) {
        try {
            // ACTION_SENDTO with a mailto URI targets only mail apps. If none is installed,
            // startActivity throws and the catch prints it.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + _associacao.getEmailPrincipal())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void abrirOuvidoria(View view) {
        startActivity(new Intent(this, OuvidoriaActivity.class));
        // The new screen slides up while this one stays still, giving the modal look.
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    public void abrirOndeEstamos(View view) {
        startActivity(new Intent(this, OndeEstamosActivity.class));
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }
}

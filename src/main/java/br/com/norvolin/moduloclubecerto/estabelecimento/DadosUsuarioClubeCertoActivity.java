/*
 * Fills a screen with the logged-in club record from GlobalsClubeCerto: company name, member name,
 * the CPF masked by UtilsMobile and, when the layout has the view, the e-mail. Subclasses reuse
 * this flow by overriding layoutTela and tituloTela, which onCreate calls before anything else.
 */
package br.com.norvolin.moduloclubecerto.estabelecimento;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloclubecerto.R;
import br.com.norvolin.moduloclubecerto.dominio.ClasseUsuarioClubeCerto;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;

/**
 * The member's data at the club ("Meus dados"): its record at the company logged into.
 */
public class DadosUsuarioClubeCertoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutTela may be overridden, so a subclass's layout is inflated here; it must still
        // hold the toolbar, title and the three text ids read below, or setup stops at the first
        // missing one.
        setContentView(layoutTela());

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_simples);
            setSupportActionBar(toolbar);
            ((TextView) findViewById(R.id.text_title_activity)).setText(tituloTela());
            toolbar.setNavigationIcon(R.drawable.icone_voltar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // If this returns null or a record with no company, the exception is only printed and
            // the remaining fields stay as the layout left them.
            ClasseUsuarioClubeCerto usuario = new GlobalsClubeCerto(this).consultarUsuarioLogado();
            ((TextView) findViewById(R.id.txtEmpresaClubeCerto)).setText(usuario.getEmpresa().getNome());
            ((TextView) findViewById(R.id.txtNomeClubeCerto)).setText(usuario.getNome());
            ((TextView) findViewById(R.id.txtCpfClubeCerto)).setText(UtilsMobile.cpfCNPJMask(usuario.getCpf()));
            TextView txtEmail = findViewById(R.id.txtEmailClubeCerto);
            // The e-mail view is optional, so a layout without it still gets every other field.
            if (txtEmail != null) {
                txtEmail.setText(usuario.getEmail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int layoutTela() {
        return R.layout.activity_dados_usuario_clube_certo;
    }

    protected int tituloTela() {
        return R.string.titulo_meus_dados_clube_certo;
    }
}

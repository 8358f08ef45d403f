/*
 * Lists the company names of the records GlobalsClubeCerto holds for the member, in the same order
 * as those records, so a tap's position picks the matching record. Choosing one stores its company
 * as the logged-in one, starts PrincipalClubeCertoActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes this screen, so back does not return to it.
 */
package br.com.norvolin.moduloclubecerto.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.moduloclubecerto.R;
import br.com.norvolin.moduloclubecerto.dominio.ClasseUsuarioClubeCerto;
import br.com.norvolin.moduloclubecerto.principal.PrincipalClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;

import java.util.ArrayList;

/**
 * The companies of the member's records at the club; the one chosen is logged into and the club's
 * home opens in place of the one open before.
 */
public class SelecionarEmpresaClubeCertoActivity extends AppCompatActivity {

    private GlobalsClubeCerto _globalsClubeCerto;
    /**
     * Kept as a field because the item click looks the record up by position after onCreate
     * returns.
     */
    private ArrayList<ClasseUsuarioClubeCerto> _registros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_empresa_clube_certo);

        try {
            _globalsClubeCerto = new GlobalsClubeCerto(this);
            _registros = _globalsClubeCerto.consultarRegistrosUsuario();

            Toolbar toolbar = findViewById(R.id.toolbar_simples);
            setSupportActionBar(toolbar);
            ((AppCompatTextView) findViewById(R.id.text_title_activity)).setText(R.string.titulo_selecionar_empresa_clube_certo);
            toolbar.setNavigationIcon(R.drawable.icone_voltar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // One name per record in the same order; a record with no company throws here and the
            // list is never shown.
            ArrayList<String> nomes = new ArrayList<>();
            for (ClasseUsuarioClubeCerto registro : _registros) {
                nomes.add(registro.getEmpresa().getNome());
            }
            ListView listaEmpresas = findViewById(R.id.listaEmpresasClubeCerto);
            listaEmpresas.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomes));
            listaEmpresas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selecionarEmpresa(_registros.get(position));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selecionarEmpresa(ClasseUsuarioClubeCerto registro) {
        try {
            // Must be stored before the home starts, since PrincipalClubeCertoActivity reads it
            // with consultarLoginEmpresa in its onCreate.
            _globalsClubeCerto.gravarLoginEmpresa(registro.getEmpresa());
            Intent intent = new Intent(this, PrincipalClubeCertoActivity.class);
            // With the default launch mode and no SINGLE_TOP, a home already in the task is closed
            // along with everything above it and created anew, so the new company's establishments
            // load afresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish takes this screen off the stack even when there was no home below it to
            // clear.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Opens the discount club for the company stored as logged in: onCreate saves any "PathLogin"
 * extra, reads the company, builds the toolbar and drawer and asks RepositorioClubeCerto for that
 * company's establishments. The answer comes through MeuBusProvider, on which this activity
 * registers before calling the repository, as an EstabelecimentosEvento carrying raw JSON text.
 * retornoEstabelecimentos hides the progress view, parses the text and hands the list to
 * EstabelecimentoClubeCertoAdapter with the company's colour and theme flag. The order matters,
 * since the screen setup and the query both read _empresa.
 */
package br.com.norvolin.moduloclubecerto.principal;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloclubecerto.R;
import br.com.norvolin.moduloclubecerto.adpter.EstabelecimentoClubeCertoAdapter;
import br.com.norvolin.moduloclubecerto.dominio.ClasseEmpresaClubeCerto;
import br.com.norvolin.moduloclubecerto.dominio.ClasseEstabelecimentoClubeCerto;
import br.com.norvolin.moduloclubecerto.repositorio.RepositorioClubeCerto;
import br.com.norvolin.moduloclubecerto.repositorio.eventos.EstabelecimentosEvento;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;
import br.com.norvolin.moduloclubecerto.util.MeuBusProvider;
import br.com.norvolin.moduloclubecerto.util.Retorno;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The discount club's home: the establishments of the company logged into, and the drawer. Extras:
 * "PathLogin", the screen the logout goes back to, kept by GlobalsClubeCerto.
 */
public class PrincipalClubeCertoActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private RecyclerView recyclerEstabelecimentos;
    private View progress;

    private GlobalsClubeCerto _globalsClubeCerto;
    private ClasseEmpresaClubeCerto _empresa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_clube_certo);

        try {
            _globalsClubeCerto = new GlobalsClubeCerto(this);
            // Stored only when present, so starting this screen without the extra, as
            // SelecionarEmpresaClubeCertoActivity does, keeps the path saved earlier.
            if (getIntent().hasExtra("PathLogin")) {
                _globalsClubeCerto.gravarPathLogin(getIntent().getStringExtra("PathLogin"));
            }
            // A null company makes setup and the query fail inside their own catches, leaving no
            // title, no list and the progress view showing.
            _empresa = _globalsClubeCerto.consultarLoginEmpresa();

            capturarComponentesTela();
            configurarComponentesTela();
            consultarEstabelecimentos();
        } catch (Exception e) {
            // Only failures outside the three helpers get here, such as GlobalsClubeCerto failing,
            // since each helper catches its own.
            e.printStackTrace();
            Toast.makeText(this, "Não foi possível abrir o Clube Certo.", Toast.LENGTH_SHORT).show();
        }
    }

    private void capturarComponentesTela() {
        try {
            drawerLayout = findViewById(R.id.drawer_clube_certo);
            navigationView = findViewById(R.id.navigation_clube_certo);
            toolbar = findViewById(R.id.toolbar_simples);
            txtTituloActivity = findViewById(R.id.text_title_activity);
            recyclerEstabelecimentos = findViewById(R.id.recyclerEstabelecimentos);
            progress = findViewById(R.id.progress_clube_certo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(_empresa.getNome());
            // Here the navigation icon opens the drawer instead of going back.
            toolbar.setNavigationIcon(R.drawable.icone_menu_clube_certo);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
            navigationView.setNavigationItemSelectedListener(new DrawerItemClickListener(this, drawerLayout));
            // The layout manager is set before any adapter arrives, since RecyclerView lays no
            // rows out without one.
            recyclerEstabelecimentos.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consultarEstabelecimentos() {
        try {
            // Shown first and hidden only by retornoEstabelecimentos, so it stays up if no event
            // is ever posted.
            progress.setVisibility(View.VISIBLE);
            MeuBusProvider.registrar(this);
            new RepositorioClubeCerto(this).consultarEstabelecimentos(_empresa.getCodigo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through MeuBusProvider; the answer is a JSON string read with org.json, and only the
     * establishment list is passed to Gson.
     */
    @Retorno
    public void retornoEstabelecimentos(EstabelecimentosEvento evento) {
        progress.setVisibility(View.INVISIBLE);
        try {
            // A non-null mensagemErro means the request failed; returning early leaves the list as
            // it was.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject jsonObject = new JSONObject(evento.retornoEstabelecimentos);
            // The server's "success" flag decides; on false its "msg" text is shown instead.
            if (jsonObject.getBoolean("success")) {
                // The TypeToken subclass keeps ArrayList<ClasseEstabelecimentoClubeCerto> at run
                // time, which a plain class literal would lose, so Gson builds establishment
                // objects rather than maps.
                ArrayList<ClasseEstabelecimentoClubeCerto> estabelecimentos = new Gson().fromJson(jsonObject.getString("Estabelecimentos"),
                        new TypeToken<ArrayList<ClasseEstabelecimentoClubeCerto>>() {
                        }.getType());
                // A new adapter replaces any earlier one; two constructor arguments are left null
                // here, and the company's colour and theme flag are passed on.
                recyclerEstabelecimentos.setAdapter(new EstabelecimentoClubeCertoAdapter(this, estabelecimentos, null, null,
                        _empresa.getCorBackgroundDescontos(), _empresa.isTemaPersonalizado()));
            } else {
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A malformed body, a missing key or a null answer lands here with a generic message.
            e.printStackTrace();
            Toast.makeText(this, "Não foi possível carregar os estabelecimentos.", Toast.LENGTH_LONG).show();
        }
    }
}

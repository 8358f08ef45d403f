/*
 * Lets the user pick benefit categories to filter by and hands the chosen category ids back to the
 * calling screen. onCreate first looks up the views, then builds the helpers and reads the ids
 * already chosen, then registers on the bus and asks BeneficioRepositorio for the categories. The
 * reply reaches retornoRepositorio, which parses the category array and binds
 * AdapterListaCategorias. The same selected-ids list object is given to the adapter and later
 * copied into the result Intent. Confirming returns RESULT_OK with the ids under
 * "ListaCategorias", and back navigation returns RESULT_CANCELED.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaCategorias;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseCategoriaBeneficio;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.BeneficioRepositorio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.CategoriaBeneficioEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiltroCategoriaActivity extends AppCompatActivity {

    private RecyclerView recyclerViewCategorias;
    /**
     * Ids of the chosen categories: starts as an empty list in capturarComponentesTela and is then
     * replaced by whatever the caller passed under "ListaCategorias".
     */
    private List<Integer> _listaCategoriasSelecionadas;

    private ProgressDialog _progress;
    private Globals _globals;
    private Gson _gson;
    private List<ClasseCategoriaBeneficio> _listaCategoriasBeneficio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filtro_categoria);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // The order matters: configurarComponentesTela uses recyclerViewCategorias found here, and
        // consultarCategorias uses the _globals and _progress created there.
        capturarComponentesTela();
        configurarComponentesTela();
        consultarCategorias();
    }

    private void capturarComponentesTela() {
        try {
            _listaCategoriasSelecionadas = new ArrayList<>();
            recyclerViewCategorias = findViewById(R.id.recyclerViewCategorias);
            findViewById(R.id.botaoFiltrarCategorias).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmarFiltro();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            _globals = new Globals(this);
            _gson = new Gson();
            _progress = new ProgressDialog(this);
            _progress.setMessage("Carregando . . .");
            recyclerViewCategorias.setLayoutManager(new LinearLayoutManager(this));
            // Overwrites the empty list built in capturarComponentesTela, so the adapter and the
            // result start from the caller's previous selection.
            _listaCategoriasSelecionadas = getIntent().getIntegerArrayListExtra("ListaCategorias");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consultarCategorias() {
        try {
            ClasseEntradaSessaoAplicativo classeEntradaSessaoAplicativo = new ClasseEntradaSessaoAplicativo();

            classeEntradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            ClasseEntradaBeneficios classeEntradaBeneficios = new ClasseEntradaBeneficios();
            classeEntradaBeneficios.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            classeEntradaBeneficios.setSessaoAplicativo(classeEntradaSessaoAplicativo);

            BeneficioRepositorio beneficioRepositorio = new BeneficioRepositorio(this);
            // Registration must come before the request so the CategoriaBeneficioEvento can reach
            // retornoRepositorio; onPause undoes it.
            BusProvider.registrar(this);
            beneficioRepositorio.consultarCategoriasBeneficio(classeEntradaBeneficios);
            // The dialog stays up until retornoRepositorio dismisses it.
            _progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void montarLista() {
        // The adapter gets the selected-ids list itself, not a copy, so confirmarFiltro reads the
        // same object.
        recyclerViewCategorias.setAdapter(new AdapterListaCategorias(this, _listaCategoriasBeneficio, _listaCategoriasSelecionadas));
    }

    private void confirmarFiltro() {
        Intent intent = new Intent();
        // putIntegerArrayListExtra takes an ArrayList, hence the copy into a new one.
        intent.putIntegerArrayListExtra("ListaCategorias", new ArrayList<>(_listaCategoriasSelecionadas));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * BusProvider calls this only while the activity is registered on the bus. It must stay public
     * with a single event parameter.
     */
    @Retorno
    public void retornoRepositorio(CategoriaBeneficioEvento categoriaBeneficioEvento) {
        try {
            // Dismissed before any branch so the dialog closes on success, on a server error and
            // on a parse failure alike.
            _progress.dismiss();

            if (categoriaBeneficioEvento.mensagemErro == null) {
                // JsonObject.get returns null when the key is absent; the call below then throws
                // and the catch shows the generic failure toast.
                JsonElement listaCategoriasBeneficio = categoriaBeneficioEvento.retornoCategorias.get("ListaCategoriasBeneficio");
                if (listaCategoriasBeneficio.isJsonNull()) {
                    Toast.makeText(getBaseContext(), "Servidor não retornou nenhuma informação. Tente novamente por favor!", Toast.LENGTH_SHORT).show();
                } else {
                    // Arrays.asList wraps the parsed array in a fixed-size list, so adding or
                    // removing entries later would throw.
                    _listaCategoriasBeneficio = Arrays.asList(_gson.fromJson(listaCategoriasBeneficio, ClasseCategoriaBeneficio[].class));
                    montarLista();
                }
            } else {
                Toast.makeText(this, categoriaBeneficioEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception Ex) {
            Toast.makeText(this, "Não foi possivel buscar as categorias de benefícios, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, replies that arrive while the screen is paused are not delivered to
        // retornoRepositorio.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Leaves without data, so the caller keeps its previous filter.
        setResult(Activity.RESULT_CANCELED);

        finish();
    }
}

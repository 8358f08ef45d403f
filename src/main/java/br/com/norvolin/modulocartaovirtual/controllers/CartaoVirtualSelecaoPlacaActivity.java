/*
 * Lists the logged-in user's active vehicles so that one can be picked for the virtual card.
 * onCreate gets the vehicle list from the user data in Globals, then looks up the views and
 * configures them. Configuration keeps only vehicles whose situation is "ATIVO" and hands them to
 * AdapterPlacasVeiculos inside a RecyclerView. The screen registers with BusProvider on resume and
 * leaves it on destroy, and it closes itself when a result for request code 0 comes back.
 */
package br.com.norvolin.modulocartaovirtual.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulocartaovirtual.R;
import br.com.norvolin.modulocartaovirtual.adapter.AdapterPlacasVeiculos;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class CartaoVirtualSelecaoPlacaActivity extends AppCompatActivity {
    private AppCompatSpinner spinnerVeiculos;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerCartaoVirtual;

    private Globals _globals;
    private ArrayAdapter<String> _dataAdapterPlacas;
    private ClasseVeiculo _veiculoSelecionado;
    /**
     * Holds every vehicle of the user, inactive ones included. Filtering happens only when the
     * adapter is built.
     */
    private List<ClasseVeiculo> _listaDeVeiculo;
    private String placaSelecionada;
    private String modeloSelecionado;
    private String chassiSelecionado;
    private ProgressDialog _progress;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private AppCompatTextView textoSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartao_virtual_selecao_placa);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // setContentView runs outside the try, so a layout failure is not caught here. Failures
        // while reading user data or setting up views become a toast that includes the exception
        // text.
        try {
            _globals = new Globals(CartaoVirtualSelecaoPlacaActivity.this);
            _progress = new ProgressDialog(CartaoVirtualSelecaoPlacaActivity.this);
            _listaDeVeiculo = _globals.consultarDadosUsuario().getListaVeiculos();

            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Não foi possível acessar o cartão virtual. Erro  " + e + " .", Toast.LENGTH_SHORT).show();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

            textoSpinner = findViewById(R.id.textoSpinner);
            recyclerCartaoVirtual = findViewById(R.id.recyclerCartaoVirtual);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);

            //aplicação do título
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_cartao_virtual));

            //formatação do título
            collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // An empty list only shows a toast and leaves the RecyclerView without an adapter. A
            // list whose vehicles are all inactive still gets an adapter, just an empty one, with
            // no toast.
            if (_listaDeVeiculo.size() > 0) {
                ArrayList<ClasseVeiculo> listaVeiculos = new ArrayList<>();

                for (ClasseVeiculo it : _listaDeVeiculo) {
                    // The comparison is exact and case-sensitive, so "ativo" is left out. A
                    // vehicle with a null situation throws, and the catch below skips attaching
                    // the adapter for the whole list.
                    if (it.getSituacao().equals("ATIVO")) {
                        listaVeiculos.add(it);
                    }
                }

                // The default LinearLayoutManager lays the plate cards out in a single vertical
                // column.
                linearLayoutManager = new LinearLayoutManager(this);
                AdapterPlacasVeiculos adapterPlacasVeiculos = new AdapterPlacasVeiculos(CartaoVirtualSelecaoPlacaActivity.this, listaVeiculos);

                recyclerCartaoVirtual.setLayoutManager(linearLayoutManager);
                recyclerCartaoVirtual.setAdapter(adapterPlacasVeiculos);

            } else {
                Toast.makeText(this, "Usuário sem veículo cadastrado.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with BusProvider each time it comes to the front.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.registrar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The closed screen leaves the bus, which would otherwise keep it.
        BusProvider.desRegistrar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started with request code 0 closes this selection screen when it returns,
        // whatever its result code or data.
        if (requestCode == 0) {
            this.finish();
        }
    }
}

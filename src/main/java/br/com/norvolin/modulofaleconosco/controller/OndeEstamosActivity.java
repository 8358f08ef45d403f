/*
 * Shows the association's branches in a vertical list. onCreate inflates the layout, creates
 * Globals, Gson and FilialRepositorio, then wires the toolbar and the RecyclerView and starts the
 * query. consultarFiliais serializes the association code and app session to JSON, registers this
 * activity on BusProvider and hands the JSON to the repository. The answer comes back as a
 * FilialAssociacaoEvento to the @Retorno method retornoRepositorio, which parses the ListaFiliais
 * array and pushes it into the adapter. Bus registration is renewed in onResume and dropped in
 * onPause.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.adapter.AdapterFiliais;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseEntradaFiliais;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;
import br.com.norvolin.modulofaleconosco.repositorio.FilialRepositorio;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class OndeEstamosActivity extends AppCompatActivity implements View.OnClickListener{
    private Globals _globals;
    private AppCompatActivity thisActivity = this;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private RecyclerView _recyclerViewFiliais;
    private Gson _gson;
    private List<ClasseFilial> _listaFiliais;
    private AdapterFiliais _adapterFiliais;
    private FilialRepositorio _repositorio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Tints the status bar with the module's primary colour before the layout is set.
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            setContentView(R.layout.activity_onde_estamos);

            _globals = new Globals(this);
            _gson = new Gson();
            _repositorio = new FilialRepositorio(this);

            // Views must be looked up before configurarComponentesTela, which dereferences the
            // toolbar, title and RecyclerView.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        toolbar = findViewById(R.id.toolbar_modal);
        txtTituloActivity = findViewById(R.id.text_title_activity_modal);
        _recyclerViewFiliais = findViewById(R.id.recyclerViewFiliais);
    }

    public void configurarComponentesTela() {
        setSupportActionBar(toolbar);
        txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_onde_estamos));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        _recyclerViewFiliais.setHasFixedSize(true);
        _recyclerViewFiliais.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL,false));
        // _listaFiliais has not been assigned yet, so the adapter starts with a null list and
        // receives real items later through atualizarItens.
        _adapterFiliais = new AdapterFiliais(this, _listaFiliais,thisActivity);
        _recyclerViewFiliais.setAdapter(_adapterFiliais);

        // The query is fired only after the adapter exists, because retornoRepositorio calls
        // _adapterFiliais.atualizarItens.
        consultarFiliais();
    }

    public void consultarFiliais(){
        try {
            String jsonEnvio;
            ClasseEntradaFiliais filiaisEntrada = new ClasseEntradaFiliais();
            filiaisEntrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            filiaisEntrada.setEntradaSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            jsonEnvio = _gson.toJson(filiaisEntrada);

            // Registration happens before the request so the event posted by the repository can
            // reach retornoRepositorio.
            BusProvider.registrar(this);
            _repositorio.consultarFiliaisAssociacao(jsonEnvio);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(FilialAssociacaoEvento eventoRetornoFilial){

        try {
            // A non-null mensagemErro is toasted as is. Otherwise the Sucesso flag chooses between
            // parsing ListaFiliais and toasting the RetornoErro text.
            if (eventoRetornoFilial.mensagemErro== null) {
                if (eventoRetornoFilial.retornoFilial.get("Sucesso").getAsBoolean()) {

                    JsonElement objetoFilial = eventoRetornoFilial.retornoFilial.get("ListaFiliais");
                    // Gson parses the JSON array into ClasseFilial[], and Arrays.asList wraps it
                    // as a fixed-size list backed by that array.
                    _listaFiliais = Arrays.asList(_gson.fromJson(objetoFilial, ClasseFilial[].class));

                    _adapterFiliais.atualizarItens(_listaFiliais);

                } else  {

                    Toast.makeText(this.getBaseContext(), eventoRetornoFilial.retornoFilial.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();

                }

            } else {
                Toast.makeText(this, eventoRetornoFilial.mensagemErro, Toast.LENGTH_SHORT).show();
            }
        }  catch (Exception ignored){
            Toast.makeText(this, "Não foi possivel recuperar a lista de filiais, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the activity is off the bus while paused.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and the no_animation/slide_down pair make the
        // screen leave by sliding down.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {

    }
}

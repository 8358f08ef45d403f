/*
 * Shows the history list for the user stored in Globals. onCreateView builds a request from values
 * held in Globals, serializes it with Gson and asks FurtoERouboRepositorio for the records. The
 * answer is handled by retornoRepositorio as a FurtoRouboHistoricoEvento, and the fragment
 * registers with BusProvider before sending the query, again in onResume, and unregisters in
 * onPause. A successful answer is parsed into ClasseFurtoRoubo objects and shown in a vertical
 * RecyclerView through AdapterGridFurtoRoubo, while an empty answer reveals txtAviso. Query and
 * parsing failures are reported as toasts.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterGridFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.dto.ClasseEntradaHistoricoAvisoFurtoRouboDTO;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.repositorio.FurtoERouboRepositorio;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class fragmentHistoricoFurtoRoubo extends Fragment {

    /*Acionamento dos COMPONENTES DE TELA*/
    private RecyclerView _recyclerView;
    private FurtoERouboRepositorio furtoERouboRepositorio;
    private AppCompatTextView txtAviso;
    private Button btnNovoAviso;
    private Button btnHistorico;
    private Toolbar toolbar;

    /*Declaração de ATRIBUTOS*/
    private ClasseAssociacao _associacao;
    private ClasseAssociado _associado;
    Context _context;
    private Globals _globals;
    private Gson _gson;
    private ProgressDialog _progress;
    boolean _visivel = false;
    private AdapterGridFurtoRoubo adapterGridFurtoRoubo;

    /*Declaração de VETORES*/
    List<ClasseFurtoRoubo> _listaFurtoRoubo;

    public fragmentHistoricoFurtoRoubo() {
        // Required empty public constructor
    }
    /**
     * The pager adapter builds the fragment through this factory. The member travels in the
     * arguments Bundle under the key "Associado", which onCreateView reads back, so the key must
     * match in both places.
     */
    public static fragmentHistoricoFurtoRoubo novaInstancia(ClasseAssociado associado) {
        fragmentHistoricoFurtoRoubo fragment = new fragmentHistoricoFurtoRoubo();
        Bundle args = new Bundle();
        args.putSerializable("Associado", associado);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_historico_furto_roubo, container, false);

            txtAviso = (AppCompatTextView) view.findViewById(R.id.txtAviso);
            _recyclerView = (RecyclerView) view.findViewById(R.id.recyclerListaFurtoRoubo);

            Bundle arguments = getArguments();
            // The context comes from the parent container, and _context is later passed to the
            // repository, the layout manager and the list adapter.
            _context = container.getContext();
            _associado = (ClasseAssociado) arguments.getSerializable("Associado");
            _globals = new Globals(getActivity());
            _gson = new Gson();

            //Parâmetros
            ClasseEntradaHistoricoAvisoFurtoRouboDTO furtoRoubo = new ClasseEntradaHistoricoAvisoFurtoRouboDTO();
            furtoRoubo.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            furtoRoubo.setCpfAssociado(_globals.consultarDadosUsuario().getCpf());
            furtoRoubo.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            furtoERouboRepositorio = new FurtoERouboRepositorio(_context);

            String jsonBuscarFurtoRoubo = new Gson().toJson(furtoRoubo);
            // Registration happens before consultarFurtoRoubo is called, so the fragment is
            // already registered when the answer can arrive.
            BusProvider.registrar(this);
            this.furtoERouboRepositorio.consultarFurtoRoubo(jsonBuscarFurtoRoubo);

            // setHasFixedSize(true) tells RecyclerView that changes in the adapter's contents do
            // not change the RecyclerView's own size.
            _recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(_context);
            linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
            _recyclerView.setLayoutManager(linearlayoutmanager);

            // Attaches an adapter right after the query is sent, over whatever _listaFurtoRoubo
            // holds at that moment; retornoRepositorio calls montarLista again once a non-empty
            // list arrives.
            montarLista();

            return view;
        }catch (Exception ex){
            Toast.makeText(_context, "Erro ao configurar tela de histórico, decorrido por:"+ex ,Toast.LENGTH_SHORT).show();
            return null;
        }

    }

    public void capturarElementosTela(){

    }
    public void configurarElementosTela(){

    }

    @Retorno
    public void retornoRepositorio(FurtoRouboHistoricoEvento evento){
        try {
            if (evento.mensagemErro == null){
                if (evento.retornoFurtoRoubo.get("Sucesso").getAsBoolean()) {
                    JsonElement elementListaFurto = evento.retornoFurtoRoubo.get("ListaFurtoRoubo");
                    ClasseFurtoRoubo[] vetorFurtoRoubo = _gson.fromJson(elementListaFurto, ClasseFurtoRoubo[].class);
                    // Arrays.asList wraps the array in a fixed-size list, so items can be replaced
                    // but not added or removed.
                    _listaFurtoRoubo = Arrays.asList(vetorFurtoRoubo);
                    if (_listaFurtoRoubo.size() != 0){
                        montarLista();

                    }else{
                        Toast.makeText(getActivity().getBaseContext(), "Nenhum histórico encontrado!", Toast.LENGTH_SHORT).show();
                        mensagemVazio();
                    }
                }else{
                    Toast.makeText(getActivity().getBaseContext(), evento.retornoFurtoRoubo.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getActivity().getBaseContext(), evento.mensagemErro, Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            Toast.makeText(getActivity().getBaseContext(), "Não foi possivel buscar os o historico do furto e roubo, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Hides txtAviso first, then replaces the RecyclerView's adapter with a new
     * AdapterGridFurtoRoubo over the current list; mensagemVazio is its counterpart for the empty
     * case.
     */
    public void montarLista(){
        txtAviso.setVisibility(View.GONE);
        try {
            adapterGridFurtoRoubo = new AdapterGridFurtoRoubo(_context, _recyclerView, _listaFurtoRoubo);
            _recyclerView.setAdapter(adapterGridFurtoRoubo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void mensagemVazio(){
        txtAviso.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on each pause; onResume registers the fragment again when it returns.
        BusProvider.desRegistrar();
    }
}

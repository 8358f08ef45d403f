/*
 * Lists the names of the association's documents and opens the one tapped in a web view. onCreate
 * takes the document list from the association data kept by Globals and fills an ArrayAdapter with
 * the names. onItemClick maps the tapped position back to the same list.
 */
package br.com.norvolin.moduloassociacao.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociacao.R;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * The association's documents by name; the one tapped opens in WebViewGenericaActivity.
 */
public class DocumentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Starts empty, so the loop and onItemClick still work when the association data has no list.
     * When a list exists, this field points to it; no copy is made.
     */
    private List<ClasseDocumento> _documentos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);

        try {
            UtilsLib.configurarToolbarModal(this, getString(R.string.titulo_activity_documentos));
            List<ClasseDocumento> documentos = new Globals(this).consultarDadosAssociacao().getListaLinkDocumento();
            if (documentos != null) {
                _documentos = documentos;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
            // Names are added in list order, so adapter position N is _documentos.get(N).
            // onItemClick relies on this.
            for (ClasseDocumento documento : _documentos) {
                adapter.add(documento.getNome());
            }
            ListView listaDocumentos = findViewById(R.id.listaDocumentos);
            listaDocumentos.setAdapter(adapter);
            listaDocumentos.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClasseDocumento documento = _documentos.get(position);
        Intent intent = new Intent(this, WebViewGenericaActivity.class);
        intent.putExtra("tituloToolbarLinkExterno", documento.getNome());
        intent.putExtra("url", documento.getLink());
        // The test ignores case. For example, "Manual.PDF" becomes "manual.pdf", which ends with
        // ".pdf" and gives true, while "arquivo.pdf?v=1" gives false.
        intent.putExtra("isPdf", documento.getLink().toLowerCase().endsWith(".pdf"));
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Same exit transition as the other modal screens: this screen slides down and the one
        // beneath does not move.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

/*
 * Shows a list of audit documents, each drawn in a WebView through the Google Docs viewer, with
 * accept and reject buttons under it. Each bind picks the row's item, opens a progress dialog,
 * gives the WebView a MyWebViewClient that holds that dialog, and loads the page; the client
 * closes the dialog when the page finishes. Button clicks go back to the host LoginActivity. The
 * context passed in must be that activity, because onCreateViewHolder, onBindViewHolder and the
 * click handlers all cast it.
 */
package br.com.norvolin.modulologin.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.controllers.LoginActivity;

import java.util.List;

public class AdapterListaAuditoria extends RecyclerView.Adapter<AdapterListaAuditoria.Holder>{

    private Context context;
    private List<ClasseAuditoria> listaAuditoria;
    /**
     * auditoria, urlDocumento and pd are overwritten on every bind, so outside onBindViewHolder
     * they hold only the most recently bound row's values.
     */
    private ClasseAuditoria auditoria;
    private String urlDocumento;
    private ProgressDialog pd;


    public AdapterListaAuditoria(Context context, List<ClasseAuditoria> listaAuditoria){
        this.context = context;
        this.listaAuditoria = listaAuditoria;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the next line keeps
        // the soft keyboard hidden on the host window.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_lista_termo,parent,false);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        auditoria = listaAuditoria.get(position);

        // A new progress dialog is created and shown on every bind. The MyWebViewClient made
        // below keeps this dialog, so each row's page closes the dialog its own bind opened.
        pd = new ProgressDialog(context);
        pd.setMessage("Aguarde, carregando...");
        pd.show();

        try{
            if (listaAuditoria.size() > 0) {
                urlDocumento = auditoria.getUrlDocumentoSGA();
                holder.txtTitulo.setText(auditoria.getTipoDoDocumentoSGA());
                // A fresh client is built after pd is assigned above, so it captures this bind's
                // dialog; installing it replaces any client left on a recycled holder's WebView.
                holder.termoPdf.setWebViewClient(new MyWebViewClient());
                holder.termoPdf.getSettings().setJavaScriptEnabled(true);
                holder.termoPdf.getSettings().setDomStorageEnabled(true);
                holder.termoPdf.getSettings().setAllowFileAccessFromFileURLs(true);
                holder.termoPdf.getSettings().setBuiltInZoomControls(true);
                holder.termoPdf.getSettings().setSupportZoom(true);
                holder.termoPdf.getSettings().setUseWideViewPort(true);
                holder.termoPdf.getSettings().setLoadWithOverviewMode(true);
                holder.termoPdf.getSettings().setUseWideViewPort(true);
                holder.termoPdf.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);
                // The document URL is appended to the Google Docs viewer embed address, so the
                // WebView loads the viewer page that renders the file, running with the JavaScript
                // and DOM storage settings enabled above.
                holder.termoPdf.loadUrl("https://docs.google.com/gview?embedded=true&url=" + urlDocumento);

                holder.termoPdf.forceLayout();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        holder.btnRejeitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)context).retornoNaoAceitoTermo();
            }
        });

        holder.btnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retornaActivity(holder, position);
            }
        });
    }

    /**
     * The item is looked up through the holder when the button is clicked, so it follows the row's
     * current place in the list. The holder's adapter position is passed along with it to the
     * host's retornoClidkAdapter. Any exception, including a failed cast, is only printed.
     */
    private void retornaActivity(Holder holder, int position){
        try{
            ((LoginActivity)context)
                    .retornoClidkAdapter(listaAuditoria.get(holder.getPosition()),holder.getAdapterPosition());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listaAuditoria.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        private WebView termoPdf;
        private AppCompatTextView txtTitulo;
        private AppCompatButton btnRejeitar;
        private AppCompatButton btnAceitar;


        public Holder(@NonNull View itemView) {
            super(itemView);

            termoPdf = itemView.findViewById(R.id.termoPdf);
            txtTitulo = itemView.findViewById(R.id.txtTitulo);
            btnRejeitar = itemView.findViewById(R.id.btnRejeitar);
            btnAceitar = itemView.findViewById(R.id.btnAceitar);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * This field is copied when the client is constructed, so later binds that replace the
         * outer pd do not change which dialog this client shows or dismisses.
         */
        private final ProgressDialog pd = AdapterListaAuditoria.this.pd;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            if (!pd.isShowing()) {
                pd.show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }
}

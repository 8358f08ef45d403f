/*
 * Binds the notice list into RecyclerView rows. Each row is inflated once in onCreateViewHolder,
 * and its four text views are looked up once in ViewHolder. onBindViewHolder then only writes
 * formatted text into them for the item at that position.
 */
package br.com.norvolin.modulofurtoroubo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

import java.util.List;

/**
 * The rows of the notice history: kind and date, vehicle, place and reference. A null list shows
 * no rows.
 */
public class AdapterGridFurtoRoubo extends RecyclerView.Adapter<AdapterGridFurtoRoubo.ViewHolder> {

    private Context _context;
    private RecyclerView _recyclerView;
    private List<ClasseFurtoRoubo> _listaFurtoRoubo;

    public AdapterGridFurtoRoubo(Context context, RecyclerView recyclerView, List<ClasseFurtoRoubo> listaFurtoRoubo) {
        this._context = context;
        this._recyclerView = recyclerView;
        this._listaFurtoRoubo = listaFurtoRoubo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout's parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_furto_roubo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position is always below getItemCount, so the list cannot be null here.
        ClasseFurtoRoubo furtoRoubo = _listaFurtoRoubo.get(position);
        // Joins kind and formatted notice date with " - ".
        holder.txtTipo.setText(String.format("%s - %s", furtoRoubo.getTipoOcorrencia(), UtilsMobile.formataData(furtoRoubo.getDataAviso())));
        // Produces "plate - brand model", e.g. "ABC1D23 - Fiat Uno"; a null part prints as "null"
        // through String.format.
        holder.txtVeiculo.setText(String.format("%s - %s %s", furtoRoubo.getPlacaVeiculoAssociado(), furtoRoubo.getMarcaVeiculo(), furtoRoubo.getModeloVeiculo()));
        holder.txtLocal.setText(furtoRoubo.getLocalizacao());
        holder.txtReferencia.setText(furtoRoubo.getReferencia());
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never asked for a row.
        if (_listaFurtoRoubo != null) {
            return _listaFurtoRoubo.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtTipo, txtVeiculo, txtLocal, txtReferencia;

        /**
         * Looking the views up here keeps findViewById out of every bind.
         */
        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTipo = itemView.findViewById(R.id.txtTipoFurtoRoubo);
            txtVeiculo = itemView.findViewById(R.id.txtVeiculoFurtoRoubo);
            txtLocal = itemView.findViewById(R.id.txtLocalFurtoRoubo);
            txtReferencia = itemView.findViewById(R.id.txtReferenciaFurtoRoubo);
        }
    }
}

/*
 * Lists vehicles with plate and model from an inflated item layout and makes each row a launcher
 * for CartaoVirtualActivity. The tapped ClasseVeiculo goes into the intent under
 * "VeiculoSelecionado", so it must be Parcelable or Serializable for putExtra to accept it, and
 * the card is started for a result through the hosting activity, whose onActivityResult receives
 * it.
 */
package br.com.norvolin.modulocartaovirtual.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulocartaovirtual.R;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualActivity;

import java.util.ArrayList;

/**
 * The member's active vehicles, plate and model; a tap opens the vehicle's virtual card for result
 * with request code 0, so the selection screen closes when the card does.
 */
public class AdapterPlacasVeiculos extends RecyclerView.Adapter<AdapterPlacasVeiculos.ViewHolder> {

    private Activity _activity;
    private ArrayList<ClasseVeiculo> _listaVeiculos;

    public AdapterPlacasVeiculos(Activity activity, ArrayList<ClasseVeiculo> listaVeiculos) {
        _activity = activity;
        _listaVeiculos = listaVeiculos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // gives the row its layout parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placa_cartao_virtual, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // final so the click listener can capture this row's vehicle; each bind replaces the
            // listener, so a recycled row opens the vehicle it now shows.
            final ClasseVeiculo veiculo = _listaVeiculos.get(position);
            holder.txtPlaca.setText(veiculo.getPlaca());
            holder.txtModelo.setText(veiculo.getModelo());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_activity, CartaoVirtualActivity.class);
                    intent.putExtra("VeiculoSelecionado", veiculo);
                    // Started on _activity rather than a plain context, so the result returns to
                    // that activity.
                    _activity.startActivityForResult(intent, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return _listaVeiculos.size();
    }

    /**
     * static because the holder needs nothing from the adapter, only the two text views found once
     * per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlaca;
        TextView txtModelo;

        public ViewHolder(View itemView) {
            super(itemView);
            txtPlaca = itemView.findViewById(R.id.txtPlacaVeiculo);
            txtModelo = itemView.findViewById(R.id.txtModeloVeiculo);
        }
    }
}

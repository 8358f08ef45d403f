/*
 * Binds the member's vehicles into the shared financial row and hands the tapped vehicle to the
 * listener.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

import java.util.List;

/**
 * The member's vehicles for the revistoria: plate, make and model, situation.
 */
public class AdapterListaPlacas extends AdapterListaFinanceiro<ClasseVeiculo> {

    private iListenerVistoria<ClasseVeiculo> _listener;

    public AdapterListaPlacas(Context contexto, List<ClasseVeiculo> lista, iListenerVistoria<ClasseVeiculo> listener) {
        super(lista);
        _listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        final ClasseVeiculo veiculo = _lista.get(position);
        // Make and model are joined with a space, for example "Fiat Uno". A null part prints as
        // "null".
        holder.preencher(veiculo.getPlaca(), veiculo.getMarca() + " " + veiculo.getModelo(), veiculo.getSituacao(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _listener.itemClickedPlacas(veiculo);
                    }
                });
    }
}

/*
 * Binds saved cards into the shared financial row and hands the tapped card to the listener.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;

import java.util.List;

/**
 * The member's saved cards: masked number, brand and expiry.
 */
public class AdapterListaCartoes extends AdapterListaFinanceiro<ClasseCartao> {

    private iListenerCartao<ClasseCartao> _listener;

    public AdapterListaCartoes(Context contexto, List<ClasseCartao> lista, iListenerCartao<ClasseCartao> listener) {
        super(lista);
        _listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        final ClasseCartao cartao = _lista.get(position);
        // The masked number fills the title slot, the brand the detail slot, and "Validade
        // <expiry>" the situation slot.
        holder.preencher(cartao.getNumero_cartao(), cartao.getBandeira(), "Validade " + cartao.getValidade(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _listener.itemClickedCartao(cartao);
                    }
                });
    }
}

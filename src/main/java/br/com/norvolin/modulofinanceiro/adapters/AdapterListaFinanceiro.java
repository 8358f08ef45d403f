/*
 * Base for the invoice, card and vehicle lists. It owns the list and the item count, and inflates
 * one layout with title, detail and situation texts. Subclasses only implement onBindViewHolder,
 * calling Item.preencher and, where needed, recoloring txtSituacao.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulofinanceiro.R;

import java.util.List;

/**
 * What the financial lists (invoices, cards, vehicles) share: the list, which may be null, and
 * rows of a title, a detail and a situation.
 */
abstract class AdapterListaFinanceiro<T> extends RecyclerView.Adapter<AdapterListaFinanceiro.Item> {

    /**
     * May be null; getItemCount treats null as empty.
     */
    protected List<T> _lista;

    AdapterListaFinanceiro(List<T> lista) {
        _lista = lista;
    }

    /**
     * The new list replaces the old one and is not copied.
     */
    public void atualizarItens(List<T> lista) {
        _lista = lista;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Item(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_financeiro, parent, false));
    }

    @Override
    public int getItemCount() {
        return _lista == null ? 0 : _lista.size();
    }

    static class Item extends RecyclerView.ViewHolder {

        /**
         * Kept as a field, unlike the title and detail, so subclasses can recolor it after
         * preencher.
         */
        final TextView txtSituacao;

        Item(View view) {
            super(view);
            txtSituacao = view.findViewById(R.id.txtSituacaoItem);
        }

        /**
         * Sets all three texts and the click on every call, so a recycled row keeps nothing from
         * the item it showed before.
         */
        void preencher(String titulo, String detalhe, String situacao, View.OnClickListener clique) {
            ((TextView) itemView.findViewById(R.id.txtTituloItem)).setText(titulo);
            ((TextView) itemView.findViewById(R.id.txtDetalheItem)).setText(detalhe);
            txtSituacao.setText(situacao);
            itemView.setOnClickListener(clique);
        }
    }
}

/*
 * Shows the association's branches in a RecyclerView. Each row is bound from one ClasseFilial,
 * with the address line built as "address - city/UF" and the phone made tappable. atualizarItens
 * swaps the whole list and redraws it. The activity passed in is kept only so the call prompt can
 * be shown from a row.
 */
package br.com.norvolin.modulofaleconosco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;

import java.util.List;

/**
 * The association's branches: name, address, phone and e-mail. A tap on the phone offers to call
 * it. The list starts null (no rows) and is replaced by atualizarItens.
 */
public class AdapterFiliais extends RecyclerView.Adapter<AdapterFiliais.ViewHolder> {

    private Context _context;
    private List<ClasseFilial> _listaFiliais;
    /**
     * Kept apart from _context because the call prompt needs an AppCompatActivity.
     */
    private AppCompatActivity mActivity;

    public AdapterFiliais(Context context, List<ClasseFilial> listaFiliais, AppCompatActivity activity) {
        this._context = context;
        this._listaFiliais = listaFiliais;
        this.mActivity = activity;
    }

    public void atualizarItens(List<ClasseFilial> listaFiliais) {
        // The new list replaces the old one and is not copied, so later changes the caller makes
        // to it show up on the next redraw.
        this._listaFiliais = listaFiliais;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filial, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ClasseFilial filial = _listaFiliais.get(position);
        holder.txtNome.setText(filial.getNome());
        // For example, "Rua A, 10", "Natal" and "RN" give "Rua A, 10 - Natal/RN". A null field
        // prints as "null".
        holder.txtEndereco.setText(String.format("%s - %s/%s", filial.getEndereco(), filial.getCidade(), filial.getUf()));
        holder.txtTelefone.setText(filial.getTelefone());
        holder.txtEmail.setText(filial.getEmail());
        // The listener is set again on every bind, because rows are recycled and must not keep the
        // previous branch's phone.
        holder.txtTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilsMobile.alertaLigarTelefone(filial.getTelefone(), mActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, the initial state, shows no rows instead of throwing.
        if (_listaFiliais != null) {
            return _listaFiliais.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtNome, txtEndereco, txtTelefone, txtEmail;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNome = itemView.findViewById(R.id.txtNomeFilial);
            txtEndereco = itemView.findViewById(R.id.txtEnderecoFilial);
            txtTelefone = itemView.findViewById(R.id.txtTelefoneFilial);
            txtEmail = itemView.findViewById(R.id.txtEmailFilial);
        }
    }
}

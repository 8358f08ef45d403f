/*
 * Binds each benefit category to a tick box built in code, with no layout inflated, and keeps its
 * ticked state in step with a list of selected ids that the caller owns and reads later. The
 * constructor keeps the caller's list by reference, so each tick or untick changes that list in
 * place and the caller sees the choice without any callback.
 */
package br.com.norvolin.modulobeneficios.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulobeneficios.objetodominio.ClasseCategoriaBeneficio;

import java.util.List;

/**
 * One tick box a category, ticked when its id is among the selected ones; ticking adds the id to
 * the caller's list of selected ones and unticking removes it.
 */
public class AdapterListaCategorias extends RecyclerView.Adapter<AdapterListaCategorias.CategoriaViewHolder> {

    private Context _context;
    private List<ClasseCategoriaBeneficio> _listaCategorias;
    private List<Integer> _listaCategoriasSelecionadas;

    public AdapterListaCategorias(Context _context, List<ClasseCategoriaBeneficio> _listaCategorias, List<Integer> _listaCategoriasSelecionadas) {
        this._context = _context;
        this._listaCategorias = _listaCategorias;
        this._listaCategoriasSelecionadas = _listaCategoriasSelecionadas;
    }

    public class CategoriaViewHolder extends RecyclerView.ViewHolder {

        private AppCompatCheckBox caixa;

        public CategoriaViewHolder(AppCompatCheckBox caixa) {
            super(caixa);
            this.caixa = caixa;
        }
    }

    @Override
    public CategoriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoriaViewHolder(new AppCompatCheckBox(_context));
    }

    @Override
    public void onBindViewHolder(CategoriaViewHolder holder, int position) {
        // The id is boxed once as an Integer, so remove(id) below calls List.remove(Object) and
        // takes out the matching value; with an int it would remove by index instead.
        final Integer id = _listaCategorias.get(position).getId();
        // A recycled box still holds the listener of the row it showed before, so it is detached
        // before setChecked; otherwise showing this row's state would add or remove the previous
        // row's id.
        holder.caixa.setOnCheckedChangeListener(null);
        holder.caixa.setText(_listaCategorias.get(position).getDescricao());
        holder.caixa.setChecked(_listaCategoriasSelecionadas.contains(id));
        holder.caixa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton botao, boolean marcado) {
                // add does not check for an id already present, and List.remove(Object) drops only
                // the first equal entry.
                if (marcado) {
                    _listaCategoriasSelecionadas.add(id);
                } else {
                    _listaCategoriasSelecionadas.remove(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return _listaCategorias.size();
    }
}

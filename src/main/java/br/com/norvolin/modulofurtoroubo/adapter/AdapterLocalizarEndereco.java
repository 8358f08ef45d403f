package br.com.norvolin.modulofurtoroubo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.norvolin.genericos.objetodominio.ClasseEndereco;

import java.util.List;

/**
 * The addresses the geocoder found, one row each in the same order as the list (the screen returns
 * the row's index): street and number, then district, city and state. A null list shows no rows.
 */
public class AdapterLocalizarEndereco extends BaseAdapter {

    private Context _context;
    private List<ClasseEndereco> _listaEnderecos;

    public AdapterLocalizarEndereco(Context context, List<ClasseEndereco> listaEnderecos) {
        this._context = context;
        this._listaEnderecos = listaEnderecos;
    }

    @Override
    public int getCount() {
        return _listaEnderecos != null ? _listaEnderecos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _listaEnderecos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(_context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ClasseEndereco endereco = _listaEnderecos.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.format("%s, %s", endereco.getLogradouro(), endereco.getNumero()));
        ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("%s - %s/%s", endereco.getBairro(), endereco.getCidade(), endereco.getEstado()));
        return view;
    }
}

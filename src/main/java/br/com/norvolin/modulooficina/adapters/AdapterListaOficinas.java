/*
 * Shows workshops as list rows with name, neighbourhood, city, distance and an optional Base64
 * photo. Each bind builds a four-value coordinate array. Tapping the row opens
 * DetalhesOficinaActivity with that array and the workshop as JSON. Unlike the card adapter, it
 * also shows the neighbourhood, and on API 24+ it decides the distance text from the coordinates
 * instead of the distance value. atualizarItens swaps the list and redraws every row.
 */
package br.com.norvolin.modulooficina.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.controllers.DetalhesOficinaActivity;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;

import com.google.gson.Gson;

import java.util.List;

public class AdapterListaOficinas extends RecyclerView.Adapter<AdapterListaOficinas.OficinasViewHolder> {

    private Context _context;
    private List<ClasseOficina> _listaOficina;
    private AppCompatActivity _activity;
    /**
     * Built once, but read on each bind, so every row carries the device position known at the
     * moment it was bound.
     */
    private Localizacao _localizacao;

    private Gson _gson;

    public AdapterListaOficinas(Context context, List<ClasseOficina> listaOficinas, AppCompatActivity activity) {
        _context = context;
        _listaOficina = listaOficinas;
        _activity = activity;
        _localizacao = new Localizacao(_context);
        _gson = new Gson();
    }

    @Override
    public OficinasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_lista_oficinas,parent,false);
        return new OficinasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OficinasViewHolder holder, int position) {
        try {
            if (_listaOficina != null) {

                final ClasseOficina oficina = _listaOficina.get(position);
                String nome = UtilsMobile.refatorarTextoCaixaAlta(oficina.getNome());
                String cidade = oficina.getCidade();
                String bairro = oficina.getBairro();

                double latitudeAtual = _localizacao.getLatitude();
                double longitudeAtual = _localizacao.getLongitude();
                double latitudeOficina = 0.0;
                double longitudeOficina = 0.0;

                // Both coordinates are parsed only if both strings are present and non-empty;
                // otherwise each stays 0.0. Unparseable text throws before the row listener is
                // set, and the catch below ends the bind.
                if (!((oficina.getLatitude() == null || oficina.getLongitude() == null) || (oficina.getLongitude().equals("") || oficina.getLatitude().equals("")))) {
                    latitudeOficina = Double.parseDouble(oficina.getLatitude());
                    longitudeOficina = Double.parseDouble(oficina.getLongitude());
                }

                // The array holds the device latitude and longitude, then the workshop's, as
                // strings; for example, a missing workshop latitude becomes "0.0".
                final String[] pontosLocalizacao = new String[]{String.valueOf(latitudeAtual), String.valueOf(longitudeAtual), String.valueOf(latitudeOficina), String.valueOf(longitudeOficina)};

                // The whole row is the touch target, and its listener is rebound each time, so
                // recycled rows open the right workshop.
                holder.linhaBeneficioLista.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirDetalhesOficina(oficina, pontosLocalizacao);
                    }
                });

                // The photo is decoded from Base64 and then into a bitmap; without a photo, GONE
                // collapses the image's space.
                if (oficina.getFoto() != null) {
                    byte[] bytesImagemEmpresa = Base64.decode(oficina.getFoto(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytesImagemEmpresa, 0, bytesImagemEmpresa.length);
                    holder.imagemEmpresaLista.setImageBitmap(bitmap);
                    holder.imagemEmpresaLista.setVisibility(View.VISIBLE);
                } else { // caso não contenha foto, retira a imagem da oficina
                    holder.imagemEmpresaLista.setVisibility(View.GONE);
                }

                // versão Nougat ou superior.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24+ names and places are parsed as HTML, while the older branch below
                    // sets them as plain text.
                    holder.labelOficinaLista.setText(Html.fromHtml(nome,Html.FROM_HTML_MODE_LEGACY));
                    // A missing neighbourhood or city is made INVISIBLE, keeping its space so rows
                    // stay aligned.
                    if( bairro != null) {
                        holder.labelBairro.setText(Html.fromHtml(bairro, Html.FROM_HTML_MODE_LEGACY));
                        holder.labelBairro.setVisibility(View.VISIBLE);
                    }else {
                        holder.labelBairro.setVisibility(View.INVISIBLE);
                    }
                    if( cidade != null) {
                        holder.labelCidadeLista.setText(Html.fromHtml(cidade, Html.FROM_HTML_MODE_LEGACY));
                        holder.labelCidadeLista.setVisibility(View.VISIBLE);
                    }else {
                        holder.labelCidadeLista.setVisibility(View.INVISIBLE);
                    }
                    // Here the distance text is blanked only when both coordinates are null, so a
                    // distance of "0" still shows as "0 Km". This branch never changes the label's
                    // visibility, so it keeps whatever the layout sets.
                    if(oficina.getLatitude() == null && oficina.getLongitude() == null ){
                        holder.labelKmLista.setText("");
                    } else {
                        holder.labelKmLista.setText(oficina.getDistancia() + " Km");
                    }
                } else {

                    holder.labelOficinaLista.setText(nome);
                    if( bairro != null) {
                        holder.labelBairro.setText(bairro);
                        holder.labelBairro.setVisibility(View.VISIBLE);
                    }else {
                        holder.labelBairro.setVisibility(View.INVISIBLE);
                    }
                    if( cidade != null) {
                        holder.labelCidadeLista.setText(cidade);
                        holder.labelCidadeLista.setVisibility(View.VISIBLE);
                    }else {
                        holder.labelCidadeLista.setVisibility(View.INVISIBLE);
                    }
                    // The older branch hides the label for a distance of exactly "0" and shows,
                    // for example, "5 Km" otherwise. A null distance throws into the catch.
                    if (!oficina.getDistancia().equals("0")) {
                        holder.labelKmLista.setText(oficina.getDistancia() + " Km");
                        holder.labelKmLista.setVisibility(View.VISIBLE);
                    } else {
                        holder.labelKmLista.setVisibility(View.INVISIBLE);
                    }
                }


            }

        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        if( _listaOficina != null){
            return _listaOficina.size();
        }
        return 0;
    }

    /**
     * The new list is used as is, without copying. A null list makes getItemCount return 0.
     */
    public void atualizarItens(List<ClasseOficina> novosItens){
        this._listaOficina = novosItens;
        notifyDataSetChanged();
    }

    /**
     * The extras are keyed "Oficina" and "PontosLocalizacao", and the receiving screen must use
     * the same keys. The context must be an Activity, because no new-task flag is added.
     */
    public void abrirDetalhesOficina(ClasseOficina oficina, String[] pontosLocalizacao) {
        Intent intent = new Intent(_context, DetalhesOficinaActivity.class);
        intent.putExtra("Oficina",_gson.toJson(oficina));
        intent.putExtra("PontosLocalizacao", pontosLocalizacao);

        _context.startActivity(intent);
    };

    public class OficinasViewHolder extends RecyclerView.ViewHolder{

        private ImageView imagemEmpresaLista;
        private AppCompatTextView labelKmLista;
        private AppCompatTextView labelOficinaLista;
        private AppCompatTextView labelBairro;
        private AppCompatTextView labelCidadeLista;
        private LinearLayoutCompat linhaBeneficioLista;

        /**
         * The field names differ from the layout ids, for example imagemEmpresaLista is bound to
         * imagemOficinaLista, so match them by id when editing the layout.
         */
        public OficinasViewHolder(View v){
            super(v);
            imagemEmpresaLista = (ImageView) v.findViewById(R.id.imagemOficinaLista);
            labelKmLista = (AppCompatTextView) v.findViewById(R.id.labelKmLista);
            labelOficinaLista = (AppCompatTextView) v.findViewById(R.id.labelOficinaLista);
            labelBairro = (AppCompatTextView) v.findViewById(R.id.labelBairroLista);
            labelCidadeLista = (AppCompatTextView) v.findViewById(R.id.labelCidadeLista);
            linhaBeneficioLista = (LinearLayoutCompat) v.findViewById(R.id.linhaBeneficioLista);
        }

    }

}

/*
 * Shows workshops as cards. Each bind formats the name, city and distance, decodes an optional
 * Base64 photo, and builds a four-value array of coordinates. That array and the workshop are
 * captured by a click listener, which opens DetalhesOficinaActivity with the workshop serialized
 * as JSON. atualizarItens swaps in a new list and redraws every row. A null list simply shows no
 * cards.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.controllers.DetalhesOficinaActivity;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;

import com.google.gson.Gson;

import java.util.List;

public class AdapterListaCardOficinas extends RecyclerView.Adapter<AdapterListaCardOficinas.OficinasViewHolder> {

    private Context _context;
    private List<ClasseOficina> _listaCardOficinas;
    private AppCompatActivity _activity;
    /**
     * Created once in the constructor, but its current latitude and longitude are read on every
     * bind, so each card carries the position known at bind time.
     */
    private Localizacao _localizacao;

    private Gson _gson;

    public AdapterListaCardOficinas(Context context, List<ClasseOficina> listaOficinas, AppCompatActivity activity) {
        _context = context;
        _listaCardOficinas = listaOficinas;
        _activity = activity;
        _localizacao = new Localizacao(_context);
        _gson = new Gson();
    }

    @Override
    public OficinasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_lista_card_oficinas,parent,false);
        return new OficinasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OficinasViewHolder holder, int position) {
        try {
            if (_listaCardOficinas != null) {

                final ClasseOficina oficina = _listaCardOficinas.get(position);
                String nome = UtilsMobile.refatorarTextoCaixaAlta(oficina.getNome());
                String cidade = oficina.getCidade();

                double latitudeAtual = _localizacao.getLatitude();
                double longitudeAtual = _localizacao.getLongitude();
                double latitudeOficina = 0.0;
                double longitudeOficina = 0.0;

                // The workshop coordinates are parsed only when both strings are non-null and
                // non-empty; otherwise both stay 0.0. For example, latitude "-23.5" with longitude
                // "" leaves both at 0.0. A non-numeric string throws, and the catch below ends the
                // bind before the click listener is set.
                if (!((oficina.getLatitude() == null || oficina.getLongitude() == null) || (oficina.getLongitude().equals("") || oficina.getLatitude().equals("")))) {
                    latitudeOficina = Double.parseDouble(oficina.getLatitude());
                    longitudeOficina = Double.parseDouble(oficina.getLongitude());
                }

                // The order is the device latitude, the device longitude, the workshop latitude,
                // then the workshop longitude. A missing workshop coordinate appears as "0.0".
                final String[] pontosLocalizacao = new String[]{String.valueOf(latitudeAtual), String.valueOf(longitudeAtual), String.valueOf(latitudeOficina), String.valueOf(longitudeOficina)};

                // The listener is replaced on every bind, so a recycled card always opens the
                // workshop it currently shows.
                holder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirDetalhesOficina(oficina, pontosLocalizacao);
                    }
                });

                // The photo string is decoded from Base64 into bytes and then into a bitmap. GONE
                // removes the image's space entirely when there is no photo.
                if (oficina.getFoto() != null) {
                    byte[] bytesImagemEmpresa = Base64.decode(oficina.getFoto(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytesImagemEmpresa, 0, bytesImagemEmpresa.length);
                    holder.imagemOficinaCard.setImageBitmap(bitmap);
                    holder.imagemOficinaCard.setVisibility(View.VISIBLE);
                } else { // caso não contenha foto, retira a imagem da oficina
                    holder.imagemOficinaCard.setVisibility(View.GONE);
                }

                // versão Nougat ou superior.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Html.fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N). The
                    // older branch sets plain text, so any markup there shows as typed.
                    holder.labelOficinaCard.setText(Html.fromHtml(nome, Html.FROM_HTML_MODE_LEGACY));
                    // INVISIBLE rather than GONE keeps the label's space, so cards with and
                    // without a city keep the same layout.
                    if( cidade != null) {
                        holder.labelCidadeCard.setText(Html.fromHtml(cidade, Html.FROM_HTML_MODE_LEGACY));
                        holder.labelCidadeCard.setVisibility(View.VISIBLE);
                    }else {
                        holder.labelCidadeCard.setVisibility(View.INVISIBLE);
                    }
                    // A distance of exactly "0" hides the label; "12.3" shows as "12.3 Km". A null
                    // distance throws, and the catch below skips the rest of the bind.
                    if (!oficina.getDistancia().equals("0")) {
                        holder.labelKmCard.setText(oficina.getDistancia() + " Km");
                        holder.labelKmCard.setVisibility(View.VISIBLE);
                    } else {
                        holder.labelKmCard.setVisibility(View.INVISIBLE);
                    }

                } else {
                    holder.labelOficinaCard.setText(nome);
                    if( cidade != null) {
                        holder.labelCidadeCard.setText(cidade);
                        holder.labelCidadeCard.setVisibility(View.VISIBLE);
                    }else {
                       holder.labelCidadeCard.setVisibility(View.INVISIBLE);
                    }
                    if (!oficina.getDistancia().equals("0")) {
                        holder.labelKmCard.setText(oficina.getDistancia() + " Km");
                        holder.labelKmCard.setVisibility(View.VISIBLE);
                    } else {
                        holder.labelKmCard.setVisibility(View.INVISIBLE);
                    }
                }


            }

        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        if( _listaCardOficinas != null){
            return _listaCardOficinas.size();
        }
        return 0;
    }

    /**
     * The list reference is replaced, not copied, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void atualizarItens(List<ClasseOficina> novosItens){
        this._listaCardOficinas = novosItens;
        notifyDataSetChanged();
    }

    /**
     * The receiving activity must read these same two extra keys. startActivity is called on the
     * constructor's context without a new-task flag, which Android requires when that context is
     * not an Activity.
     */
    public void abrirDetalhesOficina(ClasseOficina oficina, String[] pontosLocalizacao) {
        Intent intent = new Intent(_context, DetalhesOficinaActivity.class);
        intent.putExtra("Oficina",_gson.toJson(oficina));
        intent.putExtra("PontosLocalizacao", pontosLocalizacao);

        _context.startActivity(intent);
    };

    public class OficinasViewHolder extends RecyclerView.ViewHolder{

        private ImageView imagemOficinaCard;
        private CardView cardview;
        private AppCompatTextView labelOficinaCard;
        private AppCompatTextView labelKmCard;
        private AppCompatTextView labelCidadeCard;

        public OficinasViewHolder(View v){
            super(v);

            cardview = (CardView) v.findViewById(R.id.cardViewOficinas);
            imagemOficinaCard = (ImageView) v.findViewById(R.id.imagemOficinaCard);
            labelKmCard = (AppCompatTextView) v.findViewById(R.id.labelKmCard);
            labelOficinaCard = (AppCompatTextView) v.findViewById(R.id.labelOficinaCard);
            labelCidadeCard = (AppCompatTextView) v.findViewById(R.id.labelCidadeCard);

        }

    }

}

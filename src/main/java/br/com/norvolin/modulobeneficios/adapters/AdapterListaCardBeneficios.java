/*
 * Renders ClasseBeneficio items as clickable cards with company name, category, distance and an
 * optional Base64-decoded logo. Each bind pairs the coordinates read from Localizacao with the
 * item's own coordinates. A tap on the card opens DetalhesBeneficioActivity with the item as JSON
 * plus those four values, then applies a slide-up transition through the hosting activity. The
 * list can be replaced with atualizarItens, which refreshes all cards.
 */
package br.com.norvolin.modulobeneficios.adapters;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.controllers.DetalhesBeneficioActivity;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;

import com.google.gson.Gson;

import java.util.List;

public class AdapterListaCardBeneficios extends RecyclerView.Adapter<AdapterListaCardBeneficios.BeneficiosViewHolder> {

    private Context _context;
    private List<ClasseBeneficio> _listaCardBeneficio;
    private AppCompatActivity _activity;
    private Localizacao _localizacao;
    private Gson _gson;

    /**
     * The activity is kept for overridePendingTransition when a card is tapped, so it must be the
     * activity hosting this list.
     */
    public AdapterListaCardBeneficios(Context _context, List<ClasseBeneficio> _cardBeneficios, AppCompatActivity _activity) {
        this._context = _context;
        this._listaCardBeneficio = _cardBeneficios;
        this._activity = _activity;
        this._localizacao = new Localizacao(_context);
        this._gson = new Gson();
    }

    public class BeneficiosViewHolder extends RecyclerView.ViewHolder {

        private ImageView imagemEmpresaCard;
        private AppCompatTextView labelKmCard, labelEmpresaCard, labelCategoriaCard;
        private CardView cardview;

        public BeneficiosViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole card is the click target, not the individual views inside it.
            cardview = itemView.findViewById(R.id.cardViewBeneficios);

            imagemEmpresaCard = itemView.findViewById(R.id.imagemEmpresaCard);
            labelKmCard = itemView.findViewById(R.id.labelKmCard);
            labelEmpresaCard = itemView.findViewById(R.id.labelEmpresaCard);
            labelCategoriaCard = itemView.findViewById(R.id.labelCategoriaCard);
        }
    }

    @NonNull
    @Override
    public BeneficiosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_lista_card_beneficios, parent, false);
        return new BeneficiosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeneficiosViewHolder holder, int position) {
        // Binding errors are only printed to the stack trace, with no Toast as in the row adapter,
        // so a failing card can show stale or partial content silently.
        try {
            if (_listaCardBeneficio != null) {
                final ClasseBeneficio beneficio = _listaCardBeneficio.get(position);

                // Read on each bind, so these are the coordinates current at bind time, not at tap
                // time.
                double latitudeLocalizacao = _localizacao.getLatitude(),
                       longitudeLocalizacao = _localizacao.getLongitude();

                String refTextoEmpresa = UtilsMobile.refatorarTextoCaixaAlta(beneficio.getEmpresa());

                double latitudeBeneficio = 0;
                double longitudeBeneficio = 0;

                // Coordinates count as missing when either is null or empty. Otherwise both are
                // parsed, and a non-numeric value throws here.
                if(beneficio.getLatitude() == null || beneficio.getLongitude() == null ||
                   beneficio.getLongitude().equals("") || beneficio.getLatitude().equals("")){
                    latitudeBeneficio = 0;
                    longitudeBeneficio = 0;
                }else{
                    latitudeBeneficio = Double.parseDouble(beneficio.getLatitude());
                    longitudeBeneficio = Double.parseDouble(beneficio.getLongitude());
                }

                // Ordered as current latitude, current longitude, item latitude, item longitude.
                // Missing item coordinates become "0.0".
                final String[] pontosLocalizacao = { String.valueOf(latitudeLocalizacao), String.valueOf(longitudeLocalizacao), String.valueOf(latitudeBeneficio), String.valueOf(longitudeBeneficio)};

                // Changes the shared list item, so the serialized JSON always carries a rating,
                // "0" when none was set.
                if(beneficio.getNota() == null){
                    beneficio.setNota("0");
                }

                if (beneficio.getImagem() != null) {
                    // Invalid Base64 throws into the catch below. Valid Base64 that is not an
                    // image makes decodeByteArray return null, which leaves the view visible but
                    // empty.
                    byte[] bytes = Base64.decode((String) beneficio.getImagem(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    holder.imagemEmpresaCard.setImageBitmap(decodedByte);
                    holder.imagemEmpresaCard.setVisibility(View.VISIBLE);
                }else{
                    // The view is only hidden here, so its bitmap stays set until another bind
                    // sets a new one.
                    holder.imagemEmpresaCard.setVisibility(View.GONE);
                }

                // FROM_HTML_MODE_LEGACY exists only from API 24 (N). The category is also parsed
                // as HTML here, unlike in the row adapter; a null category shows as empty.
                String categoriaCard = beneficio.getDescricaoCategoria() != null ? beneficio.getDescricaoCategoria() : "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.labelEmpresaCard.setText(Html.fromHtml(refTextoEmpresa, Html.FROM_HTML_MODE_LEGACY));
                    holder.labelCategoriaCard.setText(Html.fromHtml(categoriaCard, Html.FROM_HTML_MODE_LEGACY));

                    // Only the exact string "0" blanks the label, so "2.5" shows as "2.5 Km" and
                    // "0.0" still shows "0.0 Km". A null distance throws and lands in the catch.
                    if(!beneficio.getDistancia().equals("0")){
                        holder.labelKmCard.setText(beneficio.getDistancia() + " Km");
                    }else{
                        holder.labelKmCard.setText("");
                    }
                } else {
                    holder.labelEmpresaCard.setText(Html.fromHtml(refTextoEmpresa));
                    holder.labelCategoriaCard.setText(Html.fromHtml(categoriaCard));

                    if(!beneficio.getDistancia().equals("0")){
                        holder.labelKmCard.setText(beneficio.getDistancia() + " Km");
                    }else{
                        holder.labelKmCard.setText("");
                    }
                }

                // The listener is set again on every bind so a recycled card opens its current
                // item with the coordinates from this bind.
                holder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // redireciona para tela de detalhe do beneficio
                        abrirDetalhesBeneficio(beneficio, pontosLocalizacao);
                    }
                });

            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero cards, which matches the null guard in onBindViewHolder.
        if(_listaCardBeneficio != null) {
            return _listaCardBeneficio.size();
        }else{
            return 0;
        }
    }

    /**
     * Keeps the passed list reference rather than a copy and rebinds every card.
     */
    public void atualizarItens(List<ClasseBeneficio> _listaCardBeneficio) {
        this._listaCardBeneficio = _listaCardBeneficio;
        notifyDataSetChanged();
    }

    /**
     * There is no catch here, so a failure in startActivity propagates out of the click handler.
     * The transition override runs right after startActivity so the details screen slides up.
     */
    private void abrirDetalhesBeneficio(ClasseBeneficio beneficio, String[] pontosLocalizacao){
        Intent itBeneficio = new Intent(_context, DetalhesBeneficioActivity.class);
        itBeneficio.putExtra("Beneficio", _gson.toJson(beneficio));
        itBeneficio.putExtra("PontosLocalizacao", pontosLocalizacao);
        _context.startActivity(itBeneficio);
        _activity.overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }
}

/*
 * Turns a list of ClasseBeneficio items into RecyclerView rows showing company name, category,
 * city, distance and an optional Base64-encoded logo. Each bind reads the current coordinates from
 * a Localizacao instance and pairs them with the item's own coordinates. Tapping a row opens
 * DetalhesBeneficioActivity with the item serialized to JSON and the four coordinates as strings.
 * The item list can be swapped with atualizarItens, which refreshes every row. The text setup is
 * duplicated for API 24+ and older devices, and the two branches differ only in how the distance
 * label is chosen.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.controllers.DetalhesBeneficioActivity;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

public class AdapterListaBeneficios extends RecyclerView.Adapter<AdapterListaBeneficios.BeneficiosViewHolder> {

    /**
     * Used to inflate rows, show error Toasts, drive Glide and start the details activity, so it
     * must be able to launch activities.
     */
    private Context _context;
    private List<ClasseBeneficio> _listaBeneficio;
    private AppCompatActivity _activity;
    /**
     * Created once in the constructor; its latitude and longitude are read again on every bind
     * rather than cached.
     */
    private Localizacao _localizacao;
    /**
     * One Gson instance is reused to serialize whichever item is tapped.
     */
    private Gson _gson;

    public AdapterListaBeneficios(Context _context, List<ClasseBeneficio> _listaBeneficio, AppCompatActivity _activity) {
        this._context = _context;
        this._listaBeneficio = _listaBeneficio;
        this._activity = _activity;
        this._localizacao = new Localizacao(_context);
        this._gson = new Gson();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding a recycled row only sets
     * values.
     */
    public class BeneficiosViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imagemEmpresaLista;
        private AppCompatTextView labelKmLista, labelEmpresaLista, labelCategoriaLista, labelCidadeLista;
        private LinearLayoutCompat linhaBeneficioLista;

        public BeneficiosViewHolder(@NonNull View itemView) {
            super(itemView);

            imagemEmpresaLista = itemView.findViewById(R.id.imagemEmpresaLista);
            labelKmLista = itemView.findViewById(R.id.labelKmLista);
            labelEmpresaLista = itemView.findViewById(R.id.labelEmpresaLista);
            labelCategoriaLista = itemView.findViewById(R.id.labelCategoriaLista);
            labelCidadeLista = itemView.findViewById(R.id.labelCidadeLista);
            linhaBeneficioLista = itemView.findViewById(R.id.linhaBeneficioLista);
        }
    }

    @NonNull
    @Override
    public BeneficiosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(_context).inflate(R.layout.item_lista_beneficios, parent, false);
        return new BeneficiosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeneficiosViewHolder holder, int position) {
        // Any exception while binding, such as a non-numeric coordinate or undecodable Base64,
        // becomes a short Toast with the exception text. Views set before the failure keep their
        // new values, so the row may be left partly bound.
        try {
            if (_listaBeneficio != null) {
                final ClasseBeneficio beneficio = _listaBeneficio.get(position);

                // Carrega textos
                String categoriaLista = beneficio.getDescricaoCategoria(),
                        cidadeLista = beneficio.getCidade();

                // These are read at bind time, so the coordinates handed to the details screen are
                // the ones current when the row was bound, not when it is tapped.
                double latitudeLocalizacao = _localizacao.getLatitude(),
                        longitudeLocalizacao = _localizacao.getLongitude();

                double latitudeBeneficio = 0,
                        longitudeBeneficio = 0;

                // Coordinates count as missing when either is null or empty. Otherwise both are
                // parsed, so a non-numeric value throws here.
                if(beneficio.getLatitude() == null || beneficio.getLongitude() == null ||
                   beneficio.getLongitude().equals("") || beneficio.getLatitude().equals("")){
                    latitudeBeneficio = 0;
                    longitudeBeneficio = 0;
                }else{
                    latitudeBeneficio = Double.parseDouble(beneficio.getLatitude());
                    longitudeBeneficio = Double.parseDouble(beneficio.getLongitude());
                }

                String refTextoEmpresa = UtilsMobile.refatorarTextoCaixaAlta(beneficio.getEmpresa());

                // Holds the current latitude, current longitude, item latitude and item longitude
                // as strings, in that order. For example, Localizacao at -23.5, -46.6 and an item
                // with empty coordinates give {"-23.5", "-46.6", "0.0", "0.0"}.
                final String[] pontosLocalizacao = { String.valueOf(latitudeLocalizacao), String.valueOf(longitudeLocalizacao), String.valueOf(latitudeBeneficio), String.valueOf(longitudeBeneficio)};

                // Writes into the shared list item, so the JSON sent on click carries "0" instead
                // of a null rating.
                if(beneficio.getNota() == null){
                    beneficio.setNota("0");
                }

                if (beneficio.getImagem() != null) {
                    // If the bytes are not an image, decodeByteArray returns null, and the view
                    // stays visible but shows nothing.
                    byte[] bytes = Base64.decode((String) beneficio.getImagem(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    holder.imagemEmpresaLista.setImageBitmap(decodedByte);
                    holder.imagemEmpresaLista.setVisibility(View.VISIBLE);
                }else{
                    // remove a imagem na recycleview
                    Glide.with(_context).clear(holder.imagemEmpresaLista);
                    // A recycled holder may still hold the previous item's bitmap, so it is
                    // cleared before the view is hidden.
                    holder.imagemEmpresaLista.setImageDrawable(null);
                    holder.imagemEmpresaLista.setVisibility(View.GONE);
                }
                // FROM_HTML_MODE_LEGACY is only available from API 24. Below that, the
                // single-argument Html.fromHtml is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    holder.labelEmpresaLista.setText(Html.fromHtml(refTextoEmpresa, Html.FROM_HTML_MODE_LEGACY));

                    // categoria e cidade
                    if (categoriaLista != null && cidadeLista != null){
                        holder.labelCategoriaLista.setText(String.format("%s", categoriaLista));
                        holder.labelCidadeLista.setText(String.format(" • %s", UtilsMobile.refatorarTextoCaixaAlta(cidadeLista)));
                    }

                    // se for nulo esconde a categoria da lista
                    if (categoriaLista != null){
                        holder.labelCategoriaLista.setText(String.format("%s", categoriaLista));
                        holder.labelCategoriaLista.setVisibility(View.VISIBLE);
                    }else{
                        // INVISIBLE keeps the label's space in the row, so the layout does not
                        // shift, unlike the image, which uses GONE.
                        holder.labelCategoriaLista.setVisibility(View.INVISIBLE);
                    }

                    if (cidadeLista != null){
                        holder.labelCidadeLista.setText(String.format("%s", UtilsMobile.refatorarTextoCaixaAlta(cidadeLista)));
                        holder.labelCidadeLista.setVisibility(View.VISIBLE);
                    }else{
                        holder.labelCidadeLista.setVisibility(View.INVISIBLE);
                    }

                    // The label is blank only when both coordinates are null. Otherwise the
                    // distance text gets " Km" appended, so "3.2" shows as "3.2 Km".
                    if(beneficio.getLatitude() == null && beneficio.getLongitude() == null){
                        holder.labelKmLista.setText("");
                    }else{
                        holder.labelKmLista.setText(beneficio.getDistancia() + " Km");
                    }
                } else {

                    holder.labelEmpresaLista.setText(Html.fromHtml(refTextoEmpresa));

                    // categorias e cidades
                    if (categoriaLista != null && cidadeLista != null){
                        holder.labelCategoriaLista.setText(String.format("%s", categoriaLista));
                        holder.labelCidadeLista.setText(String.format(" • %s", UtilsMobile.refatorarTextoCaixaAlta(cidadeLista)));

                    }

                    // se for nulo esconde a categoria da lista
                    if (categoriaLista != null){
                        holder.labelCategoriaLista.setText(String.format("%s", categoriaLista));
                        holder.labelCategoriaLista.setVisibility(View.VISIBLE);
                    }else{
                        holder.labelCategoriaLista.setVisibility(View.INVISIBLE);
                    }

                    if (cidadeLista != null){
                        holder.labelCidadeLista.setText(String.format("%s", UtilsMobile.refatorarTextoCaixaAlta(cidadeLista)));
                        holder.labelCidadeLista.setVisibility(View.VISIBLE);
                    }else{
                        holder.labelCidadeLista.setVisibility(View.INVISIBLE);
                    }

                    // Only the exact string "0" blanks the label, so "0.0" still shows "0.0 Km". A
                    // null distance throws here and ends up in the Toast below.
                    if(!beneficio.getDistancia().equals("0")){
                        holder.labelKmLista.setText(beneficio.getDistancia() + " Km");
                    }else{
                        holder.labelKmLista.setText("");
                    }
                }

                // The listener is set again on every bind so a recycled row captures its current
                // item and coordinates, not those of an earlier position.
                holder.linhaBeneficioLista.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // redireciona para tela de detalhe do beneficio
                        abrirDetalhesBeneficio(beneficio, pontosLocalizacao);
                    }
                });
            }
        } catch(Exception exception){
            Toast.makeText(_context, "Erro " + exception, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which matches the null guard in onBindViewHolder.
        if(_listaBeneficio != null) {
            return _listaBeneficio.size();
        }else{
            return 0;
        }
    }


    /**
     * Keeps the passed list reference rather than a copy and refreshes all rows, so later changes
     * to that list appear on the next bind.
     */
    public void atualizarItens(List<ClasseBeneficio> _listaBeneficio) {
        this._listaBeneficio = _listaBeneficio;
        notifyDataSetChanged();
    }

    /**
     * The details screen gets the item as a JSON string under "Beneficio" and the four coordinate
     * strings under "PontosLocalizacao". A failure to start it is only printed to the stack trace.
     */
    private void abrirDetalhesBeneficio(ClasseBeneficio beneficio, String[] pontosLocalizacao){
        try{
            Intent itBeneficio = new Intent(_context, DetalhesBeneficioActivity.class);
            itBeneficio.putExtra("Beneficio", _gson.toJson(beneficio));
            itBeneficio.putExtra("PontosLocalizacao", pontosLocalizacao);
            _context.startActivity(itBeneficio);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}

/*
 * Feeds a RecyclerView with one round thumbnail per banner. onBindViewHolder picks the ring
 * background from isAtivo, loads the banner link as the image, and shows the description
 * lowercased with underscores in place of spaces. A tap hands the item's position to
 * PrincipalActivity.mostrarDetalhesStories, so the Context given to the constructor must be that
 * activity or the cast throws on click. atualizarItens swaps the whole list and redraws every
 * item.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterListaStories extends RecyclerView.Adapter<AdapterListaStories.ViewHolder> {

    /**
     * This list may be null; getItemCount then reports 0, so no bind ever reads it.
     */
    private List<ClasseAssociacaoBanner> _listaBanners;
    private Context _context;
    private AppCompatActivity mActivity;


    public AdapterListaStories(Context _context, List<ClasseAssociacaoBanner> _listaBanners, AppCompatActivity mActivity) {
        this._listaBanners = _listaBanners;
        this._context = _context;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public AdapterListaStories.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_stories, parent, false);
        return new AdapterListaStories.ViewHolder(v);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onBindViewHolder(@NonNull AdapterListaStories.ViewHolder holder, int position) {

        ClasseAssociacaoBanner banner = this._listaBanners.get(position);

        // Both branches set a background, so a recycled holder never keeps the ring of the banner
        // it showed before.
        if (banner.isAtivo()) {
            holder.linearAtivo.setBackground(_context.getResources().getDrawable(R.drawable.stories_ativo));
        } else {
            holder.linearAtivo.setBackground(_context.getResources().getDrawable(R.drawable.stories_inativo));
        }

        String link = banner.getLink();


        try {
            // The image is resized to 100x100 and center-cropped to fill the thumbnail. Picasso
            // throws on an empty link, so that one loads as null: no request, and a recycled
            // thumbnail drops the previous item's image.
            Picasso.get().load(TextUtils.isEmpty(link) ? null : link).resize(100, 100).centerCrop().into(holder.imgStories);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (banner.getDescricao() == null) {
                holder.txtStories.setText("");
            } else {
                // Only plain spaces are replaced, and toLowerCase uses the device's default
                // locale. For example, "Revisão Grátis" becomes "revisão_grátis".
                String descricaoFormatada = banner.getDescricao().replace(" ", "_").toLowerCase();
                holder.txtStories.setText(descricaoFormatada);
            }
        } catch (Exception e) {
            // A failure here is shown to the user as a short toast rather than thrown, and the
            // text view keeps whatever it held before.
            Toast.makeText(_context, "Erro ao montar descricao dos stories " + e, Toast.LENGTH_SHORT).show();
        }

        // The listener is replaced on every bind, so a recycled row always reports the position it
        // was last bound to.
        holder.linearStories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PrincipalActivity) _context).mostrarDetalhesStories(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (_listaBanners != null) {
            return _listaBanners.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat linearAtivo, linearStories;
        private AppCompatImageView imgStories;
        private AppCompatTextView txtStories;

        private ProgressBar progressStories;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.linearAtivo = itemView.findViewById(R.id.linearAtivo);
            this.linearStories = itemView.findViewById(R.id.linearStories);
            this.imgStories = itemView.findViewById(R.id.imgStories);
            this.txtStories = itemView.findViewById(R.id.txtStories);
            this.progressStories = itemView.findViewById(R.id.progressStories);
        }
    }

    public void atualizarItens(List<ClasseAssociacaoBanner> _listaBanners) {
        this._listaBanners = _listaBanners;
        // Every item is rebound with no diffing, which also refreshes the positions captured by
        // the click listeners.
        notifyDataSetChanged();
    }

}

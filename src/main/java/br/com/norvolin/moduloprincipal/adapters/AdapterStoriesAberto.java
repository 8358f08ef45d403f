/*
 * Shows banners full size, one per page, inside StoriesActivity, which must be the Context passed
 * in because both the click handler and the timer cast to it. A tap on the action image is routed
 * by priority: telaDestino goes to abrirAcaoStories, otherwise linkExterno goes to abrirWebView,
 * and otherwise a share chooser is opened with the image link. A Handler drives the automatic
 * advance. contadorTempoStories queues one delayed step per call, and cancelarContadorTempoStories
 * clears the queue.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("NotConstructor")
public class AdapterStoriesAberto extends RecyclerView.Adapter<AdapterStoriesAberto.ViewHolder> {

    private List<ClasseAssociacaoBanner> _listaBanners;
    private Context _context;

    private AppCompatActivity _mActivity;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * adapter must be created on a thread that has one, such as the UI thread, or this line
     * throws.
     */
    private Handler _handler = new Handler();


    public AdapterStoriesAberto(Context _context, List<ClasseAssociacaoBanner> _listaBanners, AppCompatActivity _mActivity) {
        this._listaBanners = _listaBanners;
        this._context = _context;
        this._mActivity = _mActivity;
    }

    @NonNull
    @Override
    public AdapterStoriesAberto.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view is inflated with the stored _context rather than the parent's context, so its
        // theme follows that activity.
        View v = LayoutInflater.from(_context).inflate(R.layout.activity_stories_bottom_sheet, parent, false);
        return new AdapterStoriesAberto.ViewHolder(v);
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull AdapterStoriesAberto.ViewHolder holder, int position) {
        try {
            ClasseAssociacaoBanner banner = _listaBanners.get(position);

            // Unlike the thumbnails, the image is loaded without resizing. An empty link loads as
            // null, on which Picasso makes no request instead of throwing. Any exception in this
            // bind is only logged.
            Picasso.get().load(TextUtils.isEmpty(banner.getLink()) ? null : banner.getLink()).into(holder.imgStories);

            holder.imgAcao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Null and "" both count as absent. telaDestino wins even when linkExterno is
                    // also set.
                    if (banner.getTelaDestino() != null && !banner.getTelaDestino().equals("")) {
                        ((StoriesActivity) _context).abrirAcaoStories(banner.getTelaDestino());
                    } else if (banner.getLinkExterno() != null && !banner.getLinkExterno().equals("")) {
                        ((StoriesActivity) _context).abrirWebView(banner.getLinkExterno());
                    } else {

                        // The message/rfc822 type limits the chooser to apps that take mail-style
                        // content. The text sent is the image link, which is null when the banner
                        // has no link.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, banner.getLink());
                        intent.setType("message/rfc822");

                        // The chooser is shown on every tap, so no app can become a remembered
                        // default for this share.
                        _context.startActivity(Intent.createChooser(intent, "Escolha um App para compartilhar a imagem"));
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After 3000 ms on the main looper, asks StoriesActivity to move on. Each call schedules
     * another one; cancelarContadorTempoStories removes them. posicao + 1 is passed unchecked, so
     * for the last story it equals getItemCount().
     */
    @SuppressLint("MissingPermission")
    public void contadorTempoStories(int posicao) {

        try {

            _handler.postDelayed(new Runnable() {
                public void run() {
                    ((StoriesActivity) _context).passarParaProximoStories(posicao + 1);
                }
            }, 3000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the steps contadorTempoStories left pending, as StoriesActivity closes.
     */
    public void cancelarContadorTempoStories() {
        // A null token removes every callback and message on this handler, not only the advance
        // steps.
        _handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 pages, so no bind reads it.
        if (_listaBanners != null) {
            return _listaBanners.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageButton btnFechar;
        private AppCompatImageView imgStories;
        private AppCompatImageView imgAcao;
        private AppCompatImageView imgStoriesGrande;
        private LinearLayoutCompat linearAcao;
        private ClasseAssociacaoBanner _banner;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.btnFechar = itemView.findViewById(R.id.btnFechar);
            this.linearAcao = itemView.findViewById(R.id.linearAcao);
            this.imgStories = itemView.findViewById(R.id.imgDetalhesStories);
            this.imgAcao = itemView.findViewById(R.id.imgAcao);

        }
    }

}

/*
 * Shows the member's attached images in a RecyclerView, loading each file with Picasso cropped to
 * its cell. It holds the caller's list directly, so its item count and contents follow that list.
 * Each bound cell reports its own file to the AdapterListener when tapped.
 */
package br.com.norvolin.moduloassociado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseArquivo;
import br.com.norvolin.moduloassociado.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The images the member attaches, from their files; a tap on one goes to the listener. The list is
 * the caller's own, which it changes before notifying.
 */
public class FotosAdapter extends RecyclerView.Adapter<FotosAdapter.Foto> {

    private Context _contexto;
    private List<ClasseArquivo> _itens;
    private Picasso _picasso;
    private AdapterListener<ClasseArquivo> _listener;

    public FotosAdapter(Context contexto, List<ClasseArquivo> itens, Picasso picasso, AdapterListener<ClasseArquivo> listener) {
        _contexto = contexto;
        _itens = itens;
        _picasso = picasso;
        _listener = listener;
    }

    @NonNull
    @Override
    public Foto onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new Foto(LayoutInflater.from(_contexto).inflate(R.layout.item_foto, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Foto holder, int position) {
        // Final so the click listener can capture it. The listener is set again on every bind, so
        // a recycled cell reports its current file, not the one it showed before.
        final ClasseArquivo arquivo = _itens.get(position);
        try {
            // fit() waits until the image view has been measured, then scales the image to fill
            // the view by cropping its centre. An exception here is printed and the bind goes on.
            _picasso.load(arquivo.getArquivoImagem()).fit().centerCrop().into(holder.imagem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _listener.itemClicked(arquivo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read live from the caller's list, so changes show once the caller notifies the adapter.
        return _itens.size();
    }

    static class Foto extends RecyclerView.ViewHolder {
        AppCompatImageView imagem;

        Foto(View itemView) {
            super(itemView);
            imagem = itemView.findViewById(R.id.imagemFoto);
        }
    }
}

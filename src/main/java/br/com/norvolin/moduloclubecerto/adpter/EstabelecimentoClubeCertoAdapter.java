/*
 * Binds partner establishments to cards in a RecyclerView. Each card shows a logo loaded through a
 * Picasso instance built in the constructor, plus the name and the category. When a benefit is
 * present, the card also shows it, formatted by Utils.tratarDesconto. Clicking a card passes its
 * establishment to the ItemClickLister given to the constructor. When the custom-theme flag is on
 * and a color string is supplied, each bind tints the discount label's background drawable with
 * that color.
 */
package br.com.norvolin.moduloclubecerto.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloclubecerto.R;
import br.com.norvolin.moduloclubecerto.dominio.ClasseEstabelecimentoClubeCerto;
import br.com.norvolin.moduloclubecerto.util.CarregamentoListner;
import br.com.norvolin.moduloclubecerto.util.ItemClickLister;
import br.com.norvolin.moduloclubecerto.util.Utils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class EstabelecimentoClubeCertoAdapter extends RecyclerView.Adapter<EstabelecimentoClubeCertoAdapter.ParceiroViewHolder> {


    private Context mContext;

    /**
     * May be null, in which case card clicks do nothing.
     */
    private ItemClickLister<ClasseEstabelecimentoClubeCerto> mItemClickListnerEstabelecimento;
    private CarregamentoListner mCarregamentoListner;

    /**
     * The constructor points this field and estabelecimentoFilter at the same list object. Binding
     * reads this one while getItemCount reads the other, so positions and count agree as long as
     * both stay the same reference.
     */
    private List<ClasseEstabelecimentoClubeCerto> estabelecimentoList;
    private List<ClasseEstabelecimentoClubeCerto> estabelecimentoFilter;
    /**
     * Parsed with Color.parseColor, so it takes forms such as "#RRGGBB" or "#AARRGGBB". It is used
     * only when isTemaPersonalizado is true.
     */
    String mCorBackgroundDescontos;
    boolean isTemaPersonalizado;

    private Picasso mPicasso;

    public EstabelecimentoClubeCertoAdapter(Context mContext,
                                            List<ClasseEstabelecimentoClubeCerto> estabelecimentoList,
                                            ItemClickLister<ClasseEstabelecimentoClubeCerto> mItemClickListnerEstabelecimento,
                                            CarregamentoListner mCarregamentoListner,
                                            String mCorBackgroundDescontos,
                                            boolean isTemaPersonalizado

    ) {
        try {
            this.mContext = mContext;
            this.estabelecimentoList = estabelecimentoList;
            this.estabelecimentoFilter = estabelecimentoList;
            this.mItemClickListnerEstabelecimento = mItemClickListnerEstabelecimento;
            this.mCarregamentoListner = mCarregamentoListner;
            this.mCorBackgroundDescontos = mCorBackgroundDescontos;
            this.isTemaPersonalizado = isTemaPersonalizado;


            // A separate instance is built from the builder, and its listener prints the stack
            // trace of each failed image load.
            mPicasso = new Picasso.Builder(mContext).listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }
            }).build();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    //inflating view and returning a new holder object
    @Override
    public ParceiroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_estabelecimento_clube_certo, parent, false);
        return new ParceiroViewHolder(view);
    }

    //binding data with the view holder object
    @Override
    public void onBindViewHolder(ParceiroViewHolder holder, int position) {
        try {


            // Positions index estabelecimentoList directly, so an out-of-range position throws and
            // is handled by the catch.
            final ClasseEstabelecimentoClubeCerto estabelecimento = estabelecimentoList.get(position);

            // Preenche condicionalmente os dados no view

            // Picasso refuses an empty path; null loads no logo and clears the recycled one.
            mPicasso.load(Utils.estaNuloOuVazio(estabelecimento.getMarca()) ? null : estabelecimento.getMarca()).centerCrop().resize(500, 500).into(holder.logoEstabelecimento);


            holder.nomeEstabelecimento.setText(estabelecimento.getNome());
            holder.categoriaEstabelecimento.setText(estabelecimento.getCategoriaNome());
            // A null or empty benefit hides the label with GONE so its space collapses. VISIBLE is
            // set explicitly because a recycled holder may have been hidden by an earlier item.
            if (estabelecimento.getBeneficio() != null && !estabelecimento.getBeneficio().isEmpty()) {
                holder.desconto.setVisibility(View.VISIBLE);
                holder.desconto.setText(Utils.tratarDesconto(estabelecimento.getBeneficio()));
            } else {
                holder.desconto.setVisibility(View.GONE);
            }

            //Quando o item for clicado
            holder.areaItemEstabelecimento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListnerEstabelecimento != null) {
                        mItemClickListnerEstabelecimento.onClick(estabelecimento);
                    }
                }
            });

            // Runs even when the label is GONE, so the tint is already in place if the holder is
            // later reused for an item with a benefit.
            setarCorNoBackgroundDosDescontos(holder.desconto);

        } catch (Exception e) {
            e.printStackTrace();
            // Any bind failure is reported with the item's position and the exception message in a
            // long toast.
            Toast.makeText(mContext, "Erro ao processar bind do item " + position + " erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Leaves the label's background untouched when the custom theme is off or no color string was
     * given.
     */
    private void setarCorNoBackgroundDosDescontos(TextView txtDesconto) {
        try {

            if (!isTemaPersonalizado){
                return;
            }

            if (mCorBackgroundDescontos == null || mCorBackgroundDescontos.isEmpty()){
                return;
            }

            Drawable background = ContextCompat.getDrawable(mContext, R.drawable.background_percentual_desconto_clubecerto);
            // SRC_IN keeps the shape's alpha and replaces its colors; for example, "#FF5722"
            // paints the opaque area that color while transparent corners stay clear. An
            // unreadable string makes parseColor throw, which the catch prints without changing
            // the background.
            background.setColorFilter(Color.parseColor(mCorBackgroundDescontos), PorterDuff.Mode.SRC_IN);
            background.mutate();
            txtDesconto.setBackground(background);


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //this method is giving the size of the list
    @Override
    public int getItemCount() {
        // Reads the filter reference, which the constructor set to the same list used in binding.
        return estabelecimentoFilter.size();
    }


    /**
     * Looks up the card's views once per inflated layout so that binds only set their contents.
     */
    public class ParceiroViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoEstabelecimento;

        private TextView nomeEstabelecimento;
        private TextView categoriaEstabelecimento;
        private TextView desconto;
        private TextView txtDistancia;
        private CardView areaItemEstabelecimento;

        public ParceiroViewHolder(View itemView) {
            super(itemView);
            try {

                areaItemEstabelecimento = itemView.findViewById(R.id.area_card_item_estabelecimento);
                logoEstabelecimento = itemView.findViewById(R.id.logo_estabelecimento);


                nomeEstabelecimento = itemView.findViewById(R.id.nomeEstabelecimentoClubeCerto);
                categoriaEstabelecimento = itemView.findViewById(R.id.categoriaEstabelecimento);

                desconto = itemView.findViewById(R.id.txtDesconto);
                txtDistancia = itemView.findViewById(R.id.txt_distancia);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

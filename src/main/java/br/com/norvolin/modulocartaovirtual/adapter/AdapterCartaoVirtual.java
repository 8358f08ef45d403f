/*
 * Shows a virtual membership card as two swipeable pages in a ViewPager: page 0 is the front and
 * page 1 is the back. Each page inflates the same layout, fills in the associate's name, CPF and
 * activation date and the selected vehicle's plate and model, and the matricula comes from
 * Globals. It then makes only one of the two CardViews visible, depending on the position. The
 * constructor prepares a two-entry side list and a Picasso instance, and failures at any stage are
 * logged and reported with a toast.
 */
package br.com.norvolin.modulocartaovirtual.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulocartaovirtual.R;
import br.com.norvolin.modulocartaovirtual.objetodominio.LadoCartaoVirtual;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCartaoVirtual extends PagerAdapter {

    private Context mContext;
    private ProgressDialog mProgressDialog;
    private Globals _globals;
    private ArrayList<LadoCartaoVirtual> mListaLadoCartaoVirtuals;
    private ClasseAssociado associado;
    private ClasseVeiculo veiculoSelecionado;
    /**
     * Background references for front and back; fundoCartaoPreenchidoCorretamente accepts them
     * only if both look like png or jpg references.
     */
    String frente;
    String verso;
    /**
     * Default text colour, black in hex notation.
     */
    String mCorTextoPadrao = "#000000";
    String mCorTexto;
    Picasso mPicasso;

    /**
     * If anything here throws, the error is logged and a toast shown, and every field not yet
     * assigned stays null.
     */
    public AdapterCartaoVirtual(Context context, ClasseAssociado classeAssociado, ClasseVeiculo classeVeiculo,
                                Globals globals) {

        try {
            mContext = context;
            associado = classeAssociado;
            veiculoSelecionado = classeVeiculo;
            _globals = globals;

            LadoCartaoVirtual ladoCartaoVirtual = new LadoCartaoVirtual("LadoCartaoVirtual 1");
            LadoCartaoVirtual ladoCartaoVirtual2 = new LadoCartaoVirtual("LadoCartaoVirtual 2");

            mListaLadoCartaoVirtuals = new ArrayList<>();
            mListaLadoCartaoVirtuals.add(ladoCartaoVirtual);
            mListaLadoCartaoVirtuals.add(ladoCartaoVirtual2);

            // The listener prints the stack trace of every image load that fails.
            mPicasso = new Picasso.Builder(context)
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            exception.printStackTrace();
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Erro ao contruir adapter cartão virtual!",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two entries added in the constructor and the posicao 0 and 1
        // branches in exibirCartaoLayoutPadrao; changing one requires changing the others.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        try {

            // position must be below the list size (2), otherwise get throws and the catch below
            // shows a toast and returns null.
            LadoCartaoVirtual ladoCartaoVirtual =
                    mListaLadoCartaoVirtuals.get(position);

            LayoutInflater inflater = LayoutInflater.from(mContext);

            // Inflated without attaching, then added explicitly, because a PagerAdapter must add
            // its page to the container itself.
            ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.item_cartaovirtual_personalizado, container, false);
            container.addView(layout);

            exibirCartaoLayoutPadrao(position, layout);

            return layout;
        } catch (Exception e) {
            Toast.makeText(mContext, "Erro ao processar item!",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Reached only after an exception, so the ViewPager receives null as the key for this
        // position.
        return null;
    }

    /**
     * Both sides must pass; for example frente "a.png" with verso "" gives false, because the
     * empty verso fails.
     */
    private boolean fundoCartaoPreenchidoCorretamente() {
        if (isFundoBackgroudValido(frente)
                && isFundoBackgroudValido(verso)) {
            return true;
        } else {
            return false;
        }
    }

    private void exibirCartaoLayoutPadrao(int posicao, ViewGroup layout) {

        try {
            CardView cardCartaoFrente = (CardView) layout.findViewById(R.id.cardCartaoFrente);
            CardView cardCartaoVerso = (CardView) layout.findViewById(R.id.cardCartaoVerso);

            // Front shown by default, which also stays in effect for any position other than 0 or
            // 1.
            cardCartaoFrente.setVisibility(View.VISIBLE);
            cardCartaoVerso.setVisibility(View.GONE);

            AppCompatTextView txtAssociado = (AppCompatTextView) layout.findViewById(R.id.txtAssociado);
            AppCompatTextView txtCpf = (AppCompatTextView) layout.findViewById(R.id.txtCpf);
            AppCompatTextView txtPlaca = (AppCompatTextView) layout.findViewById(R.id.txtPlaca);
            AppCompatTextView txtModelo = (AppCompatTextView) layout.findViewById(R.id.txtModelo);
            AppCompatTextView txtAtivacao = (AppCompatTextView) layout.findViewById(R.id.txtAtivacao);
            AppCompatTextView txtMatricula = (AppCompatTextView) layout.findViewById(R.id.txtMatricula);

            txtAssociado.setText(associado.getNome());
            txtCpf.setText(associado.getCpf());
            txtPlaca.setText(veiculoSelecionado.getPlaca());
            txtModelo.setText(veiculoSelecionado.getModelo());
            txtAtivacao.setText(UtilsMobile
                    .formataData(associado.getData_cadastro()));
            // The matricula is taken from the logged-in user's stored data, not from the associado
            // passed to the constructor.
            txtMatricula.setText(_globals.consultarDadosUsuario().getId_associado());

            if (posicao == 0) {
                // Mostra a frente
                cardCartaoVerso.setVisibility(View.GONE);
                cardCartaoFrente.setVisibility(View.VISIBLE);
            } else if (posicao == 1) {
                // Mostra o verso
                cardCartaoVerso.setVisibility(View.VISIBLE);
                cardCartaoFrente.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Erro ao exibir cartão padrão",
                    Toast.LENGTH_LONG).show();
        }
    }

    private boolean isFundoBackgroudValido(String fundo) {

        boolean isValido = false;

        try {
            if (fundo != null && !fundo.isEmpty()) {
                // This is a case-sensitive substring test anywhere in the text: "x.png" and
                // "png_fundo" pass, while "x.JPG" and "x.jpeg" fail.
                if (fundo.contains("png") || fundo.contains("jpg")) {
                    isValido = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValido;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the layout that instantiateItem added and returned for this position.
        container.removeView((View) object);
    }

    /**
     * Any exception from show or dismiss is logged and swallowed, so this call never propagates a
     * failure to the caller.
     */
    public void showProgress(boolean mostrar) {
        try {
            if (mostrar) {
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Holds the six card text views, looked up by the same ids that exibirCartaoLayoutPadrao uses.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtAssociado;
        TextView txtCpf;
        TextView txtPlaca;
        TextView txtModelo;
        TextView txtAtivacao;
        TextView txtMatricula;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
                txtAssociado = (TextView) itemView.findViewById(R.id.txtAssociado);
                txtCpf = (TextView) itemView.findViewById(R.id.txtCpf);
                txtPlaca = (TextView) itemView.findViewById(R.id.txtPlaca);
                txtAtivacao = (TextView) itemView.findViewById(R.id.txtAtivacao);
                txtModelo = (TextView) itemView.findViewById(R.id.txtModelo);
                txtMatricula = (TextView) itemView.findViewById(R.id.txtMatricula);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

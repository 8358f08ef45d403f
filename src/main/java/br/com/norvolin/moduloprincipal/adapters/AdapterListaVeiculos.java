/*
 * Shows one card per vehicle, filled with an icon chosen from the tipo text, the model, the
 * manufacture and model years, and the situacao text coloured by status. Tapping the card hands
 * the vehicle to PrincipalActivity.abrirDetalhesVeiculo, so the Context must be that activity. The
 * plan label opens ProdutosVeiculoActivity with the vehicle as JSON. The assistance label wiggles
 * the phone icon and starts Assistencia24hProvisorio with a slide transition on mActivity. A list
 * holding one vehicle stretches its card to the full screen width.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia.controller.Assistencia24hProvisorio;
import br.com.norvolin.moduloassociado.controllers.ProdutosVeiculoActivity;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import com.google.gson.Gson;

import java.util.List;

public class AdapterListaVeiculos extends RecyclerView.Adapter<AdapterListaVeiculos.ViewHolder> {

    /**
     * This list may be null; getItemCount then reports 0.
     */
    private List<ClasseVeiculo> _listaVeiculos;
    private Context _context;
    /**
     * This activity is used only to apply the slide transition after the assistance screen is
     * started.
     */
    private AppCompatActivity mActivity;
    @SuppressLint("UseCompatLoadingForDrawables")
    public AdapterListaVeiculos(Context _context, List<ClasseVeiculo> _listaVeiculos, AppCompatActivity mActivity) {
        this._listaVeiculos = _listaVeiculos;
        this._context = _context;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public AdapterListaVeiculos.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_veiculos, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onBindViewHolder(@NonNull AdapterListaVeiculos.ViewHolder holder, final int position) {

        // The whole bind is wrapped so any failure is logged and the card is left partly filled
        // instead of crashing the list.
        try {
            ClasseVeiculo veiculo = _listaVeiculos.get(position);

            if(_listaVeiculos.size() == 1){
                // This applies only when the list holds exactly one vehicle. The card's width is
                // then set in raw pixels from the system display metrics, so one card fills the
                // screen instead of sitting at its layout width.
                holder.constraintLayout.getLayoutParams().width = Resources.getSystem().getDisplayMetrics().widthPixels;
            }

            String situacao = veiculo.getSituacao();
            // A null tipo becomes "", so the equalsIgnoreCase chain below cannot throw and ends at
            // the generic icon.
            String tipo = veiculo.getTipo() == null ? "" : veiculo.getTipo();
            veiculo.getId_Tipo_Veiculo();

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PrincipalActivity) _context).abrirDetalhesVeiculo(veiculo);
                }
            });

            // Matching ignores case but not accents or spacing, which is why "VEICULO" and
            // "VEÍCULO" are listed separately. Any spelling not listed falls through to the
            // generic icon, as does a null tipo.
            if(tipo.equalsIgnoreCase("VEICULO")
                    || tipo.equalsIgnoreCase("VEÍCULO")
                    || tipo.equalsIgnoreCase("AUTOMOVEL")
                    || tipo.equalsIgnoreCase("AUTOMOVEL LEVE")
                    || tipo.equalsIgnoreCase("AUTOMOVEL PLUS")
                    || tipo.equalsIgnoreCase("PASSEIO")
                    || tipo.equalsIgnoreCase("VEÍCULOS NACIONAIS LEVES")
                    || tipo.equalsIgnoreCase("CARRO")){
                // The three known groups take their icons from moduloassociado's resources. Only
                // the fallback icon comes from this module's own resources.
                holder.imagemVeiculoCardView.setImageResource(br.com.norvolin.moduloassociado.R.drawable.icone_veiculo_sedan);
            }
            else if(tipo.equalsIgnoreCase("CAMINHAO")
                    || tipo.equalsIgnoreCase("PESADO")
                    || tipo.equalsIgnoreCase("VAN")){
                holder.imagemVeiculoCardView.setImageResource(br.com.norvolin.moduloassociado.R.drawable.icone_van);
            }
            else if(tipo.equalsIgnoreCase("MOTOS")
                    || tipo.equalsIgnoreCase("MOTOCICLETA")){
                holder.imagemVeiculoCardView.setImageResource(br.com.norvolin.moduloassociado.R.drawable.icone_veiculo_moto);
            }
            else {
                holder.imagemVeiculoCardView.setImageDrawable(_context.getResources().getDrawable(R.drawable.icone_principal));
            }

            holder.labelModeloVeiculoCardView.setText(veiculo.getModelo());
            // The two years are joined with a slash, so 2019 and 2020 display as "2019 / 2020".
            holder.labelAnoVeiculoCardView.setText(veiculo.getAno_fabricacao() + " / " + veiculo.getAno_modelo());
            holder.labelSituacaoVeiculoCardView.setText(UtilsMobile.refatorarTextoCaixaAlta(situacao));

            // TextUtils.equals accepts null and is case-sensitive, so "ativo" in lowercase or a
            // null situacao both fall to red. INADIMPLENTE and INATIVO share the orange colour.
            if(TextUtils.equals(situacao, "ATIVO")){
                holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_verde));
            }
            else if(TextUtils.equals(situacao, "INADIMPLENTE")){
                holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_laranja));
            }
            else if(TextUtils.equals(situacao, "INATIVO")){
                holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_laranja));
            }
            else{
                holder.labelSituacaoVeiculoCardView.setTextColor(_context.getResources().getColor(R.color.cor_vermelha));
            }

            holder.labelAcionarAssistenciaCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon rocks between -10 and 10 degrees about its centre. A repeat count
                    // of 3 gives 4 passes of 200 ms each, about 800 ms in all.
                    RotateAnimation anim = new RotateAnimation(-10.0f, 10.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(3);
                    anim.setDuration(200);
                    holder.imagemTelefone.startAnimation(anim);
                    // With a zero duration, CountDownTimer.start calls onFinish at once. The
                    // assistance screen therefore opens as soon as the animation starts, not after
                    // it ends.
                    CountDownTimer counter = new CountDownTimer(0, 0) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                        @Override
                        public void onFinish() {
                            abreAssitencia();
                        }
                    };
                    counter.start();
                }
            });


            holder.labelDetalhesPlanoCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirDetalhesProdutosVeiculo(veiculo);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The activity is started through _context, while the transition goes through mActivity. Any
     * failure, such as a missing activity, is only logged.
     */
    private void abreAssitencia() {

        try {
            Intent intent;
            intent = new Intent(_context, Assistencia24hProvisorio.class);
            _context.startActivity(intent);
            // overridePendingTransition must follow startActivity to affect that transition;
            // called before it, it would apply to nothing.
            mActivity.overridePendingTransition(R.anim.slide_rigth, R.anim.no_animation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Gson writes every non-transient field of the vehicle. The receiving activity has to read the
     * "veiculo" extra back as JSON into a compatible shape.
     */
    private void abrirDetalhesProdutosVeiculo(ClasseVeiculo veiculo){
        Gson gson = new Gson();

        Intent intent = new Intent(_context, ProdutosVeiculoActivity.class);
        intent.putExtra("veiculo", gson.toJson(veiculo));
        // No FLAG_ACTIVITY_NEW_TASK is added, so _context must be an Activity for this start to
        // succeed.
        _context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if (_listaVeiculos != null) {
            return _listaVeiculos.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout constraintLayout, layoutPrincipal;
        private CardView cardView;

        private AppCompatImageView imagemLikeFavCardView;
        private AppCompatImageView imagemTelefone;
        private AppCompatImageView imagemVeiculoCardView;

        private AppCompatTextView labelModeloVeiculoCardView;
        private AppCompatTextView labelAnoVeiculoCardView;
        private AppCompatTextView labelPlacaVeiculoCardView;
        private AppCompatTextView labelSituacaoVeiculoCardView;
        private AppCompatTextView labelDetalhesPlanoCardView;

        /**
         * The assistance trigger is a whole LinearLayoutCompat row, so a tap anywhere in it starts
         * the animation and opens the assistance screen.
         */
        private LinearLayoutCompat labelAcionarAssistenciaCardView;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.constraintLayout = itemView.findViewById(R.id.constraintCardVeiculo);
            this.layoutPrincipal = itemView.findViewById(R.id.layoutRecyclerViewTelaPrincipal);
            this.cardView = itemView.findViewById(R.id.cardViewVeiculo);
            this.imagemLikeFavCardView = itemView.findViewById(R.id.imagemLikeFavCardView);
            this.imagemTelefone = itemView.findViewById(R.id.imagem_telefone);
            this.imagemVeiculoCardView = itemView.findViewById(R.id.imagemVeiculoTelaPrincipal);
            this.labelModeloVeiculoCardView = itemView.findViewById(R.id.labelModeloVeiculoCardView);
            this.labelAnoVeiculoCardView = itemView.findViewById(R.id.labelAnoVeiculoCardview);
            this.labelSituacaoVeiculoCardView = itemView.findViewById(R.id.labelSituacaoVeiculoCardView);
            this.labelDetalhesPlanoCardView = itemView.findViewById(R.id.labelDetalhesPlanoCardView);
            this.labelAcionarAssistenciaCardView = itemView.findViewById(R.id.labelAcionarAssistenciaCardView);

        }
    }
}

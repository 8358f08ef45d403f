/*
 * Binds invoices into the shared financial row. The title carries the due date and the value, the
 * detail carries the plates and the situation carries the status. After binding, the status text
 * is colored by its value, and a tap hands the invoice to the listener.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import java.util.List;

/**
 * The member's invoices: due date, value (the total when there is one), plates and status.
 */
public class AdapterListaBoletos extends AdapterListaFinanceiro<ClasseBoleto> {

    private Context _contexto;
    private iListenerBoleto<ClasseBoleto> _listener;

    public AdapterListaBoletos(Context contexto, List<ClasseBoleto> lista, iListenerBoleto<ClasseBoleto> listener) {
        super(lista);
        _contexto = contexto;
        _listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        final ClasseBoleto boleto = _lista.get(position);
        // The total wins when present. For example, valor "100,00" and valor_total "105,00" show
        // "R$ 105,00".
        String valor = boleto.getValor_total() != null ? boleto.getValor_total() : boleto.getValor();
        // Gives a title like "Vencimento <date>  R$ 105,00", with the date formatted by UtilsLib.
        holder.preencher("Vencimento " + UtilsLib.formatarData(boleto.getData_vencimento()) + "  R$ " + valor,
                boleto.getPlacas(), boleto.getDescricao_situacao(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _listener.itemClickedBoleto(boleto);
                    }
                });

        // The constant is compared first, so a null status does not throw and falls to orange.
        // ABERTO is red, BAIXADO is green, and anything else is orange.
        if ("ABERTO".equals(boleto.getDescricao_situacao())) {
            holder.txtSituacao.setTextColor(Color.RED);
        } else if ("BAIXADO".equals(boleto.getDescricao_situacao())) {
            holder.txtSituacao.setTextColor(_contexto.getResources().getColor(R.color.cor_verde));
        } else {
            holder.txtSituacao.setTextColor(_contexto.getResources().getColor(R.color.cor_laranja));
        }
    }
}

package br.com.norvolin.moduloprincipal.controllers;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the vehicle carousel one card at a time: a fling moves at most to the next or the previous
 * card.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View atual = findSnapView(layoutManager);
        if (atual == null) {
            return RecyclerView.NO_POSITION;
        }
        int posicao = layoutManager.getPosition(atual);
        int velocidade = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        int destino = velocidade > 0 ? posicao + 1 : velocidade < 0 ? posicao - 1 : posicao;
        return Math.max(0, Math.min(destino, layoutManager.getItemCount() - 1));
    }
}

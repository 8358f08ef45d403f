/*
 * Builds a horizontal strip of text tabs, one per ViewPager page. A tap on a tab changes the page,
 * and a page change updates the highlight, so tabs and pages stay in step both ways.
 * setDistributeEvenly has to be called before setViewPager, because the tab widths are chosen when
 * the tabs are built.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.genericos.R;

/**
 * A row of tabs bound to a ViewPager: one tab a page, titled by the adapter's getPageTitle. A tap
 * on a tab shows its page, and the tab of the page shown is marked. With setDistributeEvenly(true)
 * the tabs share the width equally.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The single child of the scroll view; it holds one tab per page, in adapter order, and
     * marcarAba relies on that order.
     */
    private final LinearLayout _faixa;
    private boolean _distribuirIgualmente;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as the view, so weighted tabs can spread across the
        // full width.
        setFillViewport(true);
        _faixa = new LinearLayout(context);
        addView(_faixa, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only affects tabs built by a later setViewPager call.
     */
    public void setDistributeEvenly(boolean distribuirIgualmente) {
        _distribuirIgualmente = distribuirIgualmente;
    }

    /**
     * Rebuilds every tab on each call. The pager needs its adapter set first, because the adapter
     * is read right away.
     */
    public void setViewPager(final ViewPager pager) {
        _faixa.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Padding of 12 dp turned into pixels; at density 2.0 it is 24 px on each side.
        int margem = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int pagina = i;
            TextView aba = new TextView(getContext());
            aba.setText(adapter.getPageTitle(i));
            aba.setGravity(Gravity.CENTER);
            aba.setPadding(margem, margem, margem, margem);
            aba.setTextColor(getResources().getColor(R.color.cor_branca));
            aba.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pagina);
                }
            });
            // Even mode gives each tab width 0 and weight 1, so 3 tabs get a third of the width
            // each; otherwise each tab is as wide as its title.
            _faixa.addView(aba, _distribuirIgualmente
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                marcarAba(position);
            }
        });
        // onPageSelected fires only on later changes, so the page already shown is marked here.
        marcarAba(pager.getCurrentItem());
    }

    private void marcarAba(int posicao) {
        for (int i = 0; i < _faixa.getChildCount(); i++) {
            View aba = _faixa.getChildAt(i);
            // Exactly one tab is marked; a position outside the range clears them all.
            aba.setSelected(i == posicao);
            // The marked tab gets the secondary color; the rest get 0, which is transparent.
            aba.setBackgroundColor(i == posicao ? getResources().getColor(R.color.cor_secundaria) : 0);
        }
    }
}

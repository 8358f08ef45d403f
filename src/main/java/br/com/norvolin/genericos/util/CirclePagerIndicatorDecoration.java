/*
 * Draws a row of small dot indicators under a horizontally scrolling RecyclerView to show which
 * page is in view. getItemOffsets reserves a strip at the bottom of every item, and onDrawOver
 * paints into that strip after the children are drawn. onDrawOver first paints one grey outline
 * circle per adapter item, then finds the first visible item and its scroll offset. It passes both
 * to drawHighlights, which paints a coloured circle that slides toward the next dot as the user
 * swipes. The shared Paint is recoloured before each of the two passes, so that order matters.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.R;

public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converts dp to pixels using the system display density, so all sizes below scale with the
     * screen.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Height in pixels of the strip reserved under each item; the dots are centred vertically
     * inside it.
     */
    private final int mIndicatorHeight;
    private final float mIndicatorStrokeWidth;
    private final float mIndicatorItemLength;
    private final float mIndicatorItemPadding;

    private final Interpolator mInterpolator;

    private final Paint mPaint;
    private Context mContext;

    public CirclePagerIndicatorDecoration(Context context) {
        mIndicatorHeight = (int) (DP * 16);

        mIndicatorStrokeWidth = DP * 3;
        mIndicatorItemLength = DP * 3;
        mIndicatorItemPadding = DP * 10;

        mInterpolator = new AccelerateDecelerateInterpolator();

        mPaint = new Paint();
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // The context is kept only to resolve colour resources on every draw.
        mContext = context;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Every layout item gets a dot, so this assumes an adapter is attached.
        final int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        final float totalLength = mIndicatorItemLength * itemCount;
        // Padding only sits between dots, so n dots have n-1 gaps; with no items, max keeps this
        // at zero.
        final float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        final float indicatorTotalWidth = totalLength + paddingBetweenItems;
        // For example, with a density of 2 and 3 items: 3*6 + 2*20 = 58 px wide, so on a 400 px
        // parent the first dot is centred at (400-58)/2 = 171.
        final float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        final float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The first visible item is taken as the active page; NO_POSITION (for example, an empty
        // list) leaves only the grey dots drawn.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        final float progress = mInterpolator.getInterpolation((left * -1) / (float) width);

        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveIndicators(final Canvas c, final float indicatorStartX, final float indicatorPosY, final int itemCount) {
        mPaint.setColor(mContext.getResources().getColor(R.color.cor_cinza));

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;
        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw a circle for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2, mPaint);
            // Each dot centre is one dot length plus one padding to the right of the previous one.
            start += itemWidth;
        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int activePosition, float progress) {
        mPaint.setColor(mContext.getResources().getColor(R.color.cor_secundaria));

        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // With progress 0 the highlight sits exactly on the active dot.
        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * activePosition;
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2, mPaint);
        } else {
            // move the highlight proportionally towards the next item
            float highlightStart = indicatorStartX + itemWidth * activePosition;
            // Shifts the highlight by progress times one dot step; e.g. progress 0.5 with a step
            // of 6+20 px moves it 13 px toward the next dot.
            highlightStart += (mIndicatorItemLength * progress) + (mIndicatorItemPadding * progress);
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Adding bottom space to every item keeps the dots, drawn at parent height minus half this
        // value, from overlapping item content.
        outRect.bottom = mIndicatorHeight;
    }
}

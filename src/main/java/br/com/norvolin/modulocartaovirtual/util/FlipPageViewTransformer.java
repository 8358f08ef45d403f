package br.com.norvolin.modulocartaovirtual.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the card over instead of sliding it: every page stays in place and turns about its vertical
 * axis, and only the face that is turned less than halfway towards the user shows.
 */
public class FlipPageViewTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        try {
            page.setTranslationX(-position * page.getWidth());
            page.setCameraDistance(20000 * page.getResources().getDisplayMetrics().density);
            page.setRotationY(180 * position);
            page.setVisibility(Math.abs(position) < 0.5f ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds the tab row from child views: setModels lays out one tab per model, setViewPager links
 * the pager, and the selected index drives each tab's colour and badge text. A tap calls
 * onStartTabSelected and moves the pager, while onEndTabSelected comes only from the page change,
 * so a swipe gives only the end call and a tap on the page already shown only the start; the
 * library draws its tabs itself and fires both around its selection animation.
 */
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NavigationTabBar of devlight.io (navigationtabbar), which is not served: a row of
 * tabs over a ViewPager, each with its icon, title and badge. A tap selects the tab's page; a
 * page change marks its tab and tells the listener. The selected tab takes the model's colour.
 */
public class NavigationTabBar extends LinearLayout {

    private List<Model> _modelos = new ArrayList<>();
    private ViewPager _viewPager;
    private OnTabBarSelectedIndexListener _listener;
    private int _indice;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        _listener = listener;
    }

    public List<Model> getModels() {
        return _modelos;
    }

    public void setModels(List<Model> modelos) {
        _modelos = modelos;
        removeAllViews();
        for (int i = 0; i < modelos.size(); i++) {
            final int indice = i;
            Model modelo = modelos.get(i);
            // The title keeps the height its text needs; the icon above it scales into the rest.
            LinearLayout aba = new LinearLayout(getContext());
            aba.setOrientation(VERTICAL);
            aba.setPadding(8, 8, 8, 8);
            ImageView icone = new ImageView(getContext());
            icone.setImageDrawable(modelo._icone);
            aba.addView(icone, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            modelo._textoAba = new TextView(getContext());
            modelo._textoAba.setGravity(Gravity.CENTER);
            aba.addView(modelo._textoAba, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            aba.setOnClickListener(v -> selecionar(indice));
            addView(aba, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        atualizarAbas();
    }

    public void setViewPager(ViewPager viewPager, int indice) {
        _viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int posicao) {
                _indice = posicao;
                atualizarAbas();
                if (_listener != null && posicao < _modelos.size()) {
                    _listener.onEndTabSelected(_modelos.get(posicao), posicao);
                }
            }
        });
        _indice = indice;
        viewPager.setCurrentItem(indice);
        atualizarAbas();
    }

    /**
     * The badges are shown inside the tabs, so no room is kept for them above the bar.
     */
    public float getBadgeMargin() {
        return 0;
    }

    private void selecionar(int indice) {
        if (_listener != null) {
            _listener.onStartTabSelected(_modelos.get(indice), indice);
        }
        if (_viewPager != null) {
            _viewPager.setCurrentItem(indice);
        }
    }

    private void atualizarAbas() {
        for (int i = 0; i < _modelos.size(); i++) {
            Model modelo = _modelos.get(i);
            boolean selecionada = i == _indice;
            ((View) modelo._textoAba.getParent()).setBackgroundColor(selecionada ? modelo._cor : Color.TRANSPARENT);
            ((View) modelo._textoAba.getParent()).setAlpha(selecionada ? 1f : 0.6f);
            modelo.atualizarTexto();
        }
    }

    public static class Model {

        private final Drawable _icone;
        private final int _cor;
        private String _titulo = "";
        private String _badgeTitulo = "";
        private boolean _badgeVisivel;
        private TextView _textoAba;

        private Model(Drawable icone, int cor) {
            _icone = icone;
            _cor = cor;
        }

        public void setBadgeTitle(String titulo) {
            _badgeTitulo = titulo;
        }

        public void updateBadgeTitle(String titulo) {
            _badgeTitulo = titulo;
            atualizarTexto();
        }

        public void showBadge() {
            _badgeVisivel = true;
            atualizarTexto();
        }

        public void hideBadge() {
            _badgeVisivel = false;
            atualizarTexto();
        }

        public boolean isBadgeShowed() {
            return _badgeVisivel;
        }

        private void atualizarTexto() {
            if (_textoAba != null) {
                _textoAba.setText(_badgeVisivel ? _titulo + "  (" + _badgeTitulo + ")" : _titulo);
            }
        }

        public static class Builder {

            private final Model _modelo;

            public Builder(Drawable icone, int cor) {
                _modelo = new Model(icone, cor);
            }

            public Builder title(String titulo) {
                _modelo._titulo = titulo;
                return this;
            }

            public Model build() {
                return _modelo;
            }
        }
    }
}

/*
 * Hosts a two-page ViewPager with sliding tabs under a collapsing toolbar, and loads the current
 * member from Globals to hand to PagerAdapterFurtoRoubo. onCreate must call
 * capturarComponentesTela before configurarComponentesTela, because the second method uses the
 * views the first stores in fields. Two button handlers move the pager between page 0 and page 1,
 * and the toolbar's navigation icon triggers back navigation. Failures in onCreate appear as a
 * short toast with the exception text, while the other setup methods only print the stack trace.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.SlidingTabLayout;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.PagerAdapterFurtoRoubo;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class FurtoRouboActivity extends AppCompatActivity implements fragmentNovoAviso.FurtoRouboListner {

    /*Declaração de COMPONENTES DE TELA*/
    private ViewPager _pager;
    private PagerAdapterFurtoRoubo pagerAdapter;
    private SlidingTabLayout _tabs;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private TextView txtTituloActivity;
    private fragmentNovoAviso.FurtoRouboListner furtoRouboListner;
    private Button btnNovoAviso;
    private Button btnHistorico;


    /*Declaração de ATRIBUTOS*/
    private int teste = 0;
    private Globals globals;
    private ClasseAssociado associado;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_furto_roubo);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            globals = new Globals(this);
            // The member is read once here, and it is the one both pages of the adapter receive.
            associado = globals.consultarDadosUsuario();

            capturarComponentesTela();
            configurarComponentesTela();
            // Casts the button's context to the listener interface this activity implements; a
            // failed cast or a null button is caught below and shown as a toast.
            furtoRouboListner = (fragmentNovoAviso.FurtoRouboListner) btnNovoAviso.getContext();

        }catch (Exception e){
            Toast.makeText(this, "O aplicativo apresentou erro de "+ e , Toast.LENGTH_SHORT).show();
        }
    }
    public void capturarComponentesTela(){
        try {
            toolbar             = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            _tabs           = (SlidingTabLayout) findViewById(R.id.tabs);
            _pager          = (ViewPager) findViewById(R.id.viewPager);
            btnNovoAviso    = (Button) findViewById(R.id.botaoAvisoFR);
            btnHistorico    = (Button) findViewById(R.id.botaoHistoricoFR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Takes a View so it fits a click-handler signature; moves to page 0 with a smooth scroll, and
     * only when the pager currently shows page 1.
     */
    public void acionarTelasNovoAviso(View v){
        try {
            if (_pager.getCurrentItem() == 1) {
                _pager.setCurrentItem(0, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Mirrors acionarTelasNovoAviso: moves from page 0 to page 1 with a smooth scroll and leaves
     * any other page alone.
     */
    public void acionarTelasHistorico(View v){
        try {
            if (_pager.getCurrentItem() == 0) {
                _pager.setCurrentItem(1, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void configurarComponentesTela(){
        try {
            setSupportActionBar(toolbar);
            /* Titulo da Toolbar */
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_furto_roubo));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            /* Voltar */
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Pager Adapter
            pagerAdapter = new PagerAdapterFurtoRoubo(getSupportFragmentManager(), associado);
            _pager.setAdapter(pagerAdapter);
            _tabs.setDistributeEvenly(true);
            _tabs.setViewPager(_pager);
            System.out.println(_pager);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Required by fragmentNovoAviso.FurtoRouboListner and empty here, so page changes come only
     * from the tabs and the two button handlers.
     */
    @Override
    public void alterarPagina() {
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activitys, menu);
        // Returning true makes the inflated menu_activitys menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the member's virtual card as two ViewPager pages, front and back, and flips between them
 * with FlipPageViewTransformer. onCreate reads the logged-in user's data from Globals. When a CPF
 * is present, it also reads the vehicle passed in the intent under "VeiculoSelecionado". It then
 * looks up the views and configures them, in that order, because configuration uses the looked-up
 * views. AdapterCartaoVirtual receives the user, the vehicle and Globals to fill the pages, and
 * onClickTelaCartaoVirtual switches pages by toggling the verso flag.
 */
package br.com.norvolin.modulocartaovirtual.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulocartaovirtual.R;
import br.com.norvolin.modulocartaovirtual.adapter.AdapterCartaoVirtual;
import br.com.norvolin.modulocartaovirtual.util.FlipPageViewTransformer;

public class CartaoVirtualActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager meuViewPager;
    /**
     * Tracks which face the last tap showed: false for page 0 (front), true for page 1 (back).
     * Only onClickTelaCartaoVirtual changes it.
     */
    private boolean verso = false;
    private ClasseAssociado _dadosAssociado;
    /**
     * Read from the intent extra "VeiculoSelecionado" only when the user's CPF is non-empty.
     * Otherwise it stays null and is still passed to the adapter.
     */
    private ClasseVeiculo _veiculoSelecionado;
    private Globals _globals;

    private AppCompatImageView areaCartaoFrente;
    private AppCompatImageView areaCartaoVerso;
    private AppCompatImageView icVoltar;
    private AppCompatImageView icInfo;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView txtAssociado;
    private AppCompatTextView txtCpf;
    private AppCompatTextView txtPlaca;
    private AppCompatTextView txtAtivacao;
    private AppCompatTextView txtModelo;
    private AppCompatTextView txtMatricula;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything, including super.onCreate and setContentView, sits in one try, so any failure
        // here ends in the generic toast and skips the remaining setup steps.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cartao_virtual);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(CartaoVirtualActivity.this);
            _dadosAssociado = _globals.consultarDadosUsuario();

            // getCpf() is called directly, so a null CPF or a null user record throws and lands in
            // the catch below instead of showing this toast.
            if (_dadosAssociado.getCpf().isEmpty()) {
                Toast.makeText(getBaseContext(), "Não foi possível obter informações do seu contrato!. Tente efetuar um novo Login!", Toast.LENGTH_SHORT).show();
            }else{
                _veiculoSelecionado = (ClasseVeiculo) getIntent().getSerializableExtra("VeiculoSelecionado");
            }



            // The lookup must run first: configurarComponentesTela uses toolbar, txtTituloActivity
            // and meuViewPager, which stay null until capturarComponentesTela assigns them.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Erro ao montar os dados", Toast.LENGTH_SHORT).show();
        }
    }

    public void capturarComponentesTela() {
        try {

            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            txtAssociado = findViewById(R.id.txtAssociado);
            txtCpf = findViewById(R.id.txtCpf);
            txtPlaca = findViewById(R.id.txtPlaca);
            txtAtivacao = findViewById(R.id.txtAtivacao);
            txtModelo = findViewById(R.id.txtModelo);
            txtMatricula = findViewById(R.id.txtMatricula);

            meuViewPager = findViewById(R.id.meu_view_pager);
            areaCartaoFrente = findViewById(R.id.imgCartaoVirtualFrente);
            areaCartaoVerso = findViewById(R.id.imgCartaoVirtualVerso);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {

            setSupportActionBar(toolbar);

            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_cartao_virtual));

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            // The navigation icon closes the screen through the same path as the system back
            // button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The application context, not the activity, is handed to the adapter, together with
            // the user, vehicle and Globals it uses to fill the pages.
            AdapterCartaoVirtual cartaoVirtual = new AdapterCartaoVirtual(getApplicationContext(), _dadosAssociado, _veiculoSelecionado, _globals);

            meuViewPager.setAdapter(cartaoVirtual);
            // A limit of 2 keeps pages up to two positions away attached, so both card faces stay
            // built and a flip never waits for a page to be recreated.
            meuViewPager.setOffscreenPageLimit(2);
            // Passing true draws pages in reverse order, while FlipPageViewTransformer animates
            // each position change.
            meuViewPager.setPageTransformer(true, new FlipPageViewTransformer());

        }catch (Exception e){
          e.printStackTrace();
        }
    }

    /**
     * Worked case: with verso false, a tap moves to page 1 and sets verso true. The next tap
     * returns to page 0 and sets it false again.
     */
    public void onClickTelaCartaoVirtual(View view) {
        try {
            if (verso) {
                meuViewPager.setCurrentItem(0);
            } else {
                meuViewPager.setCurrentItem(1);
            }
            verso = !verso;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

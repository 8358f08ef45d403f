/*
 * Shows the association's banners as stories in a full-screen horizontal list, opened at the index
 * passed in the "posicao" extra. The adapter is built from the banner list held by Globals and
 * gets this activity as its callback target. Its public methods scroll the list, animate a view,
 * open a link's page in WebViewStoriesActivity or close the screen. Closing always sets a
 * RESULT_OK result whose Intent data is either a module name or "INATIVO". A one-second Timer
 * posts Timer_Tick to the UI thread until onDestroy cancels it, along with the adapter's
 * countdown.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterStoriesAberto;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class StoriesActivity extends AppCompatActivity implements View.OnClickListener {
    //globais
    private Globals _globals;
    private Gson _gson;

    /**
     * Created and scheduled in onCreate and cancelled in onDestroy, so it lives exactly as long as
     * the screen.
     */
    private Timer myTimer;

    private ClasseAssociacaoBanner _banner;

    /**
     * Index of the first banner to show. It is read once from the intent, defaults to 0 (the first
     * banner) and is used only to set the list's starting scroll.
     */
    private int posicao;

    //componentes tela
    private RecyclerView recycleStoriesAberto;
    private AdapterStoriesAberto adapterStoriesAberto;
    private AppCompatImageButton btnFechar;
    private AppCompatImageView btnCurtirStories, imgStories, imgStoriesGrande, imgAcao;
    private AppCompatTextView txtProgress, txtStories;

    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout relativeLayout;
    private LinearLayoutCompat linearAcao;
    private ConstraintLayout linearFechar;

    /**
     * Posted to the UI thread once per tick by TimerMethod, so any work placed in run may touch
     * views directly.
     */
    private Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalhes_stories);

        getWindow().setStatusBarColor(getResources().getColor(br.com.norvolin.moduloassociado.R.color.cor_transparente));

        try {
            _globals = new Globals(this);

            _gson = new Gson();

            posicao = getIntent().getIntExtra("posicao", 0);

            // Views must be found before they are configured, because configurarComponentesTela
            // dereferences recycleStoriesAberto. Both helpers catch their own exceptions, so a
            // failure there leaves an empty list rather than reaching the Toast below.
            capturarComponentesTela();
            configurarComponentesTela();

            // Fires at once and then every 1000 ms on the Timer's own thread. Each tick is
            // forwarded to the UI thread. onDestroy cancels it.
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethod();
                }
            }, 0, 1000);
        } catch (Exception e) {
            // Reached only by failures in this method's own steps, such as building Globals,
            // reading the intent or scheduling the timer.
            Toast.makeText(getBaseContext(), "Falha ao configurar dados do aplicativo", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void TimerMethod() {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }

    //ir para proximo
    public void passarParaProximoStories(int posicaoProximoStories) {
        try {
            // Jumps straight to the 0-based index without a smooth scroll. The layout manager must
            // already be set, which configurarComponentesTela does.
            recycleStoriesAberto.getLayoutManager().scrollToPosition(posicaoProximoStories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            recycleStoriesAberto = (RecyclerView) findViewById(R.id.recycleStoriesAberto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // The activity is passed twice, once as the context and once as the object the adapter
            // calls back.
            adapterStoriesAberto = new AdapterStoriesAberto(this, _globals.consultarDadosAssociacao().getListaBanners(), this);
            // Horizontal and not reversed, so index 0 is the leftmost story and moving to the next
            // story means the next index.
            recycleStoriesAberto.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false));
            recycleStoriesAberto.setHasFixedSize(true);
            recycleStoriesAberto.setNestedScrollingEnabled(true);
            recycleStoriesAberto.setAdapter(adapterStoriesAberto);
            recycleStoriesAberto.requestLayout();
            recycleStoriesAberto.invalidate();
            // Runs after setAdapter so the layout manager knows the item count. For example,
            // posicao 2 opens on the third banner.
            recycleStoriesAberto.getLayoutManager().scrollToPosition(posicao);
            adapterStoriesAberto.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Animacao de zoom
    public void animacaoBotao(AppCompatImageView botao) {
        try {
            // Grows the view from zero to full size on both axes, pivoting on its own centre (0.5,
            // 0.5), over 2000 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(2000);
            // Keeps the view at full size after the animation ends instead of snapping back to its
            // pre-animation state.
            scaleAnimation.setFillAfter(true);
            botao.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each known link name is passed to abrirModulo unchanged. Any other string, including an
     * empty one, matches no case and does nothing. A null link throws inside the switch, and that
     * exception is caught and printed.
     */
    public void abrirAcaoStories(String link) {
        try {
            switch (link) {
                case "Adesão":
                    abrirModulo("Adesão");
                    break;
                case "Assistência":
                    abrirModulo("Assistência");
                    break;
                case "Benefícios":
                    abrirModulo("Benefícios");
                    break;
                case "Conheça Associação":
                    abrirModulo("Conheça Associação");
                    break;
                case "Cotação":
                    abrirModulo("Cotação");
                    break;
                case "Eventos":
                    abrirModulo("Eventos");
                    break;
                case "Indicação":
                    abrirModulo("Indicação");
                    break;
                case "Login":
                    abrirModulo("Login");
                    break;
                case "Oficinas":
                    abrirModulo("Oficinas");
                    break;
                case "OndeEstamos":
                    abrirModulo("OndeEstamos");
                    break;
                case "Rastreamento":
                    abrirModulo("Rastreamento");
                    break;
                case "Financeiro":
                    abrirModulo("Financeiro");
                    break;
                case "SegundaVia":
                    abrirModulo("SegundaVia");
                    break;
                case "Promoção":
                    abrirModulo("Promoção");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the destination back to the activity that started this one as the result Intent's
     * data, with RESULT_OK, and then closes this screen.
     */
    public void abrirModulo(String destino) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(destino));
            setResult(RESULT_OK, intent);
            finish();
            // Called after finish so it sets the exit transition: the underlying screen stays
            // still while this one slides down.
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link travels in the "url" extra, which is the key WebViewStoriesActivity.verificarIntent
     * reads. This screen stays open underneath while the new page slides up.
     */
    public void abrirWebView(String url) {
        try {
            Intent intent = new Intent(this, WebViewStoriesActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through onBackPressed, so a close from this view returns the same "INATIVO" result as
     * the system back key.
     */
    public void fecharStories(View v) {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirDetalhesStories(View v) {
        try {
            abrirAcaoStories("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v must be the story page or an ancestor of it, because findViewById searches v and its
     * descendants. The filled heart is set only as the background, and nothing here reverts it.
     */
    public void curtirStories(View v) {
        try {
            // The like view belongs to the story's page, made after the screen finds its views.
            btnCurtirStories = v.findViewById(R.id.btnCurtirStories);
            btnCurtirStories.setBackground(getResources().getDrawable(R.drawable.icone_coracao_preenchido));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        try {
            // The result is set first: the platform hands it to the caller when the screen
            // finishes, which super.onBackPressed() already does.
            Intent intent = new Intent();
            // "INATIVO" tells the caller that the viewer was closed without choosing a module, as
            // opposed to the module names sent by abrirModulo.
            intent.setData(Uri.parse("INATIVO"));
            setResult(RESULT_OK, intent);
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the one-second timer and drops the adapter's pending step, so neither keeps running
     * for, nor holds, the closed viewer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops further ticks. A tick that is already running still finishes.
            myTimer.cancel();
            adapterStoriesAberto.cancelarContadorTempoStories();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

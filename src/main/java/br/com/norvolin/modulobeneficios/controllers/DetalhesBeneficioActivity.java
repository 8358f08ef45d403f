/*
 * Reads one benefit from the intent, fills the detail labels, the distance and the Base64 image,
 * and lets the member send a star rating. Sending builds the JSON body from Globals and the rating
 * bar, registers this activity on BusProvider, asks BeneficioRepositorio to post it and shows a
 * progress dialog. The answer arrives later as a BeneficioAvaliacaoEvento in retornoAvaliacao,
 * which dismisses the dialog and updates the shown grade. onCreate must set the fields before the
 * views are found and filled, since the filling reads _beneficio and _pontosLocalizacao.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import br.com.norvolin.modulobeneficios.repositorio.BeneficioRepositorio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficioAvaliacaoEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Shows one benefit, sent as JSON under "Beneficio" with the device's and the benefit's
 * coordinates under "PontosLocalizacao", and sends the member's rating of it.
 */
public class DetalhesBeneficioActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView text_title_activity, labelEmpresa, labelTitulo, labelCategoria, labelDescricao, labelEndereco, labelDistancia, labelNota;
    private AppCompatImageView imagemBeneficio;
    private AppCompatRatingBar ratingAvaliacao;
    private AppCompatButton botaoAvaliar;
    private ProgressDialog _progress;
    private Globals _globals;
    private Gson _gson;
    private ClasseBeneficio _beneficio;
    /**
     * Only indexes 2 and 3 are read; an array shorter than four throws in
     * configurarComponentesTela, whose catch only prints it, leaving the image and the button
     * listener unset.
     */
    private String[] _pontosLocalizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_beneficio);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // If the "Beneficio" extra is missing, fromJson returns null and configurarComponentesTela
        // fails at its first use of _beneficio; the screen stays open with only the dialog and
        // toolbar set.
        try {
            _globals = new Globals(this);
            _gson = new Gson();
            _beneficio = _gson.fromJson(getIntent().getStringExtra("Beneficio"), ClasseBeneficio.class);
            _pontosLocalizacao = getIntent().getStringArrayExtra("PontosLocalizacao");

            // Views must be found before configurarComponentesTela touches them.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_simples);
            text_title_activity = findViewById(R.id.text_title_activity);
            imagemBeneficio = findViewById(R.id.imagemBeneficio);
            labelEmpresa = findViewById(R.id.labelEmpresa);
            labelTitulo = findViewById(R.id.labelTitulo);
            labelCategoria = findViewById(R.id.labelCategoria);
            labelDescricao = findViewById(R.id.labelDescricao);
            labelEndereco = findViewById(R.id.labelEndereco);
            labelDistancia = findViewById(R.id.labelDistancia);
            labelNota = findViewById(R.id.labelNota);
            ratingAvaliacao = findViewById(R.id.ratingAvaliacao);
            botaoAvaliar = findViewById(R.id.botaoAvaliar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Built once and reused for every rating sent: enviarAvaliacao shows it and
            // retornoAvaliacao dismisses it.
            _progress = new ProgressDialog(this);
            _progress.setMessage("Enviando . . .");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            setSupportActionBar(toolbar);
            text_title_activity.setText(R.string.titulo_activity_detalhes_beneficio);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            labelEmpresa.setText(UtilsMobile.refatorarTextoCaixaAlta(_beneficio.getEmpresa()));
            labelTitulo.setText(_beneficio.getTitulo());
            labelCategoria.setText(_beneficio.getDescricaoCategoria());
            // The long description wins; the short one fills in only when the long one is null,
            // not when it is empty.
            labelDescricao.setText(_beneficio.getDescricaoLonga() != null ? _beneficio.getDescricaoLonga() : _beneficio.getDescricao());
            // Gives "street, district - city/UF"; district and city first pass through
            // refatorarTextoCaixaAlta, the street and UF are shown as given.
            labelEndereco.setText(String.format("%s, %s - %s/%s", _beneficio.getEndereco(), UtilsMobile.refatorarTextoCaixaAlta(_beneficio.getBairro()), UtilsMobile.refatorarTextoCaixaAlta(_beneficio.getCidade()), _beneficio.getUf()));
            labelNota.setText("Nota: " + _beneficio.getNota());

            // The benefit's own point is the last pair; "0.0" for both means it has no location.
            if (_pontosLocalizacao[2].equals("0.0") && _pontosLocalizacao[3].equals("0.0")) {
                // The test is on the exact text "0.0", so a point given as "0" or "0.00" counts as
                // located and shows the distance.
                labelDistancia.setVisibility(View.GONE);
            } else {
                // getDistancia is shown as it comes, with " Km" appended; nothing is rounded here.
                labelDistancia.setText(_beneficio.getDistancia() + " Km");
            }

            if (_beneficio.getImagem() != null) {
                // getImagem is cast to String for decoding; when the bytes are not an image,
                // decodeByteArray returns null and the view shows nothing.
                byte[] bytes = Base64.decode((String) _beneficio.getImagem(), Base64.DEFAULT);
                imagemBeneficio.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } else {
                imagemBeneficio.setVisibility(View.GONE);
            }

            // The listener is set last, so any failure above leaves the button doing nothing.
            botaoAvaliar.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only botaoAvaliar is given this listener, so each click sends a rating.
        enviarAvaliacao();
    }

    private void enviarAvaliacao() {
        try {
            // Body: association code, the CPF stored as login, the benefit id, the rating and the
            // app session turned into a JSON tree.
            JsonObject avaliacao = new JsonObject();
            avaliacao.addProperty("codigoAssociacao", _globals.consultarCodigoAssociacaoPadrao());
            avaliacao.addProperty("cpfAssociado", _globals.consultarLogin());
            avaliacao.addProperty("idBeneficio", _beneficio.getId());
            // The cast truncates: a bar at 3.5 stars sends 3.
            avaliacao.addProperty("nota", (int) ratingAvaliacao.getRating());
            avaliacao.add("sessaoAplicativo", _gson.toJsonTree(_globals.consultarEntradaSessaoAplicativo()));

            // Registering before the request means the activity is already listening when the
            // repository posts its event.
            BusProvider.registrar(this);
            new BeneficioRepositorio(this).enviarAvaliacaoBeneficio(avaliacao.toString());
            _progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through the bus with a BeneficioAvaliacaoEvento; the dialog is dismissed first so it
     * closes even when the answer cannot be read.
     */
    @Retorno
    public void retornoAvaliacao(BeneficioAvaliacaoEvento beneficioAvaliacaoEvento) {
        _progress.dismiss();
        try {
            // A null mensagemErro means an answer came; its "Sucesso" then tells whether the
            // rating was taken, with the new grade in "Nota" or the reason in "RetornoErro".
            if (beneficioAvaliacaoEvento.mensagemErro == null) {
                JsonObject retorno = beneficioAvaliacaoEvento.retornoBeneficioAvaliacao;
                if (retorno.get("Sucesso").getAsBoolean()) {
                    // The grade is stored on _beneficio too, so the label and the object agree.
                    _beneficio.setNota(retorno.get("Nota").getAsString());
                    labelNota.setText("Nota: " + _beneficio.getNota());
                    Toast.makeText(this, "Avaliação enviada. Obrigado!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, retorno.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, beneficioAvaliacaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A null answer or a missing key ends here with a generic message.
            Toast.makeText(this, "Não foi possivel enviar a avaliação, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on every pause; enviarAvaliacao registers again on each send.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // On exit the leaving screen slides down while the one beneath appears without animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

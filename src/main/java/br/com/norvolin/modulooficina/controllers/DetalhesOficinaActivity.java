/*
 * Shows one workshop taken from the intent's extras: it fills the labels and the photo, wires the
 * back arrow and the call button, and closes with a slide-out animation. onCreate parses the
 * extras, then capturarComponentesTela finds the views and configurarComponentesTela fills them.
 * That order matters because the second method uses the fields the first one sets.
 */
package br.com.norvolin.modulooficina.controllers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;

import com.google.gson.Gson;

/**
 * Shows one workshop, sent as JSON under "Oficina" with the device's and the workshop's coordinates
 * under "PontosLocalizacao", and offers a call to its phone.
 */
public class DetalhesOficinaActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView text_title_activity, labelNome, labelDescricao, labelEndereco, labelTelefones, labelEmail, labelDistancia, labelAvaliacao;
    private AppCompatImageView imagemOficina;
    private AppCompatButton botaoLigar;
    private ClasseOficina _oficina;
    /**
     * Only indexes 2 and 3 are read, so the array must hold at least four entries. A shorter or
     * missing array throws inside configurarComponentesTela, and the try in onCreate stops the
     * rest of the screen from being filled.
     */
    private String[] _pontosLocalizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the try, so the screen still shows even when the extras fail to
        // parse.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_oficina);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        try {
            // A missing "Oficina" extra makes getStringExtra return null, and Gson returns null
            // for null input. The first getter call then throws, the catch prints it, and the
            // labels stay empty.
            _oficina = new Gson().fromJson(getIntent().getStringExtra("Oficina"), ClasseOficina.class);
            _pontosLocalizacao = getIntent().getStringArrayExtra("PontosLocalizacao");

            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        toolbar = findViewById(R.id.toolbar_simples);
        text_title_activity = findViewById(R.id.text_title_activity);
        imagemOficina = findViewById(R.id.imagemOficina);
        labelNome = findViewById(R.id.labelNome);
        labelDescricao = findViewById(R.id.labelDescricao);
        labelEndereco = findViewById(R.id.labelEndereco);
        labelTelefones = findViewById(R.id.labelTelefones);
        labelEmail = findViewById(R.id.labelEmail);
        labelDistancia = findViewById(R.id.labelDistancia);
        labelAvaliacao = findViewById(R.id.labelAvaliacao);
        botaoLigar = findViewById(R.id.botaoLigar);
    }

    private void configurarComponentesTela() {
        setSupportActionBar(toolbar);
        text_title_activity.setText(R.string.titulo_activity_detalhes_oficina);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Name, district and city go through refatorarTextoCaixaAlta; the street, state,
        // description, phones and e-mail are shown as stored.
        labelNome.setText(UtilsMobile.refatorarTextoCaixaAlta(_oficina.getNome()));
        labelDescricao.setText(_oficina.getDescricao());
        // Example: endereço "Rua X 10", bairro "Centro", cidade "Santos" and uf "SP" give "Rua X
        // 10, Centro - Santos/SP", with bairro and cidade as refatorarTextoCaixaAlta returns them.
        labelEndereco.setText(String.format("%s, %s - %s/%s", _oficina.getEndereco(), UtilsMobile.refatorarTextoCaixaAlta(_oficina.getBairro()), UtilsMobile.refatorarTextoCaixaAlta(_oficina.getCidade()), _oficina.getUf()));
        String telefone2 = _oficina.getTelefone2();
        // A null or empty second phone shows only the first; otherwise both are joined, as in
        // "1111 / 2222".
        labelTelefones.setText(telefone2 == null || telefone2.isEmpty() ? _oficina.getTelefone1() : _oficina.getTelefone1() + " / " + telefone2);
        labelEmail.setText(_oficina.getEmail());
        labelAvaliacao.setText("Avaliação: " + _oficina.getAvaliacaoUsuario());

        // The workshop's own point is the last pair; "0.0" for both means it has no location.
        if (_pontosLocalizacao[2].equals("0.0") && _pontosLocalizacao[3].equals("0.0")) {
            labelDistancia.setVisibility(View.GONE);
        } else {
            // The distance is hidden only when the workshop's pair is exactly the text "0.0"
            // twice. Because the test compares strings, "0" or "0.00" count as a location and the
            // distance is shown.
            labelDistancia.setText(_oficina.getDistancia() + " Km");
        }

        if (_oficina.getFoto() != null) {
            // The photo arrives as Base64 text. Malformed text makes Base64.decode throw
            // IllegalArgumentException, which the catch in onCreate takes, so the call button is
            // never wired. Bytes that are not an image make decodeByteArray return null, which
            // leaves the image view empty.
            byte[] bytes = Base64.decode(_oficina.getFoto(), Base64.DEFAULT);
            imagemOficina.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            imagemOficina.setVisibility(View.GONE);
        }

        botaoLigar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only the first phone, even when a second one is listed.
                UtilsMobile.alertaLigarTelefone(_oficina.getTelefone1(), DetalhesOficinaActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition only takes effect right after finish or startActivity, so it
        // has to stay after finish. no_animation applies to the screen coming back, and slide_left
        // to this one leaving.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }
}

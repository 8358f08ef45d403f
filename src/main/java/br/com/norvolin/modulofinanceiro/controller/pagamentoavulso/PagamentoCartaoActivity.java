/*
 * Lets the member pay the invoice passed in the "fatura" extra with a saved card, in two round
 * trips through RepositorioFinanceiro. onCreate shows the amount, raises the progress dialog and
 * asks for the member's cards; retornoMeusCartoes fills _listaCartoes and the spinner from the
 * same loop, so spinner position i is list index i. onClick builds the payment body from the
 * member's data, the selected card, the invoice's digitable line and the same amount shown on
 * screen. retornoPagamento takes the result, which arrives as a PagamentoCartaoEvento. The screen
 * is registered with BusProvider only between onResume and onPause.
 */
package br.com.norvolin.modulofinanceiro.controller.pagamentoavulso;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.MeusCartoesEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PagamentoCartaoEvento;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays the invoice of the "fatura" extra with one of the member's saved cards. A paid invoice
 * returns RESULT_OK; a refusal shows the answer's message and the screen stays.
 */
public class PagamentoCartaoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The invoice read from the Intent; if the extra is missing, valorFatura throws inside
     * onCreate's try, and the catch skips the rest of the setup, including the card query.
     */
    private ClasseBoleto _fatura;
    private Spinner spinnerCartoes;
    private ProgressDialog _progress;
    private Globals _globals;
    private RepositorioFinanceiro _repositorioFinanceiro;
    /**
     * Cards in the order the server sent them, appended by retornoMeusCartoes and never cleared;
     * onClick reads it by the spinner's position.
     */
    private List<ClasseCartao> _listaCartoes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento_cartao);

        try {
            UtilsLib.configurarToolbarModal(this, getString(R.string.titulo_activity_pagamento_cartao));
            _globals = new Globals(this);
            _repositorioFinanceiro = new RepositorioFinanceiro(this);
            _progress = new ProgressDialog(this);
            // The cast works because ClasseBoleto is Serializable; getSerializableExtra returns
            // null when the caller sent no "fatura".
            _fatura = (ClasseBoleto) getIntent().getSerializableExtra("fatura");
            spinnerCartoes = findViewById(R.id.spinnerCartoes);
            findViewById(R.id.botaoConfirmarPagamento).setOnClickListener(this);

            ((TextView) findViewById(R.id.txtValorPagamento)).setText(String.format("R$ %s", valorFatura()));

            // The dialog is shown before the request goes out, and each answer handler dismisses
            // it first, before any parsing that could throw.
            _progress.setMessage("Consultando cartões...");
            _progress.show();
            _repositorioFinanceiro.consultarMeusCartoes(UtilsLib.entradaAssociado(_globals).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses valor_total when the server sent one, otherwise valor; e.g. total "152,30" and valor
     * "150,00" give "152,30", and a null total gives "150,00". Both the label and the payment body
     * call this, so the amount charged is the amount shown.
     */
    private String valorFatura() {
        return _fatura.getValor_total() != null ? _fatura.getValor_total() : _fatura.getValor();
    }

    @Retorno
    public void retornoMeusCartoes(MeusCartoesEvento evento) {
        _progress.dismiss();
        try {
            // A transport error text from the request layer wins over the JSON; when it is set,
            // retornoMeusCartoes is left null and is not read.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoMeusCartoes.get("Success").getAsBoolean()) {
                List<String> descricoes = new ArrayList<>();
                // On success "Msg" holds a JSON array that Gson turns into ClasseCartao objects;
                // the card and its label are added together to keep the two lists aligned.
                for (ClasseCartao cartao : new Gson().fromJson(evento.retornoMeusCartoes.get("Msg"), ClasseCartao[].class)) {
                    _listaCartoes.add(cartao);
                    // Label as brand, two spaces, then the card number as the server sent it.
                    descricoes.add(cartao.getBandeira() + "  " + cartao.getNumero_cartao());
                }
                // The adapter is set even for an empty list, which leaves the spinner blank.
                spinnerCartoes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, descricoes));
                if (_listaCartoes.isEmpty()) {
                    Toast.makeText(this, "Nenhum cartão cadastrado. Cadastre um cartão na aba Cartões.", Toast.LENGTH_LONG).show();
                }
            } else {
                // On a refusal "Msg" is read as a plain string, not as the card array.
                Toast.makeText(this, evento.retornoMeusCartoes.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao buscar a lista de cartões!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Also covers a card query that failed or has not answered yet, since the list is only
            // filled by a successful answer.
            if (_listaCartoes.isEmpty()) {
                Toast.makeText(this, "Selecione um cartão para o pagamento.", Toast.LENGTH_SHORT).show();
                return;
            }
            JsonObject entrada = UtilsLib.entradaAssociado(_globals);
            // With a non-empty adapter the spinner's selected position is a valid index into the
            // list filled alongside it.
            entrada.addProperty("idCartao", _listaCartoes.get(spinnerCartoes.getSelectedItemPosition()).getId_cartao());
            entrada.addProperty("linhaDigitavel", _fatura.getLinha_digitavel());
            entrada.addProperty("valor", valorFatura());

            // The same dialog is reused, so only its message changes between the card query and
            // the payment.
            _progress.setMessage("Processando pagamento...");
            _progress.show();
            _repositorioFinanceiro.pagarFatura(entrada.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoPagamento(PagamentoCartaoEvento evento) {
        _progress.dismiss();
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoPagamento.get("Success").getAsBoolean()) {
                Toast.makeText(this, evento.retornoPagamento.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Pagamento não realizado")
                        .setMessage(evento.retornoPagamento.get("Msg").getAsString())
                        .setPositiveButton("Entendi", null)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause ties delivery of the answer events
        // to the time this screen is in the foreground.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}

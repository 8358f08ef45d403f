/*
 * Card registration form. onClick builds a JSON body from the member's data in Globals plus the
 * four fields, shows a progress dialog and sends it through RepositorioFinanceiro. The answer
 * arrives as a CadastrarCartaoEvento on BusProvider at the @Retorno method, and the screen is
 * registered there only between onResume and onPause. A successful answer closes the screen with a
 * result; any other answer leaves the form open for another try.
 */
package br.com.norvolin.modulofinanceiro.controller.cartao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.CadastrarCartaoEvento;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import com.google.gson.JsonObject;

/**
 * The card form: number, holder, expiry and security code, sent to the server. A card saved
 * returns RESULT_OK with "sucessoCartao", which FinanceiroActivity reads to reload the cards.
 */
public class CadastrarCartaoActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText txtNumeroCartao;
    private EditText txtNomeTitular;
    private EditText txtValidadeCartao;
    private EditText txtCodigoSeguranca;
    private ProgressDialog _progress;
    private Globals _globals;
    private RepositorioFinanceiro _repositorioFinanceiro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set outside the try, so a failure there is not swallowed.
        setContentView(R.layout.activity_cadastrar_cartao);

        try {
            UtilsLib.configurarToolbarModal(this, getString(R.string.titulo_activity_cadastrar_cartao));
            _globals = new Globals(this);
            _repositorioFinanceiro = new RepositorioFinanceiro(this);
            _progress = new ProgressDialog(this);
            _progress.setMessage("Salvando cartão, aguarde...");
            txtNumeroCartao = findViewById(R.id.txtNumeroCartao);
            txtNomeTitular = findViewById(R.id.txtNomeTitular);
            txtValidadeCartao = findViewById(R.id.txtValidadeCartao);
            txtCodigoSeguranca = findViewById(R.id.txtCodigoSeguranca);
            findViewById(R.id.botaoSalvarCartao).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Starts from the member's identifying data so the server can link the card to that
            // member.
            JsonObject entrada = UtilsLib.entradaAssociado(_globals);
            // The field values are sent exactly as typed.
            entrada.addProperty("numeroCartao", txtNumeroCartao.getText().toString());
            entrada.addProperty("nomeTitular", txtNomeTitular.getText().toString());
            entrada.addProperty("validade", txtValidadeCartao.getText().toString());
            entrada.addProperty("codigoSeguranca", txtCodigoSeguranca.getText().toString());

            // Shown before sending; the answer handler dismisses it.
            _progress.show();
            _repositorioFinanceiro.cadastrarCartao(entrada.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoCadastrarCartao(CadastrarCartaoEvento evento) {
        // Dismissed first, so every path below, including the catch, clears the dialog.
        _progress.dismiss();
        try {
            if (evento.mensagemErro == null) {
                // "Msg" is shown whether or not "Success" is true, so the server's text also
                // explains a refusal.
                Toast.makeText(this, evento.retornoCadastrarCartao.get("Msg").getAsString(), Toast.LENGTH_LONG).show();

                // Only a true "Success" closes the screen. On false the form stays filled for
                // correction.
                if (evento.retornoCadastrarCartao.get("Success").getAsBoolean()) {
                    Intent dados = new Intent();
                    dados.putExtra("sucessoCartao", true);
                    setResult(RESULT_OK, dados);
                    finish();
                }
            } else {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // This also catches a body that lacks "Msg" or "Success".
            e.printStackTrace();
            Toast.makeText(this, "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so the answer is delivered only while this screen is in the
        // foreground.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}

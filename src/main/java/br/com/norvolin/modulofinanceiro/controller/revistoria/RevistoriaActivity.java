/*
 * Requests a re-inspection for the vehicle passed in the "Veiculo" extra. onCreate resolves the
 * token, from the "Token" extra or else from Globals, and writes the plate, brand, model and
 * situation into the screen. onClick sends the member's data plus the token and plate through
 * RepositorioFinanceiro.solicitarRevistoria. retornoRevistoria shows the server's text and closes
 * the screen, but a transport error keeps it open. Answers are taken only while the screen is
 * registered with BusProvider, between onResume and onPause.
 */
package br.com.norvolin.modulofinanceiro.controller.revistoria;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.RevistoriaEvento;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import com.google.gson.JsonObject;

/**
 * The re-inspection of the vehicle of the "Veiculo" extra: shows it and sends the request with the
 * session Token ("Token" extra, or the stored one when the caller sends none). The answer shows
 * and the screen closes.
 */
public class RevistoriaActivity extends AppCompatActivity implements View.OnClickListener {

    private ClasseVeiculo _veiculo;
    private String _token;
    private ProgressDialog _progress;
    private Globals _globals;
    private RepositorioFinanceiro _repositorioFinanceiro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revistoria);

        try {
            UtilsLib.configurarToolbarModal(this, getString(R.string.titulo_activity_vistoria));
            _globals = new Globals(this);
            _repositorioFinanceiro = new RepositorioFinanceiro(this);
            _progress = new ProgressDialog(this);
            // The message is set once, because this screen sends only one kind of request.
            _progress.setMessage("Enviando solicitação...");
            _veiculo = (ClasseVeiculo) getIntent().getSerializableExtra("Veiculo");
            _token = getIntent().getStringExtra("Token");
            // TextUtils.isEmpty treats both a missing extra (null) and an empty string as no
            // token.
            if (TextUtils.isEmpty(_token)) {
                _token = _globals.consultarTokenSessaoUsuario();
            }

            ((TextView) findViewById(R.id.txtVeiculoRevistoria)).setText(_veiculo.getPlaca() + "\n" + _veiculo.getMarca() + " "
                    + _veiculo.getModelo() + "\nSituação: " + _veiculo.getSituacao());
            // The listener is attached after the vehicle text, so if the vehicle extra is missing
            // the catch skips it and the button has no handler.
            findViewById(R.id.botaoSolicitarRevistoria).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Starts from the member's standard body, the same one the card requests use, and adds
            // the fields this endpoint needs.
            JsonObject entrada = UtilsLib.entradaAssociado(_globals);
            entrada.addProperty("token", _token);
            entrada.addProperty("placa", _veiculo.getPlaca());

            _progress.show();
            _repositorioFinanceiro.solicitarRevistoria(entrada.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRevistoria(RevistoriaEvento evento) {
        _progress.dismiss();
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
                // Returning without finish keeps the screen open, so the request can be sent
                // again.
                return;
            }
            // This answer uses the key "Sucesso", not the "Success" of the card answers; a missing
            // key throws and lands in the catch.
            boolean sucesso = evento.retornoRevistoria.get("Sucesso").getAsBoolean();
            // Picks the text by outcome: {"Sucesso":true,"Mensagem":…} shows Mensagem, and
            // {"Sucesso":false,"RetornoErro":…} shows RetornoErro.
            Toast.makeText(this, evento.retornoRevistoria.get(sucesso ? "Mensagem" : "RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            // The screen closes after a server answer whether the request was accepted or refused.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}

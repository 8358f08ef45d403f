/*
 * Shows one invoice received as the serializable "Fatura" extra, with its due date, amount, fine
 * and interest, digitable line, plates and status. It offers four actions: e-mailing the invoice,
 * copying the digitable line, viewing it in WebViewSegundaVia and paying it in
 * PagamentoCartaoActivity. E-mailing is asynchronous: enviarEmailBoleto hands a JSON-style string
 * to RepositorioFinanceiro, and the reply returns through BusProvider as a SegundaViaEvento given
 * to retornoRepositorio. The activity registers on the bus in onResume and before each send, and
 * unregisters in onPause. A successful payment result is passed back to the caller before this
 * screen closes.
 */
package br.com.norvolin.modulofinanceiro.controller.fatura;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.controller.pagamentoavulso.PagamentoCartaoActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseCartao;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import com.google.gson.Gson;

public class SegundaViaDetalhesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the invoice being shown. It is read from the "Fatura" extra in onCreate and passed on
     * under the lowercase "fatura" key to the screens opened from here.
     */
    private ClasseBoleto _fatura;
    private Globals _globals;

    private AppCompatButton botaoEnviarEmail;
    private AppCompatButton botaoCopiarCodigo;
    private AppCompatButton botaoVisualizarFatura;
    private AppCompatButton botaoPagarFatura;
    private AppCompatTextView txtDataVencimento;
    private AppCompatTextView txtValor;
    private AppCompatTextView txtValorMultaMora;
    private LinearLayoutCompat linearValorMultaMora;
    private AppCompatTextView txtCodigoBarras;
    private AppCompatTextView txtStatus;
    private AppCompatTextView txtPlacas;
    private AppCompatEditText txtEmailDestino;
    private AppCompatTextView text_title_activity_modal;
    private Toolbar toolbar;
    private ClasseAssociado _associado;
    private ClasseAssociacao _associacao;
    private ClasseCartao cartao;
    private ProgressDialog _progress;
    private RepositorioFinanceiro _repositorioLib;

    private static final int PICK_PDF_FILE = 2;

    /**
     * Nothing is inflated, so the toolbar shows no menu items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segunda_via_detalhes);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        try {
            _globals = new Globals(this);
            _repositorioLib = new RepositorioFinanceiro(getBaseContext());
            // The key here is "Fatura" with a capital F, while the screens started from onClick
            // receive "fatura".
            _fatura = (ClasseBoleto) getIntent().getSerializableExtra("Fatura");
            _associado = _globals.consultarDadosUsuario();
            _associacao = _globals.consultarDadosAssociacao();
            // capturarComponentesTela must run first, because configurarComponentesTela fills the
            // views it looks up. Both methods catch their own exceptions, so the catch here mainly
            // covers the reads above.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            botaoEnviarEmail = findViewById(R.id.botaoEnviarEmailFatura);
            botaoCopiarCodigo = findViewById(R.id.botaoCopiarCodigo);
            botaoVisualizarFatura = findViewById(R.id.botaoVisualizarFatura);
            botaoPagarFatura = findViewById(R.id.botaoPagar);
            txtDataVencimento = findViewById(R.id.txtDataVencimento);
            txtValor = findViewById(R.id.txtValor);
            txtValorMultaMora = findViewById(R.id.txtValorMultaMora);
            linearValorMultaMora = findViewById(R.id.linearValorMultaMora);
            txtCodigoBarras = findViewById(R.id.txtCodigoBarras);
            txtStatus = findViewById(R.id.txtStatus);
            txtEmailDestino = findViewById(R.id.txtEmailDestino);
            txtPlacas = findViewById(R.id.txtPlacas);

            // One dialog is created here and reused for each e-mail send, and retornoRepositorio
            // dismisses it.
            _progress = new ProgressDialog(this);
            _progress.setMessage("Enviando . . .");
            _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Não foi possivel montar a tela de detalhes da segunda via, favor tentar novamente!", Toast.LENGTH_SHORT).show();
        }

    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            text_title_activity_modal.setText(R.string.titulo_activity_detalhes_fatura);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            txtDataVencimento.setText(UtilsLib.formatarData(_fatura.getData_vencimento()));
            // The base amount is written first and replaced by the total when one exists. For
            // example, valor "100,00" with valor_total "112,50" displays "R$ 112,50", and fine and
            // interest then show as "R$ x / R$ y".
            txtValor.setText(String.format("R$ %s", _fatura.getValor()));

            if (_fatura.getValor_total() != null) {
                txtValor.setText(String.format("R$ %s", _fatura.getValor_total()));
                txtValorMultaMora.setText(String.format("R$ %s / R$ %s", _fatura.getValor_total_multa(), _fatura.getValor_total_mora()));
            } else {
                linearValorMultaMora.setVisibility(View.GONE);
            }
            txtCodigoBarras.setText(_fatura.getLinha_digitavel());
            // When the digitable line text contains "Cartão", the copy button is hidden. INVISIBLE
            // still keeps its space in the layout.
            if (txtCodigoBarras.getText().toString().contains("Cartão"))
                botaoCopiarCodigo.setVisibility(View.INVISIBLE);
            txtStatus.setText(_fatura.getDescricao_situacao());

            // The pay button starts hidden. It is shown only for an "ABERTO" invoice when the
            // association allows one-off payment and the URL does not contain "Expirada".
            botaoPagarFatura.setVisibility(View.INVISIBLE);

            // The status colour is red for "ABERTO", green for "BAIXADO" and orange for any other
            // value, including null, since TextUtils.equals accepts null.
            if (TextUtils.equals(_fatura.getDescricao_situacao(), "ABERTO")) {
                txtStatus.setTextColor(Color.RED);

                if (_associacao.isUtilizaPagamentoAvulso() && !_fatura.getUrl().contains("Expirada")) {
                    botaoPagarFatura.setVisibility(View.VISIBLE);
                }

            } else if (TextUtils.equals(_fatura.getDescricao_situacao(), "BAIXADO")) {
                txtStatus.setTextColor(Color.GREEN);
            } else {
                txtStatus.setTextColor(getResources().getColor(R.color.cor_laranja));
            }
            // The destination field is prefilled with the user's e-mail and can be edited before
            // sending.
            txtEmailDestino.setText(_associado.getEmail());
            txtPlacas.setText(_fatura.getPlacas());
            botaoEnviarEmail.setOnClickListener(this);
            botaoCopiarCodigo.setOnClickListener(this);
            botaoVisualizarFatura.setOnClickListener(this);
            botaoPagarFatura.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Ocorreu uma falha", Toast.LENGTH_SHORT).show();
        }
    }

    public void enviarEmailBoleto() {
        try {
            ClasseEntradaSessaoAplicativo classeEntradaSessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();

            String valorFatura = _fatura.getValor();

            // The total is sent when present, matching the amount shown on screen.
            if (_fatura.getValor_total() != null)
                valorFatura = _fatura.getValor_total();


            // The CPF, digitable line, formatted due date and base valor must all be non-empty.
            // The base valor is checked here even when the total is the value sent.
            if ((!TextUtils.isEmpty(_associado.getCpf()) && !TextUtils.isEmpty(_fatura.getLinha_digitavel()))
                    && (!TextUtils.isEmpty(UtilsLib.formatarData(_fatura.getData_vencimento()))
                    && !TextUtils.isEmpty(_fatura.getValor()))) {
                if ((_fatura != null) && (!TextUtils.isEmpty(txtEmailDestino.getText()))) {

                    // Only the e-mail and the session object go through Gson, which quotes and
                    // escapes them. The other values are placed between single quotes as they are.
                    // For example, a total of "112,50" becomes 'valor': 'R$ 112,50', and
                    // codigoAssociacao is written without quotes.
                    String entrada = "{'emailDestino':" + new Gson().toJson(txtEmailDestino.getText().toString()) + ", 'cpfAssociado':'" + _associado.getCpf()
                            + "', 'dataVencimento': '" + UtilsLib.formatarData(_fatura.getData_vencimento()) + "', 'valor': 'R$ "
                            + valorFatura + "', 'linhaDigitavel': '" + _fatura.getLinha_digitavel()
                            + "', 'urlfatura': '" + _fatura.getUrl() + "','remetente': '" + _associacao.getEmailSegundaViaFatura()
                            + "', 'codigoAssociacao': " + _associacao.getCodigo() + ", 'sessaoAplicativo': " + new Gson().toJson(classeEntradaSessaoAplicativo) + "}";
                    _progress.show();
                    // The activity registers on the bus before the request so that
                    // retornoRepositorio can receive its reply.
                    BusProvider.registrar(this);
                    _repositorioLib.enviarEmailFatura(entrada);
                } else {

                    Toast.makeText(getBaseContext(), "Favor informar um email de destino", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getBaseContext(), "Alguns dados da fatura não foram carregados corretamente. " +
                        "Favor gerar um novo boleto para continuar!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the e-mail reply from the bus. A non-null mensagemErro is shown as it is. Otherwise
     * the "Sucesso" flag chooses whether the "EnvioEmail" or the "RetornoErro" text is shown. Any
     * exception while reading the reply ends in the fixed long toast.
     */
    @Retorno
    public void retornoRepositorio(SegundaViaEvento eventos) {
        try {
            // The dialog is dismissed first, so it closes on every path, including the error ones.
            _progress.dismiss();
            if (eventos.mensagemErro == null) {
                if (eventos.retornoFatura.get("Sucesso").getAsBoolean()) {
                    Toast.makeText(getBaseContext(), eventos.retornoFatura.get("EnvioEmail").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), eventos.retornoFatura.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(this, eventos.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Não foi possivel buscar os benefícios, favor tentar novamente!", Toast.LENGTH_LONG).show();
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
        // Unregistering here pairs with the registration in onResume.
        BusProvider.desRegistrar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the payment screen started in onClick. When it reports RESULT_OK, that
        // result is passed on to this screen's caller and this screen closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id, so each of the four ids must be distinct in the
        // layout.
        if (v.getId() == botaoEnviarEmail.getId()) {
            enviarEmailBoleto();
        } else if (v.getId() == botaoCopiarCodigo.getId()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The digitable line is copied as plain text and also echoed in the toast.
            clipboard.setText(_fatura.getLinha_digitavel());

            Toast.makeText(getBaseContext(), "Código de barras copiado: " + _fatura.getLinha_digitavel(), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == botaoVisualizarFatura.getId()) {

            // An invoice whose URL contains "Expirada" is not opened, and the URL text itself is
            // shown as the reason.
            if (_fatura.getUrl().contains("Expirada")) {
                Toast.makeText(getBaseContext(), "Falha ao visualizar fatura. \nMotivo: " + _fatura.getUrl(), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(this, WebViewSegundaVia.class);
                i.putExtra("fatura", _fatura);
                startActivity(i);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            }
        } else if (v.getId() == botaoPagarFatura.getId()) {
            Intent i = new Intent(this, PagamentoCartaoActivity.class);
            i.putExtra("fatura", _fatura);
            // Started for a result with request code 1, which onActivityResult checks.
            startActivityForResult(i, 1);
        }
    }

    public void abrirOpcoesVisualizacaoBoleto() {
        try {
            // Hands the URL with the PDF MIME type to any installed app that can view it. If no
            // app can, startActivity throws and the exception is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(_fatura.getUrl()), "application/pdf");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

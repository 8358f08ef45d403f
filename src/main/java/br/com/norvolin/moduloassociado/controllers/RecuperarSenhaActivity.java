/*
 * Lets a member ask for a password reminder by entering a CPF or CNPJ and an e-mail, and
 * optionally by choosing the association base from a spinner. Tapping the button validates the
 * fields. recuperarSenha then validates again, shows a progress view, registers on the event bus
 * and sends a ClasseLembrarSenhaDTO through the repository. The reply arrives in
 * retornoLembrarSenha, which shows the server message, hides the keyboard and closes the screen.
 * _codigoAssociacao starts at -1, takes the default association code during setup and, when base
 * selection is on, follows the spinner.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseLembrarSenhaDTO;
import br.com.norvolin.moduloassociado.repositorio.AssociadoRepositorio;
import br.com.norvolin.moduloassociado.repositorio.evento.LembrarSenhaEvento;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class RecuperarSenhaActivity extends AppCompatActivity implements View.OnClickListener {

    private Context _context;
    private String _cpfCnpj, _email;

    private Globals _globals;
    private AssociadoRepositorio _repositorio;

    private TextInputEditText txtCpfAssociado, txtEmailAssociado;

    private AppCompatTextView txtProgress, txtTituloActivity;
    private AppCompatButton botaoRecuperarSenha;

    //Seleção de bases
    private boolean _selecaoDeBase;
    private AppCompatSpinner spinnerSelecaoDeBase;
    private LinearLayoutCompat linearSelecaoDeBase;
    private String[] arrayNomeDaBase;
    /**
     * -1 keeps validation failing until setup assigns a code. arrayCodigoDaBase is paired by index
     * with arrayNomeDaBase.
     */
    private int _codigoAssociacao = -1, arrayCodigoDaBase[];
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        _globals = new Globals(this);
        // Application context, used for every toast on this screen.
        _context = getApplicationContext();
        _repositorio = new AssociadoRepositorio(this);

        capturarComponentesTela();
        configurarComponentesTela();
    }

    private void capturarComponentesTela() {
        try {
            txtCpfAssociado = findViewById(R.id.txtCpfCadastrado);
            txtEmailAssociado = findViewById(R.id.txtEmailCadastrado);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            txtProgress = findViewById(R.id.progress_mensagem);
            botaoRecuperarSenha = findViewById(R.id.botaoRecuperarSenha);
            toolbar = findViewById(R.id.toolbar_modal);

            //Seleção de bases
            linearSelecaoDeBase = findViewById(R.id.linearSelecaoDeBase);
            spinnerSelecaoDeBase = findViewById(R.id.spinnerSelecaoDeBase);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_recuperarsenha));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            //Seleção de bases
            _codigoAssociacao = _globals.consultarCodigoAssociacaoPadrao();
            // A boolean resource decides whether the base picker is shown. When it is false, the
            // default code from Globals is kept.
            _selecaoDeBase = getResources().getBoolean(R.bool.LOGIN_SELECAO_DE_BASES);
            if (_selecaoDeBase) {
                linearSelecaoDeBase.setVisibility(View.VISIBLE);
                // Names and codes come from two resource arrays read at the same index, so both
                // must list the bases in the same order and at the same length. Picking position
                // 2, for example, sends arrayCodigoDaBase[2].
                arrayNomeDaBase = getResources().getStringArray(R.array.CODIGODESCRICAO);
                arrayCodigoDaBase = getResources().getIntArray(R.array.CODIGOASSOCIACAO);
                ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayNomeDaBase);
                spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerSelecaoDeBase.setAdapter(spinAdapter);

                spinnerSelecaoDeBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        _codigoAssociacao = arrayCodigoDaBase[i];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // With nothing selected, the first base's code is used.
                        _codigoAssociacao = arrayCodigoDaBase[0];
                    }
                });

            } else {
                linearSelecaoDeBase.setVisibility(View.GONE);
            }

            txtProgress.setText(getResources().getString(R.string.progress_aguarde_enviando));
            botaoRecuperarSenha.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recuperarSenha() {
        try {
            // Validation runs again here even though onClick already passed it. It rereads both
            // fields, so the DTO gets the current text.
            if (validarCampos()) {
                findViewById(R.id.progress_recuperar_senha).setVisibility(View.VISIBLE);
                ClasseLembrarSenhaDTO lembrarSenhaDTO = new ClasseLembrarSenhaDTO();
                lembrarSenhaDTO.setCodigoAssociacao(_codigoAssociacao);
                lembrarSenhaDTO.setLogin(_cpfCnpj);
                lembrarSenhaDTO.setEmailCelular(_email);
                // The session entry from Globals travels with the request alongside the chosen
                // code, login and e-mail.
                lembrarSenhaDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

                BusProvider.registrar(this);
                _repositorio.lembrarSenha(lembrarSenhaDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoLembrarSenha(LembrarSenhaEvento event) {
        try {
            // The progress view is hidden before the reply is read, so it also disappears when
            // reading throws.
            findViewById(R.id.progress_recuperar_senha).setVisibility(View.INVISIBLE);

            // Both outcomes show the server's Msg text and then close the screen, so a refusal
            // does not keep the form open.
            if(event.retornoLembrarSenha.get("Sucesso").getAsBoolean()) {
                Toast.makeText(_context, event.retornoLembrarSenha.get("Msg").getAsString(), Toast.LENGTH_LONG).show();
            } else {
                String mensagem = event.retornoLembrarSenha.get("Msg").getAsString();
                Toast.makeText(_context, mensagem, Toast.LENGTH_LONG).show();
            }

            fecharTeclado();
            finish();
        } catch (Exception e) {
            // Reached when the body, or its Sucesso or Msg key, is missing. The toast shows the
            // transport error and the screen stays open.
            Toast.makeText(_context, event.mensagemErro, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: association code, empty CPF/CNPJ, empty e-mail, then a length-based
     * check. Length 11 goes only to the CPF check. Length 14 passes as a CNPJ or as a CPF with its
     * dots and dash, e.g. "123.456.789-09"; any other length passes if either check accepts it.
     */
    private boolean validarCampos() {
        try {
            // requireNonNull turns a null Editable into an exception, and the catch turns that
            // into false with no toast.
            _cpfCnpj = Objects.requireNonNull(txtCpfAssociado.getText()).toString();
            _email = Objects.requireNonNull(txtEmailAssociado.getText()).toString();

            // Any code of zero or below fails, including the initial -1. The message shown names a
            // vehicle type.
            if (_codigoAssociacao <= 0) {
                Toast.makeText(_context, "Favor selecionar o Tipo de Veículo!", Toast.LENGTH_LONG).show();
                return false;
            } else if (TextUtils.isEmpty(_cpfCnpj)) {
                Toast.makeText(_context, "Favor informar o CPF/CNPJ cadastrado!", Toast.LENGTH_LONG).show();
                return false;
            } else if (TextUtils.isEmpty(_email)) {
                Toast.makeText(_context, "Favor informar seu E-mail!", Toast.LENGTH_LONG).show();
                return false;
            } else if (_cpfCnpj.length() == 11) {
                if (!UtilsMobile.cpfValido(_cpfCnpj)) {
                    Toast.makeText(_context, "Favor informar um CPF Válido", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else if (_cpfCnpj.length() == 14) {
                if (!(UtilsMobile.cnpjValido(_cpfCnpj) || UtilsMobile.cpfValido(_cpfCnpj))) {
                    Toast.makeText(_context, "Favor informar um CNPJ Válido", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else if (!(UtilsMobile.cpfValido(_cpfCnpj) || UtilsMobile.cnpjValido(_cpfCnpj))) {
                // Lengths other than 11 and 14, such as an 18-character formatted CNPJ, reach this
                // branch. They pass if either the CPF or the CNPJ check accepts them.
                Toast.makeText(_context, "Favor informar um CPF/CNPJ Válido", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // validarCampos shows its own toast on failure, so a rejected form gets one message and
        // recuperarSenha is not called.
        if (v.getId() == R.id.botaoRecuperarSenha && validarCampos()) {
            recuperarSenha();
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
        // Pairs with the registration in onResume. recuperarSenha also registers just before
        // sending.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide-down exit animation is applied after finish. The keyboard is then hidden from
        // the view that still has focus.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        fecharTeclado();
    }

    private void fecharTeclado() {
        // With no focused view there is no window token to use, so hiding is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

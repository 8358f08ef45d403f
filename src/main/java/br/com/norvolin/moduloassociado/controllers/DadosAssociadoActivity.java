/*
 * Shows the logged-in member's registration data read from Globals and lets the user change the
 * avatar or, when the association allows it, edit phones, email and address together with one
 * photo of a proof of residence. onCreate binds the views and fills them. The edit button switches
 * a Boolean tag on botaoAlterarDados between viewing (false) and editing (true), and finish reads
 * that tag. Each request registers on BusProvider before calling a repository, and the reply comes
 * back through a @Retorno method. A successful data change triggers a fresh query, whose reply
 * gravarDadosAssociado writes back into Globals. mTipoFoto, set when the user picks a source,
 * tells onActivityResult whether a returned picture is for the avatar (1) or for the proof image
 * (2).
 */
package br.com.norvolin.moduloassociado.controllers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseArquivo;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.moduloassociacao.repositorio.AssociacaoRepositorio;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.adapter.AdapterListener;
import br.com.norvolin.moduloassociado.adapter.FotosAdapter;
import br.com.norvolin.moduloassociado.dto.DadosUsuarioDTO;
import br.com.norvolin.moduloassociado.dto.EnderecoDTO;
import br.com.norvolin.moduloassociado.dto.ImagemAvatarDTO;
import br.com.norvolin.moduloassociado.repositorio.AssociadoRepositorio;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarAvatarEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarDadosEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AssociadoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.BuscarEnderecoEvento;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class DadosAssociadoActivity extends AppCompatActivity implements View.OnClickListener, AdapterListener<ClasseArquivo> {

    /**
     * Request code for the avatar camera capture; onActivityResult compares it to pick the
     * thumbnail branch for the avatar.
     */
    private static int CAMERA_REQUEST = 15;
    /**
     * Request code for a gallery pick in both the avatar and the proof flows; mTipoFoto is what
     * tells the two results apart.
     */
    private static int GALLERY_REQUEST = 16;
    private Globals _globals;
    private Gson _gson;
    private AssociadoRepositorio _associadoRepositorio;
    private AssociacaoRepositorio _associacaoRepositorio;
    /**
     * Member data read from Globals in onCreate and replaced by gravarDadosAssociado after a
     * successful refresh; the screen fields are filled from it.
     */
    private ClasseAssociado _dadosAssociado;
    /**
     * One DTO reused for every avatar upload; gravarAvatarSGA overwrites all five of its fields
     * before each request.
     */
    private ImagemAvatarDTO imagemAvatarDTO;
    private List<ClasseVeiculo> listaVeiculos;
    /**
     * Dialog shown only while an avatar upload runs; the other requests use the progress_associado
     * view through mostrarProgress and esconderProgress.
     */
    private ProgressDialog progressDialog;


    /**
     * botaoAlterarDados carries a Boolean tag, false while viewing and true while editing;
     * alterarDadosUsuario and finish branch on it.
     */
    private AppCompatButton btnEditAvatar, botaoAlterarDados, botaoAlterarSenha, botaoVisualizarDocumentos,
            botao_minimizar;
    private AppCompatImageView btnPesquisarCep, imagemPerfilCardview;
    private AppCompatTextView txtDadosNomeAssociado;
    private AppCompatEditText eTxtDadosEmail;
    private AppCompatEditText eTxtDDDTelefone;
    private AppCompatEditText eTxtDDDCelular;
    private AppCompatEditText eTxtRuaAssociado;
    private AppCompatEditText eTxtRuaNumeroAssociado;
    private AppCompatEditText eTxtBairroAssociado;
    private AppCompatEditText eTxtCidadeAssociado;
    private AppCompatEditText eTxtCEPAssociado;
    private AppCompatTextView txtDadosCPFAssociado;
    private AppCompatTextView txtProgress;

    /**
     * Target file for the proof camera capture, made by createImageFile and read back by
     * salvarImagem; onSaveInstanceState keeps it as JSON so a capture that outlives the activity
     * instance still finds it.
     */
    private File mUltimaFotoFile;
    private UtilsMobile utilsMobile;
    /**
     * Last avatar picture as Base64, kept between encoding and upload in onActivityResult.
     */
    private String base64Avatar;
    /**
     * Request code for the proof camera capture; onActivityResult handles every mTipoFoto 2 result
     * that is not GALLERY_REQUEST as this capture.
     */
    private static final int SHOOT_PIC = 2;
    /**
     * 1 routes the next picture to the avatar, 2 to the proof image; it stays 0 until the user
     * picks a source, and a result then matches no case.
     */
    private int mTipoFoto;
    /**
     * Login read once in configurarComponentesTela and written back to the stored member data by
     * gravarDadosAssociado.
     */
    private String _login = "";
    /**
     * Last reply of the member query, kept whether or not it reported success.
     */
    private JsonObject retornoDados;
    /**
     * Kept so the positive button of the exit confirmation can dismiss it.
     */
    private AlertDialog alerta;
    private int _id_tipo_avatar = -2;
    private Bundle bundle;
    /**
     * Holds the proof photo grid; visible only in edit mode.
     */
    private LinearLayoutCompat layoutFotos;
    /**
     * Hidden as soon as a proof image is added and shown again when the list is cleared, so the
     * screen offers one proof image at a time.
     */
    private FloatingActionButton mBtnAdicionarImagens;
    /**
     * Result of the latest criarObjImagem call; each call overwrites it.
     */
    private ClasseArquivo arquivo;
    /**
     * Proof images given to FotosAdapter; every change here is followed by notifyDataSetChanged,
     * and alterarDadosUsuarioSGA sends only the first entry.
     */
    private List<ClasseArquivo> mAssociadoImagensList;
    private RecyclerView mImagensSolicitanteRecycler;
    /**
     * Directory for camera files, taken from UtilsMobile; createImageFile creates it when absent.
     */
    private File diretorioArmazenamento;


    ///PERMISSÕES NECESSÁRIAS PARA CAPTURAR E LER AS IMAGENS
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Request code of the grouped permission requests; onRequestPermissionsResult takes no action
     * for it.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Request code of the single camera request made by verificarPermissoesAplicativo; it is the
     * one code onRequestPermissionsResult acts on.
     */
    private static final int CAMERA_ACESS = 5;

    /**
     * The order matters: the layout must be set before the views are looked up, the views before
     * they are filled, and _dadosAssociado and progressDialog before configurarComponentesTela,
     * which reads the first and dismisses the second. Any exception ends setup early with a toast
     * naming it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dados_associado);

            //Change status bar color
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            // Globals is the store for the session, the logged-in member and the association; the
            // whole screen reads and writes through it.
            _globals = new Globals(this);
            utilsMobile = new UtilsMobile();
            diretorioArmazenamento = utilsMobile.getDiretorioArmazenamentoArquivos();
            _gson = new Gson();

            // Two repositories are kept; every request in this class goes through
            // _associadoRepositorio.
            _associadoRepositorio = new AssociadoRepositorio(this);
            _associacaoRepositorio = new AssociacaoRepositorio(this);

            imagemAvatarDTO = new ImagemAvatarDTO();
            // Must be read before configurarComponentesTela, which fills every field from it.
            _dadosAssociado = _globals.consultarDadosUsuario();

            //Inicia ProgressDialog
            progressDialog = new ProgressDialog(this, 0);
            // Created before configurarComponentesTela because carregaAvatarUsuario calls dismiss
            // on it.
            progressDialog.setMessage("Aguarde\nCarregando dados...");

            //Busca componentes da tela
            capturarComponentesTela();

            //Adiciona eventos da tela
            configurarComponentesTela();

            //Verifica se o botão para alterar dados deve ser exibido
            verificarBotaoAlterarDados();
            // Reads back what onSaveInstanceState wrote, so a camera result delivered to a
            // recreated activity still knows its destination and file.
            if (savedInstanceState != null) {
                String arquivoJson = savedInstanceState.getString("arquivo");
                mTipoFoto = savedInstanceState.getInt("tipoFoto");
                // Gson wrote a null file as the JSON text null, and reading that back yields null
                // again, so salvarImagem then shows its null-file toast.
                mUltimaFotoFile = new Gson().fromJson(arquivoJson, File.class);
            }

            // Created before any click can reach validarCampos or the picture results, which all
            // read it.
            mAssociadoImagensList = new ArrayList<>();
            // Private Picasso instance for the proof grid that prints load failures; the avatar
            // uses Picasso.get() instead.
            Picasso picasso = new Picasso.Builder(this)
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .build();

            // The grid gets one column per 100 dp of screen width, truncated: a 1080 px wide
            // screen at 420 dpi gives 100 dp = 262 px and 1080 / 262 = 4 columns.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int widthPixels = displayMetrics.widthPixels;

            mImagensSolicitanteRecycler.setLayoutManager(new GridLayoutManager(this, widthPixels / convertDpToPixel(100)));
            mImagensSolicitanteRecycler.setAdapter(new FotosAdapter(this, mAssociadoImagensList, picasso, this));

        } catch (Exception e) {
            Toast.makeText(this, "Erro ao criar tela: " + e, Toast.LENGTH_SHORT).show();
        }

    }

    //Busca componentes da tela
    public void capturarComponentesTela() {
        try {
            botao_minimizar = findViewById(R.id.botao_minimizar);
            txtProgress = findViewById(R.id.progress_mensagem);

            imagemPerfilCardview = findViewById(R.id.imagemPerfilCardview);
            btnEditAvatar = findViewById(R.id.btnEditAvatar);

            txtDadosNomeAssociado = findViewById(R.id.txtDadosNomeAssociado);
            txtDadosCPFAssociado = findViewById(R.id.txtDadosCPFAssociado);

            eTxtDDDTelefone = findViewById(R.id.eTxtDDDTelefone);
            // Landline mask with an eight-digit number; the celular mask below differs by a
            // nine-digit number.
            eTxtDDDTelefone.addTextChangedListener(UtilsMobile.formatarMascara(eTxtDDDTelefone, "(##)####-####"));

            eTxtDDDCelular = findViewById(R.id.eTxtDDDCelular);
            eTxtDadosEmail = findViewById(R.id.eTxtDadosEmail);
            eTxtDDDCelular.addTextChangedListener(UtilsMobile.formatarMascara(eTxtDDDCelular, "(##)#####-####"));
            eTxtRuaAssociado = findViewById(R.id.eTxtRuaAssociado);
            eTxtRuaNumeroAssociado = findViewById(R.id.eTxtRuaNumeroAssociado);
            eTxtBairroAssociado = findViewById(R.id.eTxtBairroAssociado);
            eTxtCidadeAssociado = findViewById(R.id.eTxtCidadeAssociado);
            eTxtCEPAssociado = findViewById(R.id.eTxtCEPAssociado);
            botaoAlterarSenha = findViewById(R.id.botaoAlterarSenha);
            btnPesquisarCep = findViewById(R.id.btnPesquisarCep);
            botaoVisualizarDocumentos = findViewById(R.id.botaoVisualizarDocumentos);
            // The edit button is the layout view with id botaoSolicitarCorrecao.
            botaoAlterarDados = findViewById(R.id.botaoSolicitarCorrecao);
            layoutFotos = findViewById(R.id.layout_registro_imagens_auto_cadastro);
            mBtnAdicionarImagens = findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab);
            mImagensSolicitanteRecycler = findViewById(R.id.registra_imagens_auto_cadastro_recycler);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //Adiciona eventos da tela
    private void configurarComponentesTela() {
        try {
            String nomeAssociado = pegarNomeAssociadoRefatorado();

            txtDadosNomeAssociado.setText(nomeAssociado);
            // The CPF goes through cpfCNPJMask and the name through pegarNomeAssociadoRefatorado;
            // street, number, district and city go through refatorarTextoCaixaAlta, while email
            // and CEP are shown as stored.
            txtDadosCPFAssociado.setText(UtilsMobile.cpfCNPJMask(_dadosAssociado.getCpf()));
            eTxtDadosEmail.setText(_dadosAssociado.getEmail());
            eTxtRuaAssociado.setText(UtilsMobile.refatorarTextoCaixaAlta(_dadosAssociado.getLogradouro()));
            eTxtRuaNumeroAssociado.setText(UtilsMobile.refatorarTextoCaixaAlta(_dadosAssociado.getNumero()));
            // The DDD is wrapped in parentheses before the number, so DDD 11 and number 33334444
            // start as (11)33334444 before the mask reacts; a null DDD would show as (null), since
            // string concatenation prints null that way.
            eTxtDDDTelefone.setText("(" + _dadosAssociado.getDdd() + ")" + _dadosAssociado.getTelefone());
            eTxtDDDCelular.setText("(" + _dadosAssociado.getDdd_celular() + ")" + _dadosAssociado.getTelefone_celular());
            eTxtBairroAssociado.setText(UtilsMobile.refatorarTextoCaixaAlta(_dadosAssociado.getBairro()));
            eTxtCidadeAssociado.setText(UtilsMobile.refatorarTextoCaixaAlta(_dadosAssociado.getCidade()));
            eTxtCEPAssociado.setText(_dadosAssociado.getCep());

            btnEditAvatar.setOnClickListener(this);
            botaoAlterarSenha.setOnClickListener(this);
            botaoVisualizarDocumentos.setOnClickListener(this);
            botaoAlterarDados.setOnClickListener(this);
            btnPesquisarCep.setOnClickListener(this);
            botao_minimizar.setOnClickListener(this);

            // Must be set here, as finish and alterarDadosUsuario call getTag().equals and would
            // throw on a missing tag.
            botaoAlterarDados.setTag(false);
            // Besides loading the picture, this dismisses progressDialog.
            carregaAvatarUsuario();

            _login = _globals.consultarLogin();

            //On key listener para qualquer tecla pressionada
            eTxtDDDTelefone.addTextChangedListener(new TextWatcher() {
                // Set on a delete key so the insertion branch below skips that same event; it is
                // cleared at the end of every onKey call.
                boolean keyDel;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    eTxtDDDTelefone.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                keyDel = true;

                                // Deleting at (11) removes the closing parenthesis first, leaving
                                // (11.
                                if (Objects.requireNonNull(eTxtDDDTelefone.getText()).length() == 4) {
                                    String valor = eTxtDDDTelefone.getText().toString().replace(")", "");
                                    eTxtDDDTelefone.setText(valor);

                                }
                                // At ten characters, as in (11)3333-4, the hyphen is removed
                                // before the delete applies.
                                if (eTxtDDDTelefone.getText().length() == 10) {
                                    String valor = eTxtDDDTelefone.getText().toString().replace("-", "");
                                    eTxtDDDTelefone.setText(valor);
                                }
                                // Thirteen characters in mobile form, (11)99999-999, become
                                // landline form (11)9999-9999: the hyphen is dropped and put back
                                // at index 8.
                                if (eTxtDDDTelefone.getText().length() == 13) {
                                    String valor = eTxtDDDTelefone.getText().toString().replace("-", "");
                                    String valorComMascara = new StringBuffer(valor).insert(8, "-")
                                            .toString();
                                    eTxtDDDTelefone.setText(valorComMascara);
                                }

                            }

                            // Other keys add the mask marks by length: empty gets (, three
                            // characters get ) at index 3, eight get - at index 8.
                            if (keyDel == false) {

                                if (Objects.requireNonNull(eTxtDDDTelefone.getText()).length() == 0) {
                                    String valor = eTxtDDDTelefone.getText().toString();
                                    String valorComMascara = new StringBuffer(valor).insert(0, "(")
                                            .toString();
                                    eTxtDDDTelefone.setText(valorComMascara);

                                } else if (eTxtDDDTelefone.getText().length() == 3) {
                                    String valor = eTxtDDDTelefone.getText().toString();
                                    String valorComMascara = new StringBuffer(valor).insert(3, ")")
                                            .toString();
                                    eTxtDDDTelefone.setText(valorComMascara);

                                } else if (eTxtDDDTelefone.getText().length() == 8) {
                                    String valor = eTxtDDDTelefone.getText().toString();
                                    String valorComMascara = new StringBuffer(valor).insert(8, "-")
                                            .toString();
                                    eTxtDDDTelefone.setText(valorComMascara);
                                } else if (eTxtDDDTelefone.getText().length() == 14) {
                                    String valor = eTxtDDDTelefone.getText().toString().replace("-", "");
                                    String valorComMascara = new StringBuffer(valor).insert(9, "-")
                                            .toString();
                                    eTxtDDDTelefone.setText(valorComMascara);
                                }
                            }
                            keyDel = false;
                            // Returning false leaves the key to the field's default handling after
                            // the edits above.
                            return false;
                        }
                    });

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // All three callbacks are empty; the celular field gets its formatting only from the
            // mask attached in capturarComponentesTela.
            eTxtDDDCelular.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the URL from Globals rather than from _dadosAssociado, so right after an avatar upload
     * it shows what retornoGravarAvatarAssociado has just saved. Picasso loads the image
     * asynchronously, cropped to 600 by 600.
     */
    private void carregaAvatarUsuario() {

        try {
            //ESCONDE A BARRA DE PROGRESSO QUANDO CARREGAR A IMAGEM DE PERFIL
            progressDialog.dismiss();

            // A null URL leaves whatever image the layout shows.
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null) {

                // TIRAR AS " DO LINK QUE RETORNA DA API
                String url = _globals.consultarDadosUsuario().getUrlAvatar().replace("\"", "");

                // BUSCAR IMAGEM DENTRO DA URL E COLOCAR NO IMAGEVIEW
                Picasso.get()
                        .load(url)
                        .centerCrop()
                        .resize(600, 600)
                        .centerCrop()
                        .into(imagemPerfilCardview);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //REFATORA O NOME DO ASSOCIADO COM A PRIMEIRA LETRA DE CADA PALAVRA MAIÚSCULA
    public String pegarNomeAssociadoRefatorado() {
        try {
            String nomeCompleto = "";
            String[] palavras = _dadosAssociado.getNome().split(" ");
            for (int i = 0; i < palavras.length; i++) {
                String nome = palavras[i];
                nome = nome.substring(0, 1) + nome.substring(1).toLowerCase();
                nomeCompleto = nomeCompleto.concat(nome).concat(" ");
            }
            return nomeCompleto;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    //alerta de confirmacação de saída exibido ao tentar sair da tela sem salvar as alterações
    public void alerta_alteracao() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Atenção");
            builder.setMessage("Deseja sair sem salvar as alterações?");
            builder.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    botaoAlterarDados.setTag(false);
                    voltarConfiguracaoInicial(false);
                    alerta.dismiss();
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alerta = builder.create();
            alerta.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * ALTERAR AVATAR DO USUARIO
     **/

    //ALERT PARA ESCOLHA DO MODO PARA ALTERAR IMAGEM DE PERFIL DO USUARIO (Camera OU Galeria)
    public void alterarAvatar() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Selecione uma opção");

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Abrir galeria");
            arrayAdapter.add("Tirar foto");

            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // The result is delivered later on the main thread, so setting
                            // mTipoFoto after this call still precedes onActivityResult.
                            startActivityForResult(intent, GALLERY_REQUEST);
                            // The picture goes to the avatar, whatever an earlier choice set.
                            mTipoFoto = 1;
                            break;

                        case 1:
                            try {
                                mTipoFoto = 1;
                                // No output file is given to this capture, so onActivityResult
                                // reads the returned thumbnail from the data extra.
                                tirarFoto(CAMERA_REQUEST);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ABRE A CAMERA CASO A PERMISSÃO TENHA SIDO CONCEDIDA
    private void tirarFoto(int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(getPackageManager()) != null) {

                if (!verificarPermissoesAplicativo()) {
                    return;
                }

                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the proof picture taken with the camera into mUltimaFotoFile: reads it, passes it to
     * normalizeImageForUri, then decodes the file again from disk so the image added to the list
     * is the file's content after that call. On success the grid is refreshed and the add button
     * hidden; each failure ends in a toast.
     */
    private void salvarImagem() {

        Bitmap bitmap;

        try {

            if (mUltimaFotoFile == null) {
                Toast.makeText(getBaseContext(), "Arquivo da imagem nulo.", Toast.LENGTH_SHORT).show();
                return;
            }

            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(mUltimaFotoFile));

            if (bitmap == null) {
                Toast.makeText(getBaseContext(), "Processo cancelado!", Toast.LENGTH_LONG).show();
                return;
            }

            utilsMobile.normalizeImageForUri(this, Uri.fromFile(mUltimaFotoFile), bitmap);

            Bitmap bitmapNormalizado = BitmapFactory.decodeFile(mUltimaFotoFile.getPath());

            if (bitmapNormalizado == null) {
                Toast.makeText(getBaseContext(), "Não foi possível decodificar a arquivo", Toast.LENGTH_LONG).show();
                return;
            }

            // criarObjImagem returns null on failure; gravarImagemNaLista then throws inside its
            // own try and shows its toast, so nothing is added.
            ClasseArquivo arquivo = criarObjImagem(bitmapNormalizado);
            gravarImagemNaLista(arquivo);
            mImagensSolicitanteRecycler.getAdapter().notifyDataSetChanged();
            mBtnAdicionarImagens.hide();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Não foi possível salvar a imagem em um arquivo no dispositivo.", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            esconderProgress();
            Toast.makeText(getBaseContext(), "Falha ao salvar imagem. Tente novamente!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Falha ao salvar imagem. Tente novamente! " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns a bitmap into a ClasseArquivo: halves both sides with integer division (4000x3000
     * becomes 2000x1500, 4001 wide becomes 2000), passes it through imprimirInformacoesNaImagem,
     * encodes it as JPEG at quality 100, stores it as one-line Base64 and writes the same bytes to
     * a cache file. Any exception, such as a side of 1 pixel halving to 0, gives a toast and null.
     */
    public ClasseArquivo criarObjImagem(Bitmap bitmap) {

        try {

            arquivo = new ClasseArquivo();
            // A random UUID names the cache file, so repeated pictures never overwrite one
            // another.
            String nome = UUID.randomUUID().toString();
            File arquivoImagem = new File(getBaseContext().getCacheDir(), nome);
            // The empty file exists before imprimirInformacoesNaImagem receives it; its bytes are
            // written below.
            arquivoImagem.createNewFile();

            int nLarura = bitmap.getWidth() / 2;
            int nAltura = bitmap.getHeight() / 2;
            Bitmap bitmapNovo = Bitmap.createScaledBitmap(bitmap, nLarura, nAltura, false);
            bitmapNovo = UtilsMobile.imprimirInformacoesNaImagem(bitmapNovo, arquivoImagem, null);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmapNovo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] array_bytes = bos.toByteArray();
            // Base64.DEFAULT wraps lines. Both line-break characters are stripped
            // so the string is one line.
            String base64 = Base64.encodeToString(array_bytes, Base64.DEFAULT).replace("\n", "").replace("\r", "");
            arquivo.setImagemBase64(base64);
            arquivo.setArquivoImagem(arquivoImagem);
            arquivo.setCaminhoArquivo(arquivoImagem.getPath());

            // The cache file receives exactly the JPEG bytes behind the Base64 string, so both
            // copies in the ClasseArquivo hold the same picture.
            FileOutputStream fos = new FileOutputStream(arquivoImagem);
            fos.write(array_bytes);
            fos.flush();
            fos.close();
            return arquivo;

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Erro " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }

    }


    /**
     * Names the image with montarNomeArquivoFormatoEscrita using only the img prefix and .jpg
     * ending, and uses that name as both id and file name before adding it to the proof list.
     */
    private void gravarImagemNaLista(ClasseArquivo arquivo) {
        try {
            String nome_formatado = UtilsMobile.montarNomeArquivoFormatoEscrita("img", "", "", ".jpg");
            arquivo.setId_arquivo(nome_formatado);
            arquivo.setNomeArquivo(nome_formatado);
            mAssociadoImagensList.add(arquivo);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Erro ao gravar Lista de associado no Realm!", Toast.LENGTH_LONG).show();
        }
    }

    //CHAMADA DE ALTERAÇÃO DE DADOS DO ASSOCIADO
    private void alterarDadosUsuario() {
        if (botaoAlterarDados.getTag().equals(false)) {

            botaoAlterarDados.setTag(true);

            //DESABILITA O BOTÃO PARA ALTERAR O AVATAR NO MODO DE ALTERAR DADOS DO ASSOCIADO
            btnEditAvatar.setClickable(false);

            //ALTERA O TEXTO DO BOTÃO PARA ALTERAR DADOS
            botaoAlterarDados.setText("Salvar Dados");

            //ESCONDE OS BOTÕES PARA ALTERAR SENHA E VISUALIZAR DOCUMENTOS
            botaoAlterarSenha.setVisibility(View.GONE);
            botaoVisualizarDocumentos.setVisibility(View.GONE);
            layoutFotos.setVisibility(View.VISIBLE);
            btnPesquisarCep.setVisibility(View.VISIBLE);

            eTxtDDDTelefone.setEnabled(true);
            eTxtDDDTelefone.setFocusableInTouchMode(true);
            eTxtBairroAssociado.setEnabled(true);
            eTxtCEPAssociado.setEnabled(true);
            eTxtDadosEmail.setEnabled(true);
            eTxtRuaAssociado.setEnabled(true);
            eTxtCidadeAssociado.setEnabled(true);
            eTxtDDDCelular.setEnabled(true);
            eTxtRuaNumeroAssociado.setEnabled(true);
        } else if (botaoAlterarDados.getTag().equals(true)) {

            if (validarCampos()) {
                // validarCampos runs again inside this call; both runs see the same text, so
                // reaching this line means the request is sent.
                alterarDadosUsuarioSGA();

                //ALTERA O TEXTO DO BOTÃO PARA ALTERAR DADOS
                botaoAlterarDados.setText("Alterar Dados");

                //HABILITA O BOTÃO PARA ALTERAR O AVATAR NO MODO DE ALTERAR DADOS DO ASSOCIADO
                btnEditAvatar.setClickable(true);

                //DESABILITA A EDIÇÃO POR TOQUE DO CAMPO DDD TELEFONE
                eTxtDDDTelefone.setFocusableInTouchMode(false);

                // This resource text is the one left on the button, replacing the literal set just
                // above.
                botaoAlterarDados.setText(R.string.botao_alterar_dados);
                botaoAlterarDados.setTag(false);
                // The password and documents buttons stay hidden and the fields stay enabled until
                // a reply handler calls voltarConfiguracaoInicial.
                botaoAlterarSenha.setVisibility(View.GONE);
                botaoVisualizarDocumentos.setVisibility(View.GONE);
                btnPesquisarCep.setVisibility(View.INVISIBLE);
            }


        }

    }

    //ENVIA A ALTERAÇÃO DE DADOS DO ASSOCIADO (Telefone, Celular, CEP, Email, Endereço e comprovante)
    public void alterarDadosUsuarioSGA() {

        try {
            if (validarCampos()) {
                mostrarProgress();
                // Only hyphens are removed, so the masked (11)3333-4444 is sent as (11)33334444
                // with its parentheses; the CEP is sent as typed.
                String dddTelefone = Objects.requireNonNull(eTxtDDDTelefone.getText()).toString().replace("-", "");
                String dddCelular = Objects.requireNonNull(eTxtDDDCelular.getText()).toString().replace("-", "");
                DadosUsuarioDTO dadosUsuarioDTO = new DadosUsuarioDTO();
                dadosUsuarioDTO.setCodigoAssociacao(_globals.consultarDadosAssociacao().getCodigo());
                dadosUsuarioDTO.setCpf(_globals.consultarDadosUsuario().getCpf());
                dadosUsuarioDTO.setLogin(_globals.consultarLogin());
                dadosUsuarioDTO.setSenha(_globals.consultarSenha());
                dadosUsuarioDTO.setTelefone(dddTelefone);
                dadosUsuarioDTO.setCelular(dddCelular);
                dadosUsuarioDTO.setCep(eTxtCEPAssociado.getText().toString());
                dadosUsuarioDTO.setEmail(Objects.requireNonNull(eTxtDadosEmail.getText()).toString());
                dadosUsuarioDTO.setLogradouro(Objects.requireNonNull(eTxtRuaAssociado.getText()).toString());
                dadosUsuarioDTO.setNumero(eTxtRuaNumeroAssociado.getText().toString());
                dadosUsuarioDTO.setBairro(Objects.requireNonNull(eTxtBairroAssociado.getText()).toString());
                dadosUsuarioDTO.setCidade(Objects.requireNonNull(eTxtCidadeAssociado.getText()).toString());

                //Envia a primeira imagem do comprovante em base64
                if (mAssociadoImagensList.size() > 0)
                    dadosUsuarioDTO.setImagemDocumento(Objects.requireNonNull(mAssociadoImagensList.get(0).getImagemBase64()));


                ClasseEntradaSessaoAplicativo sessaoAplicativo = _globals.consultarEntradaSessaoAplicativo();
                dadosUsuarioDTO.setSessaoAplicativo(sessaoAplicativo);
                // Registered before the request so the reply reaches retornoAlterarDadosUsuario.
                BusProvider.registrar(this);
                _associadoRepositorio.alterarDadosAssociado(dadosUsuarioDTO);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao alterar os dados, favor verificar suas informações fornecidas", Toast.LENGTH_SHORT).show();
        }
    }

    @Retorno
    public void retornoAlterarDadosUsuario(AlterarDadosEvento event) {
        try {
            esconderProgress();
            if (event.mensagemErro == null) {
                if (event.retornoAlterarDados.get("Sucesso").getAsBoolean()) {
                    Toast.makeText(this, "Dados alterados com sucesso!", Toast.LENGTH_SHORT).show();
                    consultarDadosAssociado();
                } else {
                    voltarConfiguracaoInicial(true);
                    Toast.makeText(this, "Não foi possivel alterar os dados", Toast.LENGTH_SHORT).show();
                }
            } else {
                voltarConfiguracaoInicial(true);
                Toast.makeText(this, "Não foi possivel alterar os dados", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            voltarConfiguracaoInicial(false);
            Toast.makeText(this, "Erro ao alterar os dados, verifique suas informações " + e, Toast.LENGTH_SHORT).show();
        }
    }

    //REQUISITA OS DADOS ATUALIZADOS DO ASSOCIADO
    public void consultarDadosAssociado() {
        try {
            txtProgress.setText(getResources().getString(R.string.progress_buscando));
            mostrarProgress();

            ClasseEntradaSessaoAplicativo sessao_aplicativo = _globals.consultarEntradaSessaoAplicativo();

            AutenticacaoDTO autenticacao = new AutenticacaoDTO();
            autenticacao.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            autenticacao.setLogin(_globals.consultarLogin());
            autenticacao.setSenha(_globals.consultarSenha());
            autenticacao.setVersaoApp(_globals.consultarVersaoApp());
            // Requests the complete data, which gravarDadosAssociado expects to find keys such as
            // ListaVeiculos, Token and Autenticacao_extra in.
            autenticacao.setDadosCompletos(true);
            autenticacao.setSessaoAplicativo(sessao_aplicativo);

            String json = _gson.toJson(autenticacao);
            BusProvider.registrar(this);
            _associadoRepositorio.consultarAssociado(json);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("login", "Erro : " + e.getMessage());
        }
    }

    @Retorno
    public void retornoConsultarDadosAssociado(AssociadoEvento event) {
        try {
            esconderProgress();
            if (event.mensagemErro == null) {
                boolean sucesso = event.retornoLogin.get("Sucesso").getAsBoolean();
                retornoDados = event.retornoLogin;
                if (sucesso) {
                    gravarDadosAssociado(event.retornoLogin);
                    Toast.makeText(this, "Busca dos dados no sistema com sucesso!", Toast.LENGTH_SHORT).show();

                } else {
                    event.retornoLogin.get("VersaoApp").getAsString();

                    Toast.makeText(this, "Erro ao buscar os dados no sistema!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, String.format("Ocorreu uma falha ao efetuar Login: %s", event.mensagemErro), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //GRAVA OS DADOS DO ASSOCIADO NA CLASSE GLOBALS
    private void gravarDadosAssociado(JsonObject retorno) {

        try {
            _dadosAssociado = _gson.fromJson(retorno.get("Associado"), ClasseAssociado.class);

            JsonElement jsonArray = retorno.get("ListaVeiculos");
            // A JSON null clears the vehicle list; a missing key makes get return null and this
            // call throw.
            if (jsonArray.isJsonNull()) {
                _dadosAssociado.setListaVeiculos(null);
            } else {
                ClasseVeiculo[] objetos = _gson.fromJson(retorno.get("ListaVeiculos"), ClasseVeiculo[].class);
                // Arrays.asList gives a fixed-size list backed by the parsed array.
                listaVeiculos = Arrays.asList(objetos);
                _dadosAssociado.setListaVeiculos(listaVeiculos);

            }
            String token = retorno.get("Token").getAsString();
            _globals.gravarTokenSessaoUsuario(token);
            String chave = retorno.get("ChavePrivadaUsuario").getAsString();
            _globals.gravarChavePrivadaUsuario(chave);
            String chave_v2 = retorno.get("ChavePrivadaV2Usuario").getAsString();
            _globals.gravarChavePrivadaV2Usuario(chave_v2);
            String chave_payments = retorno.get("ChavePaymentsUsuario").getAsString();
            _globals.gravarChavePayments(chave_payments);

            // The login comes from the value read in configurarComponentesTela and the password
            // from the one stored now (a change made meanwhile stands), not from the response.
            _dadosAssociado.setLogin(_login);
            _dadosAssociado.setSenha(_globals.consultarSenha());

            _globals.gravarLogin(_login);

            // The association code stored for login comes from this reply, not from the request.
            int codigo = retorno.get("CodigoAssociacao").getAsInt();
            _globals.gravarCodigoAssociacaoLoginUsuario(codigo);
            _globals.gravarDadosUsuario(_dadosAssociado);

            ClasseAutenticacaoExtra autenticacaoExtra = _gson.fromJson(retorno.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class);
            _globals.gravarAutenticacaoExtra(autenticacaoExtra);
            // Reached only when every value above was stored.
            voltarConfiguracaoInicial(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //VALIDA OS CAMPOS DA TELA DE ALTERAR DADOS DO ASSOCIADO
    private boolean validarCampos() {
        try {
            String dddTelefone = Objects.requireNonNull(eTxtDDDTelefone.getText()).toString().replace("-", "");
            String dddCelular = Objects.requireNonNull(eTxtDDDCelular.getText()).toString().replace("-", "");
            String email = Objects.requireNonNull(eTxtDadosEmail.getText()).toString();
            String ruaAssociado = Objects.requireNonNull(eTxtRuaAssociado.getText()).toString();
            String ruaNumero = Objects.requireNonNull(eTxtRuaNumeroAssociado.getText()).toString();
            String bairro = Objects.requireNonNull(eTxtBairroAssociado.getText()).toString();
            String cidade = Objects.requireNonNull(eTxtCidadeAssociado.getText()).toString();
            if (TextUtils.isEmpty(dddTelefone)) {
                Toast.makeText(this, "Favor preencher o campo telefone!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(dddCelular)) {
                Toast.makeText(this, "Favor preencher o campo celular!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(this, "Favor preencher o campo email!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(ruaAssociado)) {
                Toast.makeText(this, "Favor preencher o campo rua!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(ruaNumero)) {
                Toast.makeText(this, "Favor preencher o campo número da rua!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(bairro)) {
                Toast.makeText(this, "Favor preencher o campo bairro!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(cidade)) {
                Toast.makeText(this, "Favor preencher o campo cidade!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (mAssociadoImagensList.size() == 0) {
                Toast.makeText(this, "Favor inserir uma foto com o comprovante de residência", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    //QUANDO VERDADEIRO, HABILITA OS CAMPOS PARA EDIÇÃO; QUANDO FALSO, VOLTA A EXIBIR
    //OS DADOS CADASTRAIS E OS BOTÕES DE SENHA E DOCUMENTOS
    public void voltarConfiguracaoInicial(Boolean modoEditavel) {
        try {
            if (modoEditavel) {
                botaoAlterarSenha.setVisibility(View.GONE);
                botaoVisualizarDocumentos.setVisibility(View.GONE);
                btnPesquisarCep.setVisibility(View.VISIBLE);
                layoutFotos.setVisibility(View.VISIBLE);

                eTxtDDDTelefone.setEnabled(true);
                eTxtDDDTelefone.setFocusableInTouchMode(true);
                eTxtBairroAssociado.setEnabled(true);
                eTxtCEPAssociado.setEnabled(true);
                eTxtDadosEmail.setEnabled(true);
                eTxtRuaAssociado.setEnabled(true);
                eTxtCidadeAssociado.setEnabled(true);
                eTxtDDDCelular.setEnabled(true);
                eTxtRuaNumeroAssociado.setEnabled(true);
                btnEditAvatar.setClickable(false);
            } else {
                botaoAlterarDados.setText("Alterar Dados");
                botaoAlterarSenha.setVisibility(View.VISIBLE);
                botaoVisualizarDocumentos.setVisibility(View.VISIBLE);
                layoutFotos.setVisibility(View.GONE);
                btnPesquisarCep.setVisibility(View.GONE);

                eTxtDDDTelefone.setEnabled(false);
                eTxtBairroAssociado.setEnabled(false);
                eTxtCEPAssociado.setEnabled(false);
                eTxtDadosEmail.setEnabled(false);
                eTxtRuaAssociado.setEnabled(false);
                eTxtCidadeAssociado.setEnabled(false);
                eTxtDDDCelular.setEnabled(false);
                eTxtRuaNumeroAssociado.setEnabled(false);
                btnEditAvatar.setClickable(true);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao reconfigurar tela", Toast.LENGTH_SHORT).show();
        }
    }

    //PASSA A IMAGEM DO AVATAR EM BASE64 PARA O SGA VIA API
    private void gravarAvatarSGA(String imagemAvatarBase64) {
        try {
            imagemAvatarDTO.setLogin(_globals.consultarLogin());
            imagemAvatarDTO.setSenha(_globals.consultarSenha());
            imagemAvatarDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            // Base64.DEFAULT ends each line with a newline; removing it sends one unbroken string.
            imagemAvatarDTO.setImagemBase64(imagemAvatarBase64.replace("\n", ""));
            imagemAvatarDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            // Registered before the request so the reply reaches retornoGravarAvatarAssociado.
            BusProvider.registrar(this);
            _associadoRepositorio.gravarImagemAvatarAssociado(imagemAvatarDTO);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // RETORNO DA GRAVAÇÃO DA IMAGEM DE PERFIL NO SGA
    @Retorno
    public void retornoGravarAvatarAssociado(AlterarAvatarEvento event) {
        try {
            // The progress dialog closes on every reply. On success, this stores the new token
            // and URL, saves the user and reloads the avatar. Of the unsuccessful replies, only a
            // "Token inválido" message is shown.
            progressDialog.dismiss();
            if (event.mensagemErro == null) {
                if (event.retornoAlterarAvatar.get("Sucesso").getAsBoolean()) {
                    _globals.gravarTokenSessaoUsuario(event.retornoAlterarAvatar.get("Token").getAsString());
                    // toString on a string JsonElement keeps its JSON quotes; carregaAvatarUsuario
                    // strips them before loading the URL.
                    _dadosAssociado.setUrlAvatar(event.retornoAlterarAvatar.get("UrlAvatar").toString());
                    _globals.gravarDadosUsuario(_dadosAssociado);
                    carregaAvatarUsuario();


                } else if (event.retornoAlterarAvatar.get("msg").toString().contains("Token inválido")) {
                    Toast.makeText(this, event.retornoAlterarAvatar.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else if (event.mensagemErro.contains("token")) {

                progressDialog.dismiss();
                Toast.makeText(this, event.retornoAlterarAvatar.get("msg").toString(), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }

    }

    // TRATA A IMAGEM RETORNADA DA CAMERA OU DA GALERIA, PARA O AVATAR OU PARA O COMPROVANTE
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (mTipoFoto) {
            case 1:
                // The saving text and the toast appear for both avatar sources, before the request
                // code is checked.
                txtProgress.setText(getResources().getString(R.string.progress_salvando));
                Toast.makeText(this, "Avatar retornado!", Toast.LENGTH_SHORT).show();
                //FOTO DA CAMERA
                if (requestCode == CAMERA_REQUEST) {

                    try {

                        // Without an output file the camera returns only a thumbnail bitmap in the
                        // data extra, so the avatar made from the camera is that small image.
                        Bitmap bitmap_Camera = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap_Camera.compress(Bitmap.CompressFormat.JPEG, 45, baos);
                        base64Avatar = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        // retornoGravarAvatarAssociado dismisses this dialog on every reply.
                        progressDialog.show();
                        gravarAvatarSGA(base64Avatar);
                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

                // CARREGA A IMAGEM GALERIA
                else if (requestCode == GALLERY_REQUEST) {

                    try {

                        Uri selectedimage = data.getData();
                        // The gallery branch decodes the full picture through MediaStore, so it
                        // can be much larger than the camera thumbnail before compression.
                        Bitmap bitmap_Galeria = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedimage);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap_Galeria.compress(Bitmap.CompressFormat.JPEG, 45, baos);
                        base64Avatar = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        progressDialog.show();

                        gravarAvatarSGA(base64Avatar);


                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }
                break;
            case 2:
                // A gallery proof picture is decoded straight from its content stream and goes
                // through criarObjImagem without the normalize step used for camera pictures.
                if (requestCode == GALLERY_REQUEST) {

                    try {

                        Uri uri = data.getData();


                        Bitmap bitmap_Galeria = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        ClasseArquivo arquivo_Galeria = criarObjImagem(bitmap_Galeria);
                        gravarImagemNaLista(arquivo_Galeria);
                        mImagensSolicitanteRecycler.getAdapter().notifyDataSetChanged();
                        mBtnAdicionarImagens.hide();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, "Comprovante gerado!", Toast.LENGTH_SHORT).show();
                    // Edit mode is reapplied before adding the picture, so the photo grid and
                    // fields are visible when it appears.
                    voltarConfiguracaoInicial(true);
                    salvarImagem();
                }
                break;
        }

    }

    /**
     * Requires both read-storage and camera permission before offering gallery or camera for the
     * proof image; if either is missing it requests them and returns, and the user must tap again.
     * Both choices set mTipoFoto to 2.
     */
    public void onClickBtnAdcionarImagemAutoCadastro(View view) {
        try {
            if (!verificarPermissoes()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Selecione uma opção");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

            arrayAdapter.add("Abrir galeria");
            arrayAdapter.add("Tirar foto");

            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                // The pick result arrives later on the main thread, so mTipoFoto
                                // is set in time even after this call.
                                startActivityForResult(intent, GALLERY_REQUEST);
                                // The picture goes to the proof image, whatever an earlier choice set.
                                mTipoFoto = 2;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 1:
                            try {
                                mTipoFoto = 2;
                                // createImageFile can return null after its own toast; the camera
                                // request is then made with a null file.
                                mUltimaFotoFile = createImageFile();
                                // SHOOT_PIC is the request code that onActivityResult later sends
                                // to salvarImagem.
                                utilsMobile.requisitarAberturaDaCamera(DadosAssociadoActivity.this, SHOOT_PIC, mUltimaFotoFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Falha ao abrir camera." + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void itemClicked(ClasseArquivo item) {
        try {
            mAssociadoImagensList.clear();
            mImagensSolicitanteRecycler.getAdapter().notifyDataSetChanged();
            mBtnAdicionarImagens.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao excluir o veículo!", Toast.LENGTH_LONG).show();
        }
    }

    private File createImageFile() throws IOException {
        // Builds a prefix from the masked CPF text plus the current date and time, and lets
        // createTempFile add random characters and the .jpg suffix in diretorioArmazenamento.
        // mkdir creates only the last level of the path. Any failure shows a toast and returns
        // null.
        try {
            String cpf_usuario = txtDadosCPFAssociado.getText().toString() + UtilsMobile.getDataHoraAtualFormatoArquivo();
            String nome_formatado = UtilsMobile.montarNomeArquivoFormatoEscrita("img", getString(R.string.tipo_arquivo_imagem_documento), cpf_usuario, ".jpg");

            if (!diretorioArmazenamento.exists()) {
                diretorioArmazenamento.mkdir();
            }

            return File.createTempFile(nome_formatado, ".jpg", diretorioArmazenamento);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao criar o arquivo de imagem!", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    // converte dp em pixel
    public int convertDpToPixel(int dp) throws Exception {
        Resources resource = getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    //CONFIGURA A TELA CONSULTA SE O BOTÃO DE ALTERAÇÃO DE DADOS DO ASSOCIADO DEVERÁ APARECER OU NÃO
    public void verificarBotaoAlterarDados() {
        try {
            if (_globals.consultarDadosAssociacao().isUtilizaEditarDadosAssociado()) {
                botaoAlterarDados.setVisibility(View.VISIBLE);
            } else {
                botaoAlterarDados.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes dots and hyphens from the CEP and accepts only an 8-character result, which
     * fomataCep then formats: 01.310-100 becomes 01310100 before formatting. Any other length
     * hides the progress and shows a format toast without a request.
     */
    public void buscaEndereco() {
        try {
            mostrarProgress();
            String cep = eTxtCEPAssociado.getEditableText().toString().replace(".", "").replace("-", "");
            if ((cep.length() == 8) || (cep.contains("-") && cep.length() == 9)) {
                if (!cep.contains("-")) {
                    cep = UtilsMobile.fomataCep(cep);
                }
            } else {
                Toast.makeText(this, "Formato do Cep errado!", Toast.LENGTH_SHORT).show();
                esconderProgress();
                return;
            }

            // Registered before the request so the reply reaches retornoBuscaEnderecoPorCEP.
            BusProvider.registrar(this);
            _associadoRepositorio.buscarEnderecoPeloCEP(cep);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao requisitar busca de endereço pelo CEP. ", Toast.LENGTH_LONG).show();
        }
    }


    @Retorno
    public void retornoBuscaEnderecoPorCEP(BuscarEnderecoEvento event) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(event.retornoEndereco).getAsJsonObject();
            EnderecoDTO enderecoDTO = new Gson().fromJson(jsonObject, EnderecoDTO.class);
            preencheEndereco(enderecoDTO);
            Toast.makeText(this, "Endereço preenchido com sucesso!", Toast.LENGTH_SHORT).show();
        } catch (JsonSyntaxException jss) {
            Toast.makeText(this, "A consulta não retornou dados válidos.", Toast.LENGTH_LONG).show();
            esconderProgress();
        } catch (Exception e) {
            e.printStackTrace();
            esconderProgress();
            Toast.makeText(this, "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!", Toast.LENGTH_LONG).show();
        } finally {
            esconderProgress();
        }
    }

    private void preencheEndereco(EnderecoDTO enderecoDTO) {
        try {
            eTxtRuaAssociado.setText(enderecoDTO.getLogradouro());
            eTxtBairroAssociado.setText(enderecoDTO.getBairro());
            // The city field is filled from the Localidade value of the reply.
            eTxtCidadeAssociado.setText(enderecoDTO.getLocalidade());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Erro ao preencher endereço!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {

        try {
            int resource_id = view.getId();
            if (resource_id == botao_minimizar.getId()) {
                onBackPressed();
            } else if (resource_id == botaoAlterarSenha.getId()) {

                startActivity(new Intent(this, AlterarSenhaActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

            } else if (resource_id == botaoVisualizarDocumentos.getId()) {

                startActivity(new Intent(this, DocumentosActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);

            } else if (resource_id == botaoAlterarDados.getId()) {

                alterarDadosUsuario();

            } else if (resource_id == btnEditAvatar.getId()) {

                alterarAvatar();

            } else if (resource_id == btnPesquisarCep.getId()) {
                buscaEndereco();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //AVISA QUE O ESTADO DA TELA FOI RESTAURADO
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only shows a toast; the picture state is read back earlier, in onCreate.
        super.onRestoreInstanceState(savedInstanceState);
        Toast.makeText(getApplicationContext(), "O app foi restaurado com sucesso!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("tipoFoto", mTipoFoto);
            outState.putString("arquivo", new Gson().toJson(mUltimaFotoFile));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Erro ao salvar estado atual do APP.", Toast.LENGTH_SHORT).show();
        }
    }

    //VERIFICAÇÃO DA PERMISSÃO DA CAMERA (A PARTIR DO BUILD 23)
    public boolean verificarPermissoesAplicativo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permissao = checkSelfPermission(Manifest.permission.CAMERA);
        if (permissao != PackageManager.PERMISSION_GRANTED) {
            String[] permissoes = new String[]{Manifest.permission.CAMERA};
            requestPermissions(permissoes, CAMERA_ACESS);
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_ACESS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                verificarPermissoesAplicativo();
            }
        }
    }

    /**
     * Returns true only when read-storage and camera permission are both granted. Otherwise it
     * requests all missing permissions through checkPermissions, then asks separately for
     * whichever of the two is still missing, and returns false so the caller stops.
     */
    public boolean verificarPermissoes() {
        try {

            if (verificarPermissaoParaLerArmazenamento() && verificarPermissaoParaCamera()) {
                return true;
            }
            checkPermissions();

            if (!verificarPermissaoParaLerArmazenamento()) {
                solicitarPermissaoParaLerArmazenamento();
            }

            if (!verificarPermissaoParaCamera()) {
                solicitarPermissaoCamera();
            }

            return false;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests every permission from REQUIRED_SDK_PERMISSIONS not yet granted, in one request
     * under REQUEST_CODE_ASK_PERMISSIONS.
     */
    protected void checkPermissions() {
        List<String> missingPermissions = new ArrayList<String>();
        // Check for permissions
        for (String permission : REQUIRED_SDK_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // Request for missing permissions
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]),
                    REQUEST_CODE_ASK_PERMISSIONS);

        } else {
            // All permissions granted: forward a granted result
            int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            // The forwarded result uses REQUEST_CODE_ASK_PERMISSIONS, for which
            // onRequestPermissionsResult takes no action.
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS,
                    grantResults);
        }
    }

    public boolean verificarPermissaoParaCamera() throws Exception {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean verificarPermissaoParaLerArmazenamento() throws Exception {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Prints and rethrows, so verificarPermissoes' own catch decides the outcome.
     */
    public void solicitarPermissaoParaLerArmazenamento() throws Exception {
        try {
            String[] solicitacoes = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, solicitacoes, REQUEST_CODE_ASK_PERMISSIONS);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Asks only when the permission is denied, under request code 0, which
     * onRequestPermissionsResult does not handle.
     */
    public void solicitarPermissaoCamera() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);

        }
    }


    @Override
    public void finish() {
        if (botaoAlterarDados.getTag().equals(true)) {
            alerta_alteracao();
        } else {
            super.finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling comes first, then finishAfterTransition, the slide-down
        // animation and closing the keyboard.
        super.onBackPressed();
        finishAfterTransition();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        fecharTeclado();
    }

    private void fecharTeclado() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers each time the screen becomes visible; every request method also registers
        // right before sending.
        BusProvider.registrar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden whenever the screen comes to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters when the screen is no longer visible; this call takes no argument.
        BusProvider.desRegistrar();
    }

    // mostra o ProgressBar
    public void mostrarProgress() {
        // Looks the view up by id on each call instead of holding a field for it.
        findViewById(R.id.progress_associado).setVisibility(View.VISIBLE);
    }

    // esconde ProgressBar
    public void esconderProgress() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        findViewById(R.id.progress_associado).setVisibility(View.INVISIBLE);
    }
}

/*
 * Builds and submits a Furto or Roubo notice for one member's vehicle. The member arrives
 * serialized in the fragment arguments, and onCreateView fills the owner fields and a plate
 * spinner from it. Listeners store the chosen plate, vehicle details and tipo in fields, and a tap
 * on the location row opens MapaActivity, whose result sets latitude, longitude and the address
 * text. On send, validarCampos copies the form into fields and checks them, a confirmation dialog
 * then calls enviarFurtoRoubo to post JSON through the repository, and the outcome returns over
 * the bus to retornoRepositorio.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterGridFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.dto.ClasseEntradaFurtoRouboDTO;
import br.com.norvolin.modulofurtoroubo.mapa.MapaActivity;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.repositorio.FurtoERouboRepositorio;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboEvento;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class fragmentNovoAviso extends Fragment {

    /**
     * Built once in onCreateView and reused by mostrarTelaTelefonesAssistencia, which sets a
     * freshly inflated view on it before each create.
     */
    private AlertDialog.Builder _alert;
    private Button botaoEnviarAviso;
    private AppCompatSpinner spinnerPlacas;
    private ArrayAdapter<String> _dataAdapterPlacas;
    private ProgressDialog progress;
    private Globals globals;
    private RadioGroup rbGrupoTipo;
    private ClasseAssociado _associado;
    /**
     * Written by the spinner and radio listeners and by validarCampos, then read by
     * enviarFurtoRoubo, so they hold whatever the last listener event or validation stored.
     */
    private String nome, cpf, placa, chassi, tipo;
    private String email, telefone;


    //Views
    private TextView campoNomeProprietario;
    private TextView campoCPFProprietario;
    private TextView campoVeiculo;
    private TextView campoChassi;

    //Botões de telefones de Furto e roubo
    private AppCompatTextView botaoTelefoneFurtoRoubo;
    private TextView txtLocalizacao;
    private TextView txtReferencia;
    private FurtoERouboRepositorio furtoERouboRepositorio;
    private Gson gson;
    private LinearLayout linhaLocalizacao;
    Context _context;
    private String localizacao, referencia, anoVeiculo, modeloVeiculo, marcaVeiculo;
    private AdapterGridFurtoRoubo adapterGridFurtoRoubo;
    List<ClasseFurtoRoubo> _listaFurtoRoubo;
    private FurtoRouboListner furtoRouboListner;
    /**
     * Both fields start at 0.0, so the zero check in validarCampos has a
     * number to compare before any map result arrives. 0.0 stands for "no position chosen yet".
     */
    private Double latitude = 0.0, longitude = 0.0;


    private RecyclerView _recyclerView;
    private Button btnHistorico;
    private Button btnNovoAviso;

    /**
     * Stores the member under the key "Associado"; onCreateView reads that exact key and
     * dereferences the result, so a fragment built without this method has no arguments and its
     * view creation fails.
     */
    public static fragmentNovoAviso novaInstancia(ClasseAssociado classeAssociado) {
        fragmentNovoAviso fragment = new fragmentNovoAviso();

        Bundle args = new Bundle();
        args.putSerializable("Associado", classeAssociado);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_novo_aviso_furtoroubo, container, false);
            Bundle args = getArguments();
            globals = new Globals(getActivity());
            gson = new Gson();
            _alert = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
            _context = getContext();

            // Precondition: the arguments must hold a ClasseAssociado, since getNome and getCpf
            // are called on it below without a null check.
            _associado = (ClasseAssociado) args.getSerializable("Associado");

            // The hosting context must implement FurtoRouboListner; otherwise the cast throws, the
            // catch below logs it and the fragment gets a null view.
            furtoRouboListner = (FurtoRouboListner) container.getContext();


            // One spinner dialog for the whole fragment: enviarFurtoRoubo shows it and
            // retornoRepositorio dismisses it when the bus event arrives.
            progress = new ProgressDialog(view.getContext());
            progress.setMessage("Enviando . . . ");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            //Spinner de Placas
            spinnerPlacas = view.findViewById(R.id.spinnerPlacas);

            campoNomeProprietario = view.findViewById(R.id.campoNomeProprietario);
            campoCPFProprietario = view.findViewById(R.id.campoCPFProprietario);

            //Campos de veiculo
            campoVeiculo = view.findViewById(R.id.campoVeiculo);
            campoChassi = view.findViewById(R.id.campoChassiVeiculo);

            //Localizaçao do veículo
            txtLocalizacao = view.findViewById(R.id.txtLocalizacao);

            txtReferencia = view.findViewById(R.id.txtReferenciaLocal);

            linhaLocalizacao = view.findViewById(R.id.linhaLocalizacao);

            //Selecionando o tipo (furto ou roubo)
            rbGrupoTipo = (RadioGroup) view.findViewById(R.id.rbGrupoTipo);

            //Botao de enviar aviso
            botaoEnviarAviso = view.findViewById(R.id.botaoEnviarAviso);

            //Botao dos telefones de assistencia
            botaoTelefoneFurtoRoubo = view.findViewById(R.id.txtTelefoneAssistenciaMenuInferior);

            //Grid de furto e roubo
            _recyclerView = view.findViewById(R.id.recyclerListaFurtoRoubo);

            //Carregando campos visuais
            campoNomeProprietario.setText(_associado.getNome());
            campoCPFProprietario.setText(_associado.getCpf());

            List<String> listaPlacas = new ArrayList<>();

            //Primeiro item do Spinner
            listaPlacas.add("Selecione...");

            // With a null vehicle list only the placeholder remains, which leads to the else
            // branch and its toast, with no adapter set.
            if (_associado.getListaVeiculos() != null) {
                for (int i = 0; i < _associado.getListaVeiculos().size(); i++) {
                    listaPlacas.add(_associado.getListaVeiculos().get(i).getPlaca());
                }
            }

            // Beyond the placeholder, at least one plate.
            if (listaPlacas.size() > 1) {
                // The adapter keeps the plates in the same order as getListaVeiculos, which the
                // position - 1 lookup in the listener relies on.
                _dataAdapterPlacas = new ArrayAdapter<>(Objects.requireNonNull(getActivity()).getBaseContext(), R.layout.spinner_item_layout, listaPlacas);
                spinnerPlacas.setAdapter(_dataAdapterPlacas);
                _dataAdapterPlacas.setDropDownViewResource(android.R.layout.select_dialog_item);
            } else {
                Toast.makeText(getActivity().getBaseContext(), "Ocorreu uma falha ao buscar suas informações. Efetue um novo LOGIN para continuar ou entre em contato via telefone.", Toast.LENGTH_LONG).show();
            }

            spinnerPlacas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        // Example: position 2 is the second plate added by the loop, so it reads
                        // vehicle index 1.
                        ClasseVeiculo veiculoSelecionado = _associado.getListaVeiculos().get(position - 1);

                        // The constant comes first, so a null situacao falls into the else branch
                        // instead of throwing; only vehicles whose situacao equals "ATIVO" fill
                        // the form and set placa.
                        if ("ATIVO".equals(veiculoSelecionado.getSituacao())) {
                            campoVeiculo.setText(String.format("%s-%s", veiculoSelecionado.getMarca(), veiculoSelecionado.getModelo()));
                            campoChassi.setText(veiculoSelecionado.getChassi());
                            placa = veiculoSelecionado.getPlaca();

                            //Informações adicionais do veiculo
                            anoVeiculo = veiculoSelecionado.getAno_modelo();
                            marcaVeiculo = veiculoSelecionado.getMarca();
                            modeloVeiculo = veiculoSelecionado.getModelo();
                        } else {
                            Toast.makeText(getContext(), "Veículo selecionado encontra-se INATIVO!", Toast.LENGTH_LONG).show();
                            // When the selection actually changes, resetting to 0 runs this
                            // listener again with position 0, which repeats the "---" reset and
                            // keeps placa null.
                            spinnerPlacas.setSelection(0);

                            campoVeiculo.setText("---");
                            campoChassi.setText("---");
                            // A null placa is what makes validarCampos reject the form until an
                            // active vehicle is chosen.
                            placa = null;

                            //Informações adicionais do veiculo
                            anoVeiculo = "";
                            marcaVeiculo = "";
                            modeloVeiculo = "";
                        }
                    } else {
                        campoVeiculo.setText("---");
                        campoChassi.setText("---");
                        // The placeholder branch clears only the visible fields and placa; ano,
                        // marca and modelo keep their previous values, but the null placa still
                        // blocks sending.
                        placa = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //Abre a tela de telefones de assistencia
            botaoTelefoneFurtoRoubo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mostrarTelaTelefonesAssistencia();
                }
            });

            rbGrupoTipo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Reads the group's current checked id; any id other than the two radio
                    // buttons leaves tipo unchanged.
                    int idSelecionado = rbGrupoTipo.getCheckedRadioButtonId();
                    if (idSelecionado == R.id.rbFurto) {
                        tipo = "Furto";
                    } else if (idSelecionado == R.id.rbRoubo) {
                        tipo = "Roubo";
                    }

                }
            });

            linhaLocalizacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity().getBaseContext(), "Configurando mapa, aguarde!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), MapaActivity.class);
                    // Request code 0 is sent, but onActivityResult acts only on resultCode 1 and
                    // does not check the request code.
                    startActivityForResult(intent, 0);
                }
            });

            botaoEnviarAviso.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation runs before the dialog, so the fields enviarFurtoRoubo reads are
                    // refreshed, and the notice is sent only on the positive button.
                    if (validarCampos()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(container.getContext());
                        alertDialog.setMessage("Prezado Associado, este procedimento conforme regulamento do PPA, não te exime de comparecer a Associação para apresentar as documentações necessárias no caso de Furto ou Roubo do veículo.")
                                .setTitle("Importante")
                                .setPositiveButton("Estou de acordo", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFurtoRoubo();
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Toast.makeText(container.getContext(), "Aviso de Furto ou Roubo cancelado!", Toast.LENGTH_LONG).show();
                                    }
                                });

                        alertDialog.show();
                    }
                }
            });
            return view;
        } catch (Exception e) {
            // Any failure during setup ends here and the method returns null, so the fragment
            // shows no view.
            Log.d("Erro 1:", e.getMessage());
        }
        return null;
    }


    /**
     * Asks for confirmation first; ACTION_DIAL with a tel: URI opens the dialer with the number
     * filled in, and the call is placed only by the user. "Voltar" just dismisses the dialog.
     */
    private void alertaTelefone(final String telefone) {
        try {

            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(_context);
            builder.setMessage("Deseja fazer a ligação?");

            builder.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // Create the AlertDialog
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void mostrarTelaTelefonesAssistencia() {
        try {
            // Inflated anew on every call; the three number rows and the fixed-number button start
            // hidden and each is shown only when its condition below holds.
            final View view = getLayoutInflater().inflate(R.layout.modal_telefones_assistencia, null, false);

            AppCompatTextView txtTelefone1 = view.findViewById(R.id.txt_telefone_assistencia1);
            AppCompatTextView txtTelefone2 = view.findViewById(R.id.txt_telefone_assistencia2);
            AppCompatTextView txtTelefone3 = view.findViewById(R.id.txt_telefone_assistencia3);
            AppCompatTextView txtTelefonePadrao = view.findViewById(R.id.telefone_furto_roubo_padrao);

            LinearLayoutCompat linearLigar1 = view.findViewById(R.id.linear_ligar_assistencia1);
            LinearLayoutCompat linearLigar2 = view.findViewById(R.id.linear_ligar_assistencia2);
            LinearLayoutCompat linearLigar3 = view.findViewById(R.id.linear_ligar_assistencia3);

            RelativeLayout relative1 = view.findViewById(R.id.relative_assistencia1);
            RelativeLayout relative2 = view.findViewById(R.id.relative_assistencia2);
            RelativeLayout relative3 = view.findViewById(R.id.relative_assistencia3);

            LinearLayoutCompat linearBotaoFurtoRoubo = view.findViewById(R.id.linearBotaoFurtoRoubo);

            AppCompatImageView btnFechar = view.findViewById(R.id.btnFechar);

            _alert.setView(view);

            relative1.setVisibility(View.GONE);
            relative2.setVisibility(View.GONE);
            relative3.setVisibility(View.GONE);

            linearBotaoFurtoRoubo.setVisibility(View.GONE);

            // The click listeners below call consultarDadosAssociacao again at tap time instead of
            // capturing the text shown here.
            if (!TextUtils.isEmpty(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo())) {
                txtTelefone1.setText(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo());
                linearLigar1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertaTelefone(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo());
                    }
                });

                relative1.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2())) {
                txtTelefone2.setText(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2());
                linearLigar2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertaTelefone(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2());
                    }
                });
                relative2.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3())) {
                txtTelefone3.setText(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3());
                linearLigar3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertaTelefone(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3());

                    }
                });
                relative3.setVisibility(View.VISIBLE);
            }

            // The fixed-number button depends on the first number being non-empty, not on a field
            // of its own, and it dials the literal "190" through the same confirmation as the
            // other rows.
            if (!TextUtils.isEmpty(globals.consultarDadosAssociacao().getTelefoneFurtoRoubo())) {
                txtTelefonePadrao.setText(String.format("Ligar %s", "190"));

                txtTelefonePadrao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertaTelefone("190");
                    }
                });
                linearBotaoFurtoRoubo.setVisibility(View.VISIBLE);
            }

            // Created after the view is fully configured; the reference is final so the close
            // button's listener can dismiss this specific dialog.
            final AlertDialog dialog = _alert.create();

            btnFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Copies form and member data into the fields before any check, so even a failed validation
     * overwrites them. The checks run in order (plate, map position, address text, reference,
     * tipo), and the first failure shows a toast and returns false.
     */
    public boolean validarCampos() {
        chassi = campoChassi.getText().toString();
        cpf = _associado.getCpf();
        email = _associado.getEmail();
        telefone = _associado.getTelefone();
        nome = _associado.getNome();
        localizacao = txtLocalizacao.getText().toString();
        referencia = txtReferencia.getText().toString();

        //Se o campo da placa estiver em branco, nulo ou sem seleção
        if (TextUtils.isEmpty(placa) || TextUtils.equals("Selecione...", placa)) {
            Toast.makeText(getActivity().getBaseContext(), "Favor preencher o campo PLACA.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The boxed Doubles are unboxed for the comparison; a value of exactly 0 on either axis
        // counts as no position, even when MapaActivity returned it.
        if (latitude == 0 || longitude == 0) {
            Toast.makeText(getActivity().getBaseContext(), "Favor buscar sua localização no MAPA", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Empty address text fails, and so does any text containing that phrase.
        if (TextUtils.isEmpty(localizacao) || localizacao.contains("Não foi possível")) {
            Toast.makeText(getActivity().getBaseContext(), "Favor preencher o campo LOCALIZAÇÃO.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(referencia)) {
            Toast.makeText(getActivity().getBaseContext(), "Favor preencher o campo REFERÊNCIA.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(tipo)) {
            Toast.makeText(getActivity().getBaseContext(), "Favor selecionar um TIPO de ocorrência.", Toast.LENGTH_SHORT).show();
            return false;
        }

        //Se o campos estiverem todos preenchidos
        return true;
    }


    /**
     * Builds the notice from fields last set by validarCampos and the spinner listener, wraps it
     * in the DTO with the association's Furto/Roubo email as sender and as the only copy, and
     * hands the Gson JSON to the repository. The reply arrives asynchronously on the bus, and the
     * progress dialog stays up until retornoRepositorio runs.
     */
    private void enviarFurtoRoubo() {
        try {

            ClasseFurtoRoubo furtoRoubo = new ClasseFurtoRoubo();

            furtoRoubo.setCodigoAssociacao(globals.consultarCodigoAssociacaoPadrao());
            furtoRoubo.setCpfAssociado(cpf);
            furtoRoubo.setEmailAssociado(email);
            furtoRoubo.setTelefoneAssociado(telefone);
            furtoRoubo.setNomeAssociado(nome);
            furtoRoubo.setPlacaVeiculoAssociado(placa);
            furtoRoubo.setChassi(chassi);
            furtoRoubo.setTipoOcorrencia(tipo);
            // The observation is always sent empty, since this form has no field for it.
            furtoRoubo.setObservacao("");
            furtoRoubo.setLatitude(latitude);
            furtoRoubo.setLongitude(longitude);
            furtoRoubo.setLocalizacao(localizacao);
            furtoRoubo.setReferencia(referencia);
            furtoRoubo.setAnoVeiculo(anoVeiculo);
            furtoRoubo.setModeloVeiculo(modeloVeiculo);
            furtoRoubo.setMarcaVeiculo(marcaVeiculo);
            furtoRoubo.setToken(globals.consultarDeviceToken());

            String[] copias = {globals.consultarDadosAssociacao().getEmailFurtoRoubo()};

            ClasseEntradaFurtoRouboDTO entradaFurtoRouboDTO = new ClasseEntradaFurtoRouboDTO();
            entradaFurtoRouboDTO.setFurtoRoubo(furtoRoubo);
            entradaFurtoRouboDTO.setCopias(copias);
            entradaFurtoRouboDTO.setRemetente(globals.consultarDadosAssociacao().getEmailFurtoRoubo());
            entradaFurtoRouboDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());


            progress.show();

            furtoERouboRepositorio = new FurtoERouboRepositorio(getActivity().getApplicationContext());
            // Registers before the request starts so the reply event has a receiver, even if
            // onResume's registration was dropped.
            BusProvider.registrar(this);
            furtoERouboRepositorio.enviarAvisoFurtoRoubo(gson.toJson(entradaFurtoRouboDTO));

            // Shown right after the request is queued, before any reply; success or failure is
            // reported later by retornoRepositorio.
            Toast.makeText(getActivity().getBaseContext(), "Enviando solicitação. Aguarde!", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            Toast.makeText(getActivity().getBaseContext(), "Falha ao enviar aviso!" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration follows the visible lifecycle: it is added here and removed in onPause
        // and onStop.
        BusProvider.registrar(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Deregisters a second time after onPause; any exception from it is only printed.
            BusProvider.desRegistrar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 counts. The "endereco" extra is turned to a string and parsed as JSON
        // into ClasseEndereco, so its toString must produce that JSON.
        if (resultCode == 1) {
            ClasseEndereco endereco = gson.fromJson(data.getSerializableExtra("endereco").toString(), ClasseEndereco.class);
            latitude = endereco.getLatitude();
            longitude = endereco.getLongitude();
            // Example: logradouro "A", numero "10", bairro "B", cidade "C", estado "D", cep "E"
            // gives "A, 10 - B - C/D - CEP: E".
            txtLocalizacao.setText(String.format("%s, %s - %s - %s/%s - CEP: %s", endereco.getLogradouro(), endereco.getNumero(), endereco.getBairro(), endereco.getCidade(), endereco.getEstado(), endereco.getCep()));
        }
    }

    @Retorno
    public void retornoRepositorio(FurtoRouboEvento evento) {
        try {
            // Dismissed first, so the spinner closes on every outcome, including the catch path.
            progress.dismiss();
            if (evento.mensagemErro == null) {
                if (evento.retornoFurtoRoubo.get("Sucesso").getAsBoolean()) {
                    Toast.makeText(getActivity().getBaseContext(), "Solicitaçao enviada com sucesso!!", Toast.LENGTH_LONG).show();
                    // The form is cleared before finish closes the hosting activity.
                    limparTela();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), evento.retornoFurtoRoubo.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity().getBaseContext(), evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity().getBaseContext(), "Não foi possivel recuperar os eventos de furto e roubo, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    public void limparTela() {
        try {
            // When the selection changes, the spinner listener runs with position 0 and also sets
            // placa to null.
            spinnerPlacas.setSelection(0);
            campoVeiculo.setText("---");
            campoChassi.setText("---");
            rbGrupoTipo.clearCheck();
            txtReferencia.setText("");
            txtLocalizacao.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the current _listaFurtoRoubo and binds it to the recycler; any
     * failure is only printed.
     */
    public void montarLista() {
        try {
            adapterGridFurtoRoubo = new AdapterGridFurtoRoubo(_context, _recyclerView, _listaFurtoRoubo);
            _recyclerView.setAdapter(adapterGridFurtoRoubo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by the hosting activity, whose context onCreateView casts to this type.
     */
    public interface FurtoRouboListner {
        void alterarPagina();
    }
}

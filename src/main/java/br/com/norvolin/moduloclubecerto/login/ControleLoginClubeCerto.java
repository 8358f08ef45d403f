/*
 * Runs a member login against the club service and routes the app by the answer. requisitarLogin
 * registers the controller on MeuBusProvider and asks RepositorioClubeCerto to log in. The answer
 * comes back as a LoginEvento to retornoLogin, which leaves the bus, parses the JSON and hands the
 * user list to processarRetornoLogin. That step drops inactive records, stores the records (and,
 * when one is chosen, the company) in GlobalsClubeCerto, and opens the main screen or the company
 * selection screen before calling the listener's success callback. The error paths in the login
 * flow end in the listener's error callback.
 */
package br.com.norvolin.moduloclubecerto.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.norvolin.moduloclubecerto.dominio.ClasseEmpresaClubeCerto;
import br.com.norvolin.moduloclubecerto.dominio.ClasseUsuarioClubeCerto;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.principal.PrincipalClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.repositorio.RepositorioClubeCerto;
import br.com.norvolin.moduloclubecerto.repositorio.eventos.LoginEvento;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;
import br.com.norvolin.moduloclubecerto.util.MeuBusProvider;
import br.com.norvolin.moduloclubecerto.util.Retorno;
import br.com.norvolin.moduloclubecerto.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class ControleLoginClubeCerto {

    Context mContext;
    protected GlobalsClubeCerto globalsClubeCerto;
    private ClasseUsuarioClubeCerto usuario;
    protected ArrayList<ClasseUsuarioClubeCerto> usuarioRegristros;
    private EntradaLoginClubeCertoDTO loginDTO;
    private RepositorioClubeCerto repositorioClubeCerto;

    private String mensagemDialog;
    private ProgressDialog mProgressDialog;

    private AutenticacaoClubeCertoListner mAutenticacaoClubeCertoListner;
    /**
     * Association code given by the caller. When it is non-empty, it picks the company directly
     * and the app version is cleared from the request.
     */
    String mCodigoAssociacao;
    /**
     * Class of the screen that created the controller, set in the constructor. Its name is sent to
     * the main screen as the PathLogin extra.
     */
    private Class mClassDestinoLogout;

    /**
     * Builds every collaborator up front. An exception here is only printed and shown as a toast,
     * so the fields after the failing step stay null.
     */
    public ControleLoginClubeCerto(Context context, String codigoAssociacao, AutenticacaoClubeCertoListner autenticacaoClubeCertoListner) {
        try {
            mContext = context;
            globalsClubeCerto = new GlobalsClubeCerto(mContext);
            mCodigoAssociacao = codigoAssociacao;
            usuario = new ClasseUsuarioClubeCerto();
            loginDTO = new EntradaLoginClubeCertoDTO();
            mensagemDialog = "Realizando login...";
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mensagemDialog);
            mProgressDialog.setCancelable(false);
            repositorioClubeCerto = new RepositorioClubeCerto(mContext);
            mAutenticacaoClubeCertoListner = autenticacaoClubeCertoListner;
            // The calling screen's own class is the logout destination unless
            // setmClassDestinoLogout is called later.
            setmClassDestinoLogout(context.getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Erro ao criar classe de autenticação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the login response. Any failure goes to the listener's error callback: an error
     * message on the event, success false, missing JSON keys or a parse exception. Success false
     * (the club has no record of the CPF) also opens the club's sign-up page first.
     */
    @Retorno
    public void retornoLogin(LoginEvento loginEvento) {
        try {
            // The answer has come: the controller leaves the bus, which would otherwise keep it and
            // its screen.
            MeuBusProvider.desRegistrar(this);
            if (loginEvento.mensagemErro == null) {
                JSONObject jsonObject = new JSONObject(loginEvento.retornoLogin);
                if (jsonObject.getBoolean("success")) {
                    usuarioRegristros = new ArrayList<>();
                    final Gson gson = new Gson();
                    final String usuarios = jsonObject.getString("Usuario");
                    // Usuario holds a JSON array as a string, so Gson parses it a second time into
                    // the user list. The empty list created just before is replaced.
                    usuarioRegristros = gson.fromJson(usuarios, new TypeToken<ArrayList<ClasseUsuarioClubeCerto>>() {
                    }.getType());
                    processarRetornoLogin();


                } else {
                    // The club has no record of the member: its sign-up page opens.
                    navegarParaTelaLogin();
                    // The server's msg text reaches the error callback after the sign-up page has
                    // been started.
                    mAutenticacaoClubeCertoListner.onAutenticacaoClubeCertoConcluidaComErro(jsonObject.getString("msg"));
                }
            } else
                mAutenticacaoClubeCertoListner.onAutenticacaoClubeCertoConcluidaComErro(loginEvento.mensagemErro);
        } catch (Exception ex) {
            ex.printStackTrace();
            mAutenticacaoClubeCertoListner.onAutenticacaoClubeCertoConcluidaComErro(ex.getMessage());
        }
    }

    /**
     * Sends the login request, whose answer reaches retornoLogin as a LoginEvento on the bus.
     * Registration comes before the repository call, because an unregistered controller cannot
     * receive the reply. With an association code, the DTO's app version is set to null before
     * sending.
     */
    public void requisitarLogin(EntradaLoginClubeCertoDTO entradaLoginClubeCertoDTO) {
        try {

            if (!Utils.estaNuloOuVazio(mCodigoAssociacao)) {
                entradaLoginClubeCertoDTO.setVersaoApp(null);
            }

            MeuBusProvider.registrar(this);
            repositorioClubeCerto.efetuarLogin(entradaLoginClubeCertoDTO);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Erro ao requisitar login!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps only records whose ativo is exactly "1"; null or any other value is removed. The index
     * steps back after each removal because the next record shifts into the same slot. With
     * [active, inactive, inactive], i=1 removes the second record, and the third moves to index 1.
     * Then i drops to 0 and the loop's i++ checks index 1 again.
     */
    private void removerEmpresasInativas() {
        try {
            for (int i = 0; i < usuarioRegristros.size(); i++) {
                if (!TextUtils.equals(usuarioRegristros.get(i).getAtivo(), "1")) {
                    usuarioRegristros.remove(i);
                    i--;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses where the logged-in user goes. With an association code, the record for that company
     * is used whatever the list size. Without one, the count decides: none is an error, and one
     * goes straight to the main screen with its company stored. With more than one, only the
     * records are stored and the selection screen opens. Any exception reaches the error callback
     * prefixed with "Não foi possível realizar login: ".
     */
    private void processarRetornoLogin() {
        try {
            // Remove todas as empresas inativas da lista de usuários.
            removerEmpresasInativas();

            // Com código de associação informado, usa a empresa correspondente a ele.
            if (!Utils.estaNuloOuVazio(mCodigoAssociacao)) {
                ClasseEmpresaClubeCerto empresa = getEmpresaPeloCodigoExterno(mCodigoAssociacao);

                globalsClubeCerto.gravarRegistrosUsuario(usuarioRegristros);
                globalsClubeCerto.gravarLoginEmpresa(empresa);
                navegarParaTelaPrincipal();

                mAutenticacaoClubeCertoListner.onAutenticacaoClubeCertoConcluidaComSucesso();

                // Returning here skips the count-based branches and the success callback further
                // down, so the listener is told once.
                return;
            }

            if (usuarioRegristros.size() == 0) {
                throw new Exception("Não existe nenhuma empresa cadastrada para: ");
            } else if (usuarioRegristros.size() == 1) {
                ClasseUsuarioClubeCerto usuario = usuarioRegristros.get(0);

                if (!TextUtils.equals(usuario.getAtivo(), "1"))
                    throw new Exception("Usuário está inativo no sistema.");

                globalsClubeCerto.gravarRegistrosUsuario(usuarioRegristros);
                globalsClubeCerto.gravarLoginEmpresa(usuario.getEmpresa());
                navegarParaTelaPrincipal();

            } else {

                globalsClubeCerto.gravarRegistrosUsuario(usuarioRegristros);
                navegarParaTelaDeSelecaoEmpresas();
            }

            mAutenticacaoClubeCertoListner.onAutenticacaoClubeCertoConcluidaComSucesso();

        } catch (Exception ex) {
            ex.printStackTrace();
            mAutenticacaoClubeCertoListner.onAutenticacaoClubeCertoConcluidaComErro("Não foi possível realizar login: " + ex.getMessage());
        }
    }

    /**
     * Returns the company of the first record whose company code equals the given code, compared
     * with null-tolerant TextUtils.equals. If that matching record is inactive, the method throws
     * instead of searching further. With no match it throws, naming the code.
     */
    private ClasseEmpresaClubeCerto getEmpresaPeloCodigoExterno(String strCodigoExterno) throws Exception {

        for (int i = 0; i < usuarioRegristros.size(); i++) {

            if (TextUtils.equals(usuarioRegristros.get(i).getEmpresa().getCodigo(), strCodigoExterno)) {

                if (!TextUtils.equals(usuarioRegristros.get(i).getAtivo(), "1"))
                    throw new Exception("Usuário inativo no sistema.");

                return usuarioRegristros.get(i).getEmpresa();
            }
        }

        throw new Exception("Não foi encontrado nenhuma empresa com o código " + strCodigoExterno);
    }

    /**
     * Starts the main screen with two extras: the logout destination's class name and the
     * association code, which may be null. If no destination class is set, getName fails and only
     * a toast is shown.
     */
    private void navegarParaTelaPrincipal() {
        try {
            Intent intent = new Intent(mContext, PrincipalClubeCertoActivity.class);
            intent.putExtra("PathLogin", getmClassDestinoLogout().getName());
            intent.putExtra("CodigoAssociacaoClubeCerto", mCodigoAssociacao);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Erro ao navegar para tela principal!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the web sign-up page. It is used when the server answers success false.
     */
    private void navegarParaTelaLogin() {
        try {
            Intent intent = new Intent(mContext, WebViewClubeCertoActivity.class);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Erro ao navegar para tela principal!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the company selection screen. It is called only after processarRetornoLogin has stored
     * the user records.
     */
    private void navegarParaTelaDeSelecaoEmpresas() {
        try {
            Intent intent = new Intent(mContext, SelecionarEmpresaClubeCertoActivity.class);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Erro ao navegar para tela de seleção de empresas!", Toast.LENGTH_LONG).show();
        }
    }

    public Class getmClassDestinoLogout() {
        return mClassDestinoLogout;
    }

    public void setmClassDestinoLogout(Class mClassDestinoLogout) {
        this.mClassDestinoLogout = mClassDestinoLogout;
    }
}

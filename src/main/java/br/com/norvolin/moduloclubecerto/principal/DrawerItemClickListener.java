/*
 * Handles taps on the navigation drawer of the club's main area. The listener closes the drawer,
 * then dispatches by menu item id to the user data, company selection, virtual card or logout
 * action. Logout clears the session through GlobalsClubeCerto, reopens the login screen whose
 * class name is stored there, and finishes the current activity. Each navigation step catches its
 * own exceptions and reports them with a short toast, so a failed tap never propagates to the
 * drawer.
 */
package br.com.norvolin.moduloclubecerto.principal;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.norvolin.moduloclubecerto.R;
import br.com.norvolin.moduloclubecerto.estabelecimento.CartaoVirtualClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.estabelecimento.DadosUsuarioClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.login.SelecionarEmpresaClubeCertoActivity;
import br.com.norvolin.moduloclubecerto.util.GlobalsClubeCerto;

import com.google.android.material.navigation.NavigationView;

public class DrawerItemClickListener implements NavigationView.OnNavigationItemSelectedListener {

    private Activity mActivity;
    private DrawerLayout mDrawerLayout;
    private GlobalsClubeCerto globalsClubeCerto;


    public DrawerItemClickListener(Activity context, DrawerLayout drawerLayout) {
        mActivity = context;
        mDrawerLayout = drawerLayout;
        globalsClubeCerto = new GlobalsClubeCerto(mActivity);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        try {
            mDrawerLayout.closeDrawers();
            if (menuItem.getItemId() == R.id.drawer_item_meus_dados) {
                onClickBtnMeusDados();
            } else if (menuItem.getItemId() == R.id.drawer_item_selecionar_empresa) {
                navegarParaTelaDeSelecaoEmpresa();
            } else if (menuItem.getItemId() == R.id.drawer_item_sair) {
                onClickBtnSair();
            } else if (menuItem.getItemId() == R.id.drawer_item_cartao) {
                onClickBtnCartao();
            } else {
                Toast.makeText(mActivity,
                        "Não foi possível recuperar qual foi o menu clicado.",
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception e) {
            Toast.makeText(mActivity,
                    "Falha ao navegar para tela selecionada.",
                    Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }


        return false;
    }

    private void onClickBtnCartao() {
        try {
            Intent intent = new Intent(mActivity, CartaoVirtualClubeCertoActivity.class);
            mActivity.startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "Erro ao navegar para tela de visualização do cartão.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The order matters here. The session is cleared first and the login screen is started next.
     * Only then does this activity finish, so pressing back does not return to it. The activity
     * finishes even when no login path was stored and nothing new opened.
     */
    private void onClickBtnSair() {
        try {
            new GlobalsClubeCerto(mActivity).executarLogoutDoUsuario();
            navegarParaTelaDeLogin();
            mActivity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "Erro ao executar Logout do usuário.", Toast.LENGTH_SHORT).show();
        }
    }

    private void navegarParaTelaDeSelecaoEmpresa() {
        try {
            Intent intent = new Intent(mActivity, SelecionarEmpresaClubeCertoActivity.class);
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "Erro ao navegar para tela de seleção de empresa.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The extra try wraps a call that already catches its own exceptions, so its toast text is
     * reached only if the inner handler itself fails.
     */
    private void onClickBtnMeusDados() {
        try {
            navegarParaTelaDeDadosDeDadosUsuario();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "Erro ao executar logof do usuário.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored login screen's class name and starts that class through Class.forName. A
     * null or empty path opens nothing, and a name that cannot be loaded ends in the toast.
     * CLEAR_TOP removes activities stacked above an existing instance of that screen, and NEW_TASK
     * lets it start from outside the current task.
     */
    private void navegarParaTelaDeLogin() {
        try {
            String caminhoLogin = globalsClubeCerto.consultarPathLogin();
            if (caminhoLogin != null && !caminhoLogin.isEmpty()) {
                Intent intent = new Intent(mActivity, Class.forName(caminhoLogin));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "Erro ao navegar para tela de login.", Toast.LENGTH_SHORT).show();
        }
    }

    private void navegarParaTelaDeDadosDeDadosUsuario() {
        try {
            Intent intent = new Intent(mActivity, DadosUsuarioClubeCertoActivity.class);
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mActivity, "Erro ao navegar para tela de login.", Toast.LENGTH_SHORT).show();
        }
    }
}

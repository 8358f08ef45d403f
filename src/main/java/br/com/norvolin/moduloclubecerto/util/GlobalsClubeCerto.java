package br.com.norvolin.moduloclubecerto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.norvolin.moduloclubecerto.dominio.ClasseEmpresaClubeCerto;
import br.com.norvolin.moduloclubecerto.dominio.ClasseUsuarioClubeCerto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * What the discount club keeps: the member's records, the company logged into and the screen to go
 * back to at logout. It keeps them in preferences of its own, so the app's ("PathLogin" among them)
 * are never written over.
 */
public class GlobalsClubeCerto {
    private SharedPreferences _sharedPref;
    private SharedPreferences.Editor _editor;
    private Gson _gson;

    public GlobalsClubeCerto(Context context) {
        _sharedPref = context.getSharedPreferences("ClubeCerto", Context.MODE_PRIVATE);
        _editor = _sharedPref.edit();
        _gson = new Gson();
    }

    public void gravarRegistrosUsuario(ArrayList<ClasseUsuarioClubeCerto> registros) {
        _editor.putString("RegistrosUsuario", _gson.toJson(registros));
        _editor.apply();
    }

    public ArrayList<ClasseUsuarioClubeCerto> consultarRegistrosUsuario() {
        ArrayList<ClasseUsuarioClubeCerto> registros = null;
        try {
            registros = _gson.fromJson(_sharedPref.getString("RegistrosUsuario", ""), new TypeToken<ArrayList<ClasseUsuarioClubeCerto>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return registros == null ? new ArrayList<ClasseUsuarioClubeCerto>() : registros;
    }

    public void gravarLoginEmpresa(ClasseEmpresaClubeCerto empresa) {
        _editor.putString("LoginEmpresa", _gson.toJson(empresa));
        _editor.apply();
    }

    public ClasseEmpresaClubeCerto consultarLoginEmpresa() {
        return _gson.fromJson(_sharedPref.getString("LoginEmpresa", ""), ClasseEmpresaClubeCerto.class);
    }

    /**
     * The member's record at the company logged into; null when there is none.
     */
    public ClasseUsuarioClubeCerto consultarUsuarioLogado() {
        ClasseEmpresaClubeCerto empresa = consultarLoginEmpresa();
        for (ClasseUsuarioClubeCerto registro : consultarRegistrosUsuario()) {
            if (empresa != null && TextUtils.equals(registro.getEmpresa().getCodigo(), empresa.getCodigo())) {
                return registro;
            }
        }
        return null;
    }

    public void gravarPathLogin(String pathLogin) {
        _editor.putString("PathLogin", pathLogin);
        _editor.apply();
    }

    public String consultarPathLogin() {
        return _sharedPref.getString("PathLogin", "");
    }

    /**
     * Forgets the records and the company; the path back stays, as the logout goes there next.
     */
    public void executarLogoutDoUsuario() {
        _editor.remove("RegistrosUsuario");
        _editor.remove("LoginEmpresa");
        _editor.apply();
    }
}

package br.com.norvolin.modulofinanceiro.util;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaMeusCartoes;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers of the financial module.
 */
public class UtilsLib {

    /**
     * A date from the server ("yyyy-MM-dd", with or without the time) as "dd/MM/yyyy"; a value
     * already in that form is kept, and one that can't be read gives "".
     */
    public static String formatarData(String data) {
        try {
            if (data.matches("\\d{2}/\\d{2}/\\d{4}")) {
                return data;
            }
            SimpleDateFormat entrada = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            entrada.setLenient(false);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(entrada.parse(data.substring(0, 10)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Who asks, as the card requests send it (FinanceiroActivity.consultarMeusCartoes), to which a
     * screen adds its own fields.
     */
    public static JsonObject entradaAssociado(Globals globals) {
        ClasseAssociado associado = globals.consultarDadosUsuario();
        ClasseEntradaMeusCartoes entrada = new ClasseEntradaMeusCartoes();
        entrada.setCodigoMobile(String.valueOf(globals.consultarCodigoAssociacaoLoginUsuario()));
        entrada.setIdAssociado(associado.getId_associado());
        entrada.setLogin(associado.getLogin());
        entrada.setSenha(associado.getSenha());
        entrada.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        return new Gson().toJsonTree(entrada).getAsJsonObject();
    }

    /**
     * The toolbar of a screen opened over another: its title and the arrow that closes it.
     */
    public static void configurarToolbarModal(final AppCompatActivity activity, String titulo) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.cor_primaria));
        Toolbar toolbar = activity.findViewById(R.id.toolbar_modal);
        activity.setSupportActionBar(toolbar);
        ((AppCompatTextView) activity.findViewById(R.id.text_title_activity_modal)).setText(titulo);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}

package br.com.norvolin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.norvolin.genericos.util.Globals;

/**
 * The app's start here: with the stand-in server up, opens the manifest's launcher activity under
 * Robolectric as a user opens the app, waits until the association has loaded and prints what the
 * first screen shows. Started by the README's command (main runs this class through JUnitCore);
 * its name keeps it out of the test run.
 */
public class Abertura extends TesteBase {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result resultado = JUnitCore.runClasses(Abertura.class);
        resultado.getFailures().forEach(falha -> System.out.println(falha.getTrace()));
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void abrirOAplicativo() throws Exception {
        Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> tela = Class.forName(lancador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity atividade = Robolectric.buildActivity(tela, lancador).setup().get();
        esperar(() -> new Globals(atividade).consultarDadosAssociacao() != null
                && !atividade.findViewById(R.id.progress_mensagem).isShown());

        System.out.println("Tela: " + tela.getName());
        imprimir(atividade.getWindow().getDecorView());
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("Diálogo aberto sobre ela:");
            imprimir(dialogo.getWindow().getDecorView());
        }
    }

    private static void imprimir(View vista) {
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        } else if (vista instanceof EditText) {
            System.out.println("  [campo] " + ((EditText) vista).getHint());
        } else if (vista instanceof Button) {
            System.out.println("  [botão] " + ((Button) vista).getText());
        } else if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
    }
}

package br.com.norvolin.modulologin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.R;
import br.com.norvolin.TesteBase;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulologin.controllers.LoginActivity;

/**
 * The app as a user opens it: location allowed and known, the launcher's Intent, the login typed.
 */
public abstract class Lancador extends TesteBase {

    protected static LoginActivity abrirApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The permissions the app asks for, allowed; Picasso's provider, which the manifest declares, started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-19.9245);
        local.setLongitude(-43.9352);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        Intent lancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lancador).setup().get();
        esperar(() -> new Globals(app).consultarDadosAssociacao() != null && !login.findViewById(R.id.progress_login).isShown());
        return login;
    }

    /** Opens the form with "Entrar", types the login and the password and taps "Entrar". */
    protected static void digitarLogin(LoginActivity login, String cpf, String senha) {
        if (!login.findViewById(R.id.linearCamposFormulario).isShown()) {
            login.findViewById(R.id.botaoEntrar).performClick();
        }
        ((TextView) login.findViewById(R.id.txtLogin)).setText(cpf);
        ((TextView) login.findViewById(R.id.txtSenhaLogin)).setText(senha);
        login.findViewById(R.id.botaoLogin).performClick();
    }

    /** The next screen the activity starts, once the server has answered. */
    protected static Intent proximaTela(Activity tela) {
        Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    /** Runs the main looper for a while, as time passes on the screen. */
    protected static void aguardar(long milissegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(milissegundos));
    }

    /** Opens the app, logs in and opens the home screen with the Intent the login starts. */
    protected static <T extends Activity> T entrarNaPrincipal(Class<T> principal, String cpf, String senha) {
        LoginActivity login = abrirApp();
        digitarLogin(login, cpf, senha);
        return Robolectric.buildActivity(principal, proximaTela(login)).setup().get();
    }
}

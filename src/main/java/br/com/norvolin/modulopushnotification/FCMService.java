package br.com.norvolin.modulopushnotification;

import android.content.Context;

import br.com.norvolin.genericos.util.Globals;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push service (Firebase Messaging). Built by the login with its context, it asks
 * Firebase for the device token and stores it; Firebase also hands a renewed token to onNewToken.
 * Where Firebase can't give a token (no Firebase configuration), the stored one is kept.
 */
public class FCMService extends FirebaseMessagingService {

    public FCMService() {
    }

    public FCMService(Context context) {
        try {
            final Globals globals = new Globals(context);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> tarefa) {
                    if (tarefa.isSuccessful() && tarefa.getResult() != null) {
                        globals.gravarDeviceToken(tarefa.getResult());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            new Globals(this).gravarDeviceToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

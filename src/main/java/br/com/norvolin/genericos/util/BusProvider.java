package br.com.norvolin.genericos.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. Screens register themselves and the repositories post one event a request;
 * each registered object's @Retorno methods whose parameter accepts the event are called on the
 * main thread.
 */
public final class BusProvider {

    private static final List<Object> _registrados = new CopyOnWriteArrayList<>();
    private static final Handler _handler = new Handler(Looper.getMainLooper());

    private BusProvider() {
    }

    /**
     * Registering an object twice changes nothing.
     */
    public static void registrar(Object objeto) {
        for (Object registrado : _registrados) {
            if (registrado == objeto) {
                return;
            }
        }
        _registrados.add(objeto);
    }

    /**
     * Removes the registrations of the class that calls it (inner classes count as their outer
     * class), so a screen that stops never takes the next screen's registration with it.
     */
    public static void desRegistrar() {
        String chamador = classeExterna(new Throwable().getStackTrace()[1].getClassName());
        for (Object registrado : _registrados) {
            if (classeExterna(registrado.getClass().getName()).equals(chamador)) {
                _registrados.remove(registrado);
            }
        }
    }

    public static void post(final Object evento) {
        post(_registrados, Retorno.class, evento);
    }

    /**
     * Calls, on the main thread, the methods marked with the given annotation, whose parameter
     * accepts the event, of the objects given: how this bus and the discount club's
     * (moduloclubecerto.util.MeuBusProvider) deliver.
     */
    public static void post(final List<Object> registrados, final Class<? extends Annotation> anotacao, final Object evento) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            entregar(registrados, anotacao, evento);
        } else {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    entregar(registrados, anotacao, evento);
                }
            });
        }
    }

    private static void entregar(List<Object> registrados, Class<? extends Annotation> anotacao, Object evento) {
        for (Object registrado : registrados) {
            for (Method metodo : registrado.getClass().getMethods()) {
                if (metodo.isAnnotationPresent(anotacao) && metodo.getParameterTypes().length == 1
                        && metodo.getParameterTypes()[0].isAssignableFrom(evento.getClass())) {
                    try {
                        metodo.invoke(registrado, evento);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String classeExterna(String nome) {
        int posicao = nome.indexOf('$');
        return posicao < 0 ? nome : nome.substring(0, posicao);
    }
}

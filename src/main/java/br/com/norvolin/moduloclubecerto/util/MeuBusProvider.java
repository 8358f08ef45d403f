package br.com.norvolin.moduloclubecerto.util;

import br.com.norvolin.genericos.util.BusProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The discount club's own event bus, apart from the app's: RepositorioClubeCerto posts its answers
 * here and they reach, on the main thread as on BusProvider, the @Retorno methods of the objects
 * registered. An object takes the place of the one of its class registered before it, so an answer
 * is handled once; the login controller registers itself at each request and leaves at its answer.
 */
public final class MeuBusProvider {

    private static final List<Object> _registrados = new CopyOnWriteArrayList<>();

    private MeuBusProvider() {
    }

    public static void registrar(Object objeto) {
        for (Object registrado : _registrados) {
            if (registrado.getClass() == objeto.getClass()) {
                _registrados.remove(registrado);
            }
        }
        _registrados.add(objeto);
    }

    public static void desRegistrar(Object objeto) {
        _registrados.remove(objeto);
    }

    public static void post(Object evento) {
        BusProvider.post(_registrados, Retorno.class, evento);
    }
}

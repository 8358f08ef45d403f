package br.com.norvolin.modulofinanceiro.adapters;

/**
 * Told when the user taps a vehicle in the list.
 */
public interface iListenerVistoria<T> {
    void itemClickedPlacas(T item);
}

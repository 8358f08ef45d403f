package br.com.norvolin.modulofinanceiro.adapters;

/**
 * Told when the user taps an invoice in the list.
 */
public interface iListenerBoleto<T> {
    void itemClickedBoleto(T item);
}

package br.com.norvolin.modulofinanceiro.adapters;

/**
 * Told when the user taps a card in the list.
 */
public interface iListenerCartao<T> {
    void itemClickedCartao(T item);
}

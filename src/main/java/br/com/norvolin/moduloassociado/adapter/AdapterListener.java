package br.com.norvolin.moduloassociado.adapter;

/**
 * Told which item of a list the user tapped.
 */
public interface AdapterListener<T> {
    void itemClicked(T item);
}

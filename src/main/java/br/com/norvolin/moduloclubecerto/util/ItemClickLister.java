package br.com.norvolin.moduloclubecerto.util;

/**
 * Hears of a tap on an item of a list.
 */
public interface ItemClickLister<T> {
    void onClick(T item);
}

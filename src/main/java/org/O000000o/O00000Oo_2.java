package org.O000000o;

/**
 * Receives items of type T. One O000000o overload takes an error and the other takes the upstream
 * handle.
 */
public interface O00000Oo_2<T> {
    void O000000o(Throwable error);

    void O000000o(O00000o0 upstream);

    void O00000o0(T item);

    void h_();
}

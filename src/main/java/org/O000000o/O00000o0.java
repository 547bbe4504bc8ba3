package org.O000000o;

/**
 * Upstream handle passed to O00000Oo_2.O000000o. Its O000000o takes a long count.
 */
public interface O00000o0 {
    void O000000o(long count);

    void O00000o0();
}

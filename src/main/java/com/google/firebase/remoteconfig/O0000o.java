package com.google.firebase.remoteconfig;

import java.util.concurrent.Callable;

/** Creates the instance for the "firebase" namespace. */
final class O0000o implements Callable {
    private final O0000o0 O000000o;

    @Override
    public final Object call() {
        // Builds the default "firebase" namespace instance and caches it in the component.
        return this.O000000o.O000000o("firebase");
    }

    O0000o(O0000o0 component) {
        this.O000000o = component;
    }
}

package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

final class O000O0OO implements com.google.firebase.components.O00000o0 {

    /**
     * Single stateless instance; the private constructor prevents others.
     */
    static final com.google.firebase.components.O00000o0 O000000o = new O000O0OO();

    private O000O0OO() {
    }

    @Override
    public final Object O000000o(com.google.firebase.components.O00000Oo_2 container) {
        return new O0000o0(
                container.O000000o(Context.class),
                container.O000000o(com.google.firebase.O00000Oo_2.class),
                container.O000000o(FirebaseInstanceId.class),
                container.O000000o(com.google.firebase.abt.component.O000000o_2.class).O000000o("frc"),
                container.O000000o(com.google.firebase.analytics.connector.O000000o_2.class));
    }
}

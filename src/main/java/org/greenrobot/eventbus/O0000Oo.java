package org.greenrobot.eventbus;

import android.os.Looper;

public interface O0000Oo {

    boolean O000000o();

    Poster O000000o(EventBus target);

    class O000000o_2 implements O0000Oo {
        private final Looper O000000o;

        public O000000o_2(Looper looper) {
            O000000o = looper;
        }

        @Override
        public boolean O000000o() {
            // True only when called on the thread that owns the stored looper.
            return O000000o == Looper.myLooper();
        }

        @Override
        public Poster O000000o(EventBus target) {
            // Each call builds a new HandlerPoster bound to this looper.
            return new HandlerPoster(target, O000000o, 10);
        }
    }

}

package org.greenrobot.eventbus;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class O00000o {
    /**
     * Static, so every instance shares one cached pool as its default executor.
     */
    private static final ExecutorService O0000o00 = Executors.newCachedThreadPool();

    Logger O0000OoO;
    O0000Oo O0000Ooo;
    ExecutorService O0000Oo0_3 = O0000o00;
    List<org.greenrobot.eventbus.meta.SubscriberInfoIndex> O0000Oo;
    boolean O000000o = true;
    boolean O00000Oo = true;
    boolean O00000o0 = true;
    boolean O00000o = true;
    boolean O00000oO;
    boolean O00000oo = true;

    boolean O0000O0o;

    boolean O0000OOo;

    O00000o() {
    }

    Logger O000000o() {
        // A value set on the field takes priority. Otherwise a new default is built on every call.
        Logger override = this.O0000OoO;
        if (override != null) {
            return override;
        } else {
            // The first branch needs the check to pass and a main looper to be present.
            return (Logger.AndroidLogger.isAndroidLogAvailable() && O00000o0() != null) ?
                    new Logger.AndroidLogger("EventBus") :
                    new Logger.SystemOutLogger();
        }
    }

    O0000Oo O00000Oo() {
        O0000Oo override = this.O0000Ooo;
        if (override != null) {
            return override;
        }
        // Returns null when the check fails or there is no main looper.
        boolean available = Logger.AndroidLogger.isAndroidLogAvailable();
        O0000Oo.O000000o_2 noSupport = null;
        if (available) {
            Object looper = O00000o0();
            return looper != null ? new O0000Oo.O000000o_2((Looper) looper) : noSupport;
        }
        return null;
    }

    // Main looper, or null where no Android looper is available
    Object O00000o0() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            return null;
        }
    }
}

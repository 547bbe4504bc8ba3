// Stand-in for the FMOD audio engine's Java side, which is not rebuilt here: the app's native
// engine (src/main/jni) does its own audio work, so init and close only track the state.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static boolean init(Context appContext) {
        context = appContext;
        return true;
    }

    public static void close() {
        context = null;
    }
}

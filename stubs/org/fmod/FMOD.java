// Stand-in for the FMOD audio engine's Java side, which is not rebuilt here: the app's native
// engine (src/main/jni) does its own audio work, so there is nothing to start or stop.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static boolean init(Context appContext) {
        return true;
    }

    public static void close() {
    }
}

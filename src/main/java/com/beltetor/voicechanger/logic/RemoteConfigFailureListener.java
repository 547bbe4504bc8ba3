/*
 * Logs that a remote config fetch failed and otherwise ignores the exception.
 */
package com.beltetor.voicechanger.logic;

import com.google.android.gms.tasks.OnFailureListener;
import com.beltetor.voicechanger.util.LogStub;

class RemoteConfigFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        LogStub.log("fetchRemoteConfig onFailure");
    }
}

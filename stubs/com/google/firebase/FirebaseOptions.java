// Stand-in for Firebase's FirebaseOptions: the app id read from the app's google_app_id string.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Null when the app has no google_app_id string, or it is empty.
     */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        String appId = context.getString(id);
        return appId.isEmpty() ? null : new FirebaseOptions(appId);
    }

    public String getApplicationId() {
        return applicationId;
    }
}

/*
 * Sends events to Firebase Analytics; the three ad helpers each put the ad id and ad type into a
 * bundle and differ only in the event name.
 */
package com.beltetor.voicechanger.logic;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltetor.voicechanger.VoiceChangeApplication;

public class AdAnalytics {

    /**
     * Fetches the analytics instance through the application context on every call, so that
     * context must exist before any event is logged.
     */
    public static void logEvent(Bundle bundle, String event) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(VoiceChangeApplication.getAppContext());
        firebaseAnalytics.logEvent(event, bundle);
    }

    public static void logAdRequest(String adId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", adId);
        bundle.putString("ad_type", type);
        logEvent(bundle, "ad_request");
    }

    public static void logAdShow(String adId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", adId);
        bundle.putString("ad_type", type);
        logEvent(bundle, "ad_show");
    }

    public static void logAdClick(String adId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", adId);
        bundle.putString("ad_type", type);
        logEvent(bundle, "ad_click");
    }

}

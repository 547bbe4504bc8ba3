/*
 * Stores the Application instance in a static field on creation, then creates the audio directory,
 * initializes the remote-config and billing singletons, and starts two ad SDKs. getAppContext
 * returns null until onCreate has run.
 */
package com.beltetor.voicechanger;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.beltetor.voicechanger.logic.BillingManager;
import com.beltetor.voicechanger.logic.RemoteConfigManager;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.beltetor.voicechanger.util.FileUtils;

public class VoiceChangeApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        initContext();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void initContext() {
        // The context is stored before the libraries start, so any of them can call getAppContext
        // while it initializes.
        appContext = this;
        initLibraries();
    }

    private void initLibraries() {
        FileUtils.ensureDirectory(StoragePaths.audioDir);
        RemoteConfigManager.getInstance().init();
        BillingManager.getInstance().setup(this);
        initAds();
    }

    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AudienceNetworkAds.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}

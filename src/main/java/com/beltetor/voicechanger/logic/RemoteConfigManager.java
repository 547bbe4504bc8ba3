/*
 * Holds the app's Firebase Remote Config in a lazily created singleton. init must run before any
 * getter: it obtains the config object, initializing Firebase from resources if needed, then loads
 * defaults from the XML resource and applies settings. Each getter reads one key and logs the
 * value.
 */
package com.beltetor.voicechanger.logic;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.VoiceChangeApplication;
import com.beltetor.voicechanger.util.LogStub;

public class RemoteConfigManager {

    /**
     * Null until init runs; every getter dereferences it.
     */
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        return RemoteConfigManagerHolder.instance;
    }

    private RemoteConfigManager() {

    }

    public void init() {
        initFirebase();
        // Set after the instance exists, so getters fall back to these XML values for keys with no
        // fetched value.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchConfig();
    }

    public void fetchConfig() {
        // Applies settings built with every builder option left at its default.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettings(configSettings);
    }


    private void initFirebase() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (Exception e) {
            // Firebase was not initialized yet: initialize it from resources and retry
            Context context = VoiceChangeApplication.getAppContext();
            // A second failure after this retry is not caught and propagates out of init.
            FirebaseApp.initializeApp(
                    context,
                    FirebaseOptions.fromResource(context));
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }
    }

    public String getSku() {
        String sku = remoteConfig.getString("config_key_sku");
        LogStub.log("getSKu : " + sku);
        return sku;
    }

    public String getMonthSku() {
        String sku = remoteConfig.getString("config_key_month_sku");
        LogStub.log("getMonthSKu : " + sku);
        return sku;
    }

    /**
     * 幸运用户的概率
     */
    public long getLuckyRate() {
        // VoiceStyleManager compares this with a random number from 1 to 100, so it acts as a
        // percentage.
        long luckyRate = remoteConfig.getLong("lucky_rate");
        LogStub.log("getPayButtonTitle : " + luckyRate);
        return luckyRate;
    }

    public boolean isMainAdEnabled() {
        boolean result = remoteConfig.getBoolean("load_main_ad");
        LogStub.log("isCanLoadMainAd : " + result);
        return result;
    }

    //在装载类的时候不会初始化此静态变量，在调用类的静态成员的时候，才进行初始化，达到懒加载单例模式的目的
    //因为java的classloader机制，保证了类初始化的过程是线程安全的，不会出现多个线程初始化多次的问题
    private static class RemoteConfigManagerHolder {
        private static final RemoteConfigManager instance = new RemoteConfigManager();
    }
}

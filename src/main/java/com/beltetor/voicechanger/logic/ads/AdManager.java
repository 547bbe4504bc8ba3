/*
 * Holds one shared instance, created on first getInstance call through the holder class, that
 * requests banner, interstitial and rewarded video ads. Each request and each banner or
 * interstitial click is reported to AdAnalytics with a type tag. Every request is built by
 * createAdRequest with default builder settings. The rewarded video object is cached in a field on
 * the first load and reused afterwards, so getRewardedVideoAd returns null until loadRewardedVideo
 * has run.
 */
package com.beltetor.voicechanger.logic.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.beltetor.voicechanger.logic.AdAnalytics;

public class AdManager {
    /**
     * Type tags passed to AdAnalytics so banner, interstitial and rewarded events can be told
     * apart.
     */
    public static String BANNER_TYPE = "banner";
    public static String INTERSTITIAL_TYPE = "interstitial";
    public static String REWARD_TYPE = "reward";

    /**
     * Null until the first loadRewardedVideo call, then reused by later loads and by
     * getRewardedVideoAd.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Private so the holder's INSTANCE is the only object.
     */
    private AdManager(){}

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadBanner(AdView adView){
        // Kept in a local so the click listener below can capture it.
        String adUnitId = adView.getAdUnitId();
        adView.loadAd(createAdRequest());
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.logAdClick(adUnitId, BANNER_TYPE);
            }
        });
        AdAnalytics.logAdRequest(adView.getAdUnitId(), BANNER_TYPE);
    }
    
    /**
     * Builds a new interstitial on every call, so the caller must keep the returned object to show
     * it later.
     */
    public InterstitialAd loadInterstitial(Context context, String interstitialAdUnitId){
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.loadAd(createAdRequest());

        AdAnalytics.logAdRequest(interstitialAdUnitId, INTERSTITIAL_TYPE);

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.logAdClick(interstitialAdUnitId, INTERSTITIAL_TYPE);
            }
        });
        return interstitialAd;
    }

    public RewardedVideoAd loadRewardedVideo(Context context) {

        // Created from the first context passed; contexts given on later calls are not used.
        if(rewardedVideoAd==null){
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        }


        // The same ad unit id string is logged below, so both must change together.
        rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", createAdRequest());

        AdAnalytics.logAdRequest("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", REWARD_TYPE);

        return rewardedVideoAd;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    public AdRequest createAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * INSTANCE is built when getInstance first touches this class, and class initialisation makes
     * it a single object across threads.
     */
    private static class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

}

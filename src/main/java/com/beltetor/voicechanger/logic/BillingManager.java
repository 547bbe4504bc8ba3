/*
 * Wraps the Play Billing client in a lazily created singleton. setup connects the client and logs
 * the outcome, and startSubscription launches a "subs" purchase flow. The client reports results
 * to onPurchasesUpdated, which logs each purchase and posts it on the default EventBus. isVip
 * queries owned subscriptions and calls setup first when no client exists. Most steps also send an
 * analytics event.
 */
package com.beltetor.voicechanger.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.beltetor.voicechanger.VoiceChangeApplication;
import com.beltetor.voicechanger.model.StyleEntry;
import com.beltetor.voicechanger.util.LogStub;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Null until setup runs; startSubscription uses it without a check, so setup or isVip must be
     * called first.
     */
    private BillingClient billingClient;
    private boolean vip = false;

    public static BillingManager getInstance() {
        return BillingManagerHolder.instance;
    }

    /**
     * Each call builds a new client that replaces the previous one, with this instance as the
     * purchases listener.
     */
    public void setup(Context context) {
        AdAnalytics.logEvent(new Bundle(), "setup_billing");
        billingClient = BillingClient
                .newBuilder(context)
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Code 0 means the setup succeeded; any other code is sent to analytics.
                if (responseCode == 0) {
                    LogStub.log("billing setup finish");
                    AdAnalytics.logEvent(new Bundle(), "setup_billing_success");
                } else {
                    LogStub.log("billing setup fail");
                    Bundle bundle = new Bundle();
                    bundle.putInt("responseCode", responseCode);
                    AdAnalytics.logEvent(bundle, "setup_billing_fail");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    public void startSubscription(Activity activity, String skuId) {
        LogStub.log("sendSubsPayRequest skuId : " + skuId);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType("subs")
                .build();
        // Only the launch status comes back here; the purchase outcome arrives later in
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(activity, flowParams);
        LogStub.log("sendSubsPayRequest responseCode ： " + responseCode);
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        LogStub.log("onPurchasesUpdated responseCode : " + responseCode + " purchases ：" + purchases);
        // Code 0 with a list handles each purchase, and code 1 means the user cancelled. Any other
        // case, including 0 with a null list, is logged as a pay error.
        if (responseCode == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            AdAnalytics.logEvent(new Bundle(), "user_cancel_pay");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", responseCode);
            AdAnalytics.logEvent(bundle, "user_pay_error");
        }
    }

    private void handlePurchase(Purchase purchase) {
        Bundle bundle = new Bundle();
        bundle.putString("original_json", purchase.getOriginalJson());
        bundle.putString("token", purchase.getPurchaseToken());
        bundle.putString("order_id", purchase.getOrderId());
        bundle.putLong("purchase_time", purchase.getPurchaseTime());
        bundle.putString("sku", purchase.getSku());
        bundle.putString("signature", purchase.getSignature());
        AdAnalytics.logEvent(bundle, "user_subs_pay");
        StyleEntry styleEntry = new StyleEntry();
        styleEntry.setName(purchase.getSku());
        // The StyleEntry carries the SKU as its name and the purchase token as its image for
        // EventBus subscribers.
        styleEntry.setImage(purchase.getPurchaseToken());
        EventBus.getDefault().post(styleEntry);
    }


    public boolean isVip() {
        if (billingClient == null) {
            setup(VoiceChangeApplication.getAppContext());
        }
        // The field is reset on every call, so no earlier result carries over.
        vip = false;

        Purchase.PurchasesResult purchasesResult
                = billingClient.queryPurchases("subs");
        LogStub.log("isVip purchasesResult ： " + purchasesResult);
        // The loop breaks on the first entry, so the result is true exactly when the list is
        // non-empty: one subscription gives true, and an empty or null list gives false.
        if (purchasesResult.getPurchasesList() != null) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                LogStub.log("isVip purchase ： " + purchase);
                vip = true;
                break;
            }
        }
        return vip;
    }


    //在装载类的时候不会初始化此静态变量，在调用类的静态成员的时候，才进行初始化，达到懒加载单例模式的目的
    //因为java的classloader机制，保证了类初始化的过程是线程安全的，不会出现多个线程初始化多次的问题
    private static class BillingManagerHolder {
        private static final BillingManager instance = new BillingManager();
    }

    private BillingManager() {

    }
}

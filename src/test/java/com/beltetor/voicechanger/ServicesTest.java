/*
 * Exercises the app's billing, remote config, ad and push message services under Robolectric, with
 * Play Billing supplied by the stub client. Analytics events are checked as lines logged under the
 * FirebaseAnalytics tag through TestSupport.event, so each assertion matches substrings rather
 * than whole lines. Owned purchases live in a static list in the stub BillingClient, so the
 * billing test sets that list back to none at its end and later tests start without a
 * subscription.
 */
package com.beltetor.voicechanger;

import static com.beltetor.voicechanger.TestSupport.event;
import static com.beltetor.voicechanger.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.beltetor.voicechanger.activity.MainActivity;
import com.beltetor.voicechanger.logic.BillingManager;
import com.beltetor.voicechanger.logic.RemoteConfigManager;
import com.beltetor.voicechanger.logic.ads.AdManager;
import com.beltetor.voicechanger.logic.service.MessageService;
import com.beltetor.voicechanger.model.StyleEntry;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Collects the StyleEntry events that EventBus delivers to onPurchase while this object is
     * registered; as an instance field it is empty at the start of each test method.
     */
    private final List<StyleEntry> posted = new ArrayList<>();

    /**
     * EventBus finds this handler by the annotation and the StyleEntry parameter type, so it must
     * stay public with that signature.
     */
    @Subscribe
    public void onPurchase(StyleEntry entry) {
        posted.add(entry);
    }

    @Test
    public void billingSetsUpBuysLogsResultsAndChecksSubscription() throws Exception {
        // No purchase is owned here, so isVip below must be false.
        TestSupport.subscribe(false);
        assertTrue(event("setup_billing_success"));
        BillingManager billing = BillingManager.getInstance();
        assertFalse(billing.isVip());

        // The stub's launchBillingFlow logs the SKU and type, then at once reports
        // BILLING_UNAVAILABLE (3) with no purchases, which the app logs as user_pay_error with
        // error_code=3.
        billing.startSubscription(Robolectric.buildActivity(Activity.class).get(), "sku_x");
        assertTrue(logged("BillingClient", "sku=sku_x", "type=subs"));
        assertTrue(event("user_pay_error", "error_code=3"));
        // Response code 1 with no purchases is the case logged as user_cancel_pay.
        billing.onPurchasesUpdated(1, null);
        assertTrue(event("user_cancel_pay"));

        // Registered only around the successful update, so the one StyleEntry it posts is
        // captured; the finally block unregisters even if the call throws, since the default
        // EventBus is shared by the whole process.
        EventBus.getDefault().register(this);
        try {
            billing.onPurchasesUpdated(0, Collections.singletonList(TestSupport.purchase("sku_x")));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Each value comes from TestSupport.purchase: its JSON gives order GPA.1, token-1 and time
        // 1700000000000; "original_json={" only checks that the raw JSON's opening brace was
        // logged.
        assertTrue(event("user_subs_pay", "order_id=GPA.1", "token=token-1", "sku=sku_x",
                "purchase_time=1700000000000", "signature=signature-1", "original_json={"));
        // One successful purchase posts exactly one StyleEntry, named after the bought SKU.
        assertEquals(1, posted.size());
        assertEquals("sku_x", posted.get(0).getName());

        // isVip reads the owned purchases again on each call, so it turns true here without a new
        // billing setup.
        TestSupport.subscribe(true);
        assertTrue(billing.isVip());
        TestSupport.subscribe(false);
    }

    @Test
    public void remoteConfigServesTheAppDefaults() {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertEquals("sku_six_months_8999", config.getSku());
        assertEquals("sku_one_month_2999", config.getMonthSku());
        assertEquals(10L, config.getLuckyRate());
        assertTrue(config.isMainAdEnabled());
    }

    @Test
    public void adsLogRequestsShowsAndClicksWithUnitAndType() {
        TestSupport.subscribe(false);
        // setup() runs the create, start and resume steps, which load the banner and log its
        // request.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdView banner = main.get().findViewById(R.id.adView);
        assertTrue(event("ad_request", "ad_id=YOUR_BANNER_AD_UNIT_ID", "ad_type=banner"));
        // The listener is called directly to stand for a click, since nothing is tapped on screen.
        banner.getAdListener().onAdClicked();
        assertTrue(event("ad_click", "ad_id=YOUR_BANNER_AD_UNIT_ID", "ad_type=banner"));
        // Takes the activity through the rest of its lifecycle before the AdManager checks.
        main.pause().stop().destroy();

        AdManager ads = AdManager.getInstance();

        InterstitialAd interstitial = ads.loadInterstitial(RuntimeEnvironment.getApplication(), "unit-1");
        // isLoaded is already true right after the load call, so loading finishes within that call
        // in this environment.
        assertTrue(interstitial.isLoaded());
        assertTrue(event("ad_request", "ad_id=unit-1", "ad_type=interstitial"));
        interstitial.getAdListener().onAdClicked();
        assertTrue(event("ad_click", "ad_id=unit-1", "ad_type=interstitial"));

        assertTrue(ads.loadRewardedVideo(RuntimeEnvironment.getApplication()).isLoaded());
        // The rewarded request is matched by type only; its unit id is not checked.
        assertTrue(event("ad_request", "ad_type=reward"));
    }

    @Test
    public void pushMessageIsLoggedWithSenderDataAndNotificationBody() {
        Intent message = new Intent().putExtra("from", "sender-1").putExtra("promo", "spring")
                .putExtra("gcm.notification.body", "New voices");
        // The extras are read as the incoming message: "from" gives the sender, the other plain
        // keys the data payload, and gcm.notification.body the notification body, as the three
        // logged lines show.
        Robolectric.buildService(MessageService.class, message).create().startCommand(0, 1);
        assertTrue(logged("MyFirebaseMsgService", "From: sender-1"));
        assertTrue(logged("MyFirebaseMsgService", "Message data payload: {promo=spring}"));
        assertTrue(logged("MyFirebaseMsgService", "Message Notification Body: New voices"));

        Robolectric.buildService(MessageService.class, new Intent().putExtra("from", "sender-2")).create().startCommand(0, 2);
        assertTrue(logged("MyFirebaseMsgService", "From: sender-2"));
        // The second message has neither data nor notification: no payload lines besides the first's two.
        assertEquals(2, org.robolectric.shadows.ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .filter(item -> item.msg.startsWith("Message")).count());
    }
}

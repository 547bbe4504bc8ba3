/*
 * Robolectric tests of the two purchase screens. Each screen is built with or without a from extra
 * and driven by clicks, each followed by idling the main looper. The tests check logged analytics
 * events, BillingClient log lines and whether the screen finishes. A purchase is simulated by
 * posting a StyleEntry named with the SKU on the default EventBus, which the screens treat as
 * completed.
 */
package com.beltetor.voicechanger;

import static com.beltetor.voicechanger.TestSupport.event;
import static com.beltetor.voicechanger.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.beltetor.voicechanger.activity.purchase.PurchaseActivity;
import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;
import com.beltetor.voicechanger.model.StyleEntry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivitiesTest {
    @Before
    public void setUp() {
        // All tests run as a non-subscriber.
        TestSupport.subscribe(false);
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main-looper work the click queued before the test checks its effects.
        ShadowLooper.idleMainLooper();
    }

    private static void purchased(String sku) {
        StyleEntry entry = new StyleEntry();
        entry.setName(sku);
        EventBus.getDefault().post(entry);
    }

    private static PurchaseNewActivity offer() {
        // The from extra reappears in the analytics events as from=tips.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseNewActivity.class).putExtra("from", "tips");
        return Robolectric.buildActivity(PurchaseNewActivity.class, intent).setup().get();
    }

    @Test
    public void offerBuysTrialSkuByDefaultAndMonthSkuOnceMonthIsChosen() {
        PurchaseNewActivity activity = offer();
        // The trial plan is preselected.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_price_try)).isChecked());
        assertEquals("29.99 / month", ((android.widget.TextView) activity.findViewById(R.id.tv_price_month)).getText().toString());
        assertTrue(event("purchase_view_show", "from=tips"));
        click(activity, R.id.rl_continue);
        // Continuing with the trial plan bills the six-month SKU as a subscription.
        assertTrue(logged("BillingClient", "sku=sku_six_months_8999", "type=subs"));

        // Choosing the month row switches the radio buttons and shows only that plan's
        // description.
        click(activity, R.id.rl_month);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_price_month)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_price_try)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_price_month_des).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_price_try_des).getVisibility());
        click(activity, R.id.rl_continue);
        assertTrue(logged("BillingClient", "sku=sku_one_month_2999"));

        // Going back to the trial row restores its description.
        click(activity, R.id.rl_trial);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_price_try_des).getVisibility());
        assertTrue(event("purchase_click", "from=tips"));
    }

    @Test
    public void offerClosesOnCloseAndOnNamedPurchaseEventOnly() {
        PurchaseNewActivity activity = offer();
        click(activity, R.id.iv_close);
        assertTrue(activity.isFinishing());
        assertTrue(event("purchase_close", "from=tips"));

        // A second screen without a from extra, kept alive by its controller so it can react to
        // posted events.
        ActivityController<PurchaseNewActivity> controller = Robolectric.buildActivity(PurchaseNewActivity.class).setup();
        // An entry with no name does not finish the screen; the named purchase below does.
        purchased(null);
        assertFalse(controller.get().isFinishing());
        purchased("sku_six_months_8999");
        assertTrue(controller.get().isFinishing());
        assertTrue(event("purchase_success", "sku=sku_six_months_8999"));
        controller.pause().stop().destroy();
    }

    @Test
    public void singlePlanScreenShowsTermsPrivacyBuysClosesAndFinishesOnPurchase() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("from", "settings")).setup();
        PurchaseActivity activity = controller.get();
        click(activity, R.id.tv_terms);
        assertTrue(event("click_terms", "from=settings"));
        // The terms link opens the webview dialog fragment, with the terms URL as its argument.
        assertEquals("http://legal.example/?open=terms-and-conditions", activity.getSupportFragmentManager()
                .findFragmentByTag("webview_dialog").getArguments().getString("ARG_KEY_URL"));
        click(activity, R.id.tv_privacy);
        assertTrue(event("click_privacy"));
        // The single plan button bills the six-month SKU.
        click(activity, R.id.btn_first);
        assertTrue(logged("BillingClient", "sku=sku_six_months_8999"));
        purchased("sku_six_months_8999");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // Built without extras; closing still finishes it and logs purchase_close.
        activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        click(activity, R.id.iv_close);
        assertTrue(activity.isFinishing());
        assertTrue(event("purchase_close"));
    }
}

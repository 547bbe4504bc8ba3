/*
 * Checks the cards of SettingActivity: privacy and terms open a web dialog fragment whose URL
 * argument is asserted, about starts AboutActivity, whose version text is read after building it
 * from the started intent, and the VIP card starts the purchase screen. The VIP card's visibility
 * is also checked for a non-subscriber and a subscriber.
 */
package com.beltetor.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.beltetor.voicechanger.activity.AboutActivity;
import com.beltetor.voicechanger.activity.SettingActivity;
import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Owned purchases are set before building, since the VIP card's visibility is settled during
     * setup.
     */
    private SettingActivity open(boolean subscriber) {
        TestSupport.subscribe(subscriber);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String webUrl(SettingActivity activity) {
        // A condition that is already true idles the main looper once, letting the dialog's
        // fragment transaction commit before the lookup by tag.
        TestSupport.waitUntil(() -> true);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("webview_dialog");
        return dialog.getArguments().getString("ARG_KEY_URL");
    }

    @Test
    public void legalPagesOpenInWebDialogAboutShowsVersionVipCardOffersPurchase() {
        SettingActivity activity = open(false);
        activity.findViewById(R.id.card_privacy).performClick();
        assertEquals("http://legal.example/?open=privacy-policy", webUrl(activity));

        // A new activity is built for terms because the privacy dialog is still attached to the
        // first.
        activity = open(false);
        activity.findViewById(R.id.card_terms).performClick();
        assertEquals("http://legal.example/?open=terms-and-conditions", webUrl(activity));

        activity.findViewById(R.id.card_about_us).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("V1.0.23", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        activity.findViewById(R.id.card_vip).performClick();
        assertEquals(PurchaseNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipCardIsHiddenOnlyForSubscribers() {
        assertEquals(View.VISIBLE, open(false).findViewById(R.id.card_vip).getVisibility());
        assertEquals(View.GONE, open(true).findViewById(R.id.card_vip).getVisibility());
        // Resets owned purchases so the subscriber state does not carry into other tests.
        TestSupport.subscribe(false);
    }
}

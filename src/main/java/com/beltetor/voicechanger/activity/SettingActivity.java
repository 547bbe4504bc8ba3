/*
 * Settings screen. It installs the toolbar with an Up arrow and routes taps on the about, privacy,
 * terms and VIP cards through one shared listener that switches on the view id. The privacy and
 * terms pages open in a full-screen WebViewDialog, while about and VIP open activities. VIP users
 * see the VIP card hidden, and it gets no listener.
 */
package com.beltetor.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;
import com.beltetor.voicechanger.logic.VoiceStyleManager;

public class SettingActivity extends BaseActivity {
    /**
     * One listener serves all four cards; an id outside these cases does nothing.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.card_privacy:
                    openPrivacyPolicy();
                    break;
                case R.id.card_terms:
                    openTermsOfService();
                    break;
                case R.id.card_about_us:
                    openAbout();
                    break;
                case R.id.card_vip:
                    openVipPurchase();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolBarAndShowBack(R.id.toolbar);

        findViewById(R.id.card_about_us).setOnClickListener(cardClickListener);
        findViewById(R.id.card_privacy).setOnClickListener(cardClickListener);
        findViewById(R.id.card_terms).setOnClickListener(cardClickListener);

        // VIP status is checked only once, in onCreate. A purchase finished while this screen
        // stays alive leaves the card visible until the activity is recreated.
        View vipContainer = findViewById(R.id.card_vip);
        if(VoiceStyleManager.getInstance().isVip()) {
            vipContainer.setVisibility(View.GONE);
        } else {
            vipContainer.setOnClickListener(cardClickListener);
        }
    }

    private void openPrivacyPolicy() {
        String privacyUrl = "http://legal.example/?open=privacy-policy";
        WebViewDialog.showUrl(getSupportFragmentManager(), privacyUrl);
    }

    private void openTermsOfService() {
        String termsUrl = "http://legal.example/?open=terms-and-conditions";
        WebViewDialog.showUrl(getSupportFragmentManager(), termsUrl);
    }

    private void openAbout() {
        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    private void openVipPurchase() {
        startActivity(new Intent(SettingActivity.this, PurchaseNewActivity.class));
    }
}

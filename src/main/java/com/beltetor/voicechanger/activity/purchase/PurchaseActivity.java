/*
 * Shows a single-plan subscription screen. It reads an optional "from" extra into a shared
 * analytics Bundle, wires the legal links, close icon and buy button, and logs a view event.
 * Buying reads a SKU from RemoteConfigManager and hands it to BillingManager. The screen closes
 * when a StyleEntry with a non-null name arrives on the default EventBus, which the activity is
 * registered with from onCreate until onDestroy.
 */
package com.beltetor.voicechanger.activity.purchase;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.activity.WebViewDialog;
import com.beltetor.voicechanger.logic.AdAnalytics;
import com.beltetor.voicechanger.logic.BillingManager;
import com.beltetor.voicechanger.logic.RemoteConfigManager;
import com.beltetor.voicechanger.model.StyleEntry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseActivity extends AppCompatActivity {

    /**
     * Every analytics event on this screen shares this Bundle, so each event carries "from" when
     * the extra was present; "sku" is added only on success.
     */
    private Bundle analyticsParams = new Bundle();
    private String source;
    private View.OnClickListener linkClickListener = this::onLinkClicked;
    private View.OnClickListener buyClickListener = this::onBuyClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchsae);
        Intent intent = getIntent();
        // Without the extra, the Bundle stays empty and source stays null.
        if (intent.hasExtra("from")) {
            source = intent.getStringExtra("from");
            analyticsParams.putString("from", source);
        }
        initViews();
        // Paired with the unregister in onDestroy so the bus stops delivering events to, and
        // holding on to, a destroyed activity.
        EventBus.getDefault().register(this);
        AdAnalytics.logEvent(analyticsParams, "purchase_view_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        TextView terms = findViewById(R.id.tv_terms);
        TextView privacy = findViewById(R.id.tv_privacy);
        terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        terms.setOnClickListener(linkClickListener);
        privacy.setOnClickListener(linkClickListener);
        findViewById(R.id.btn_first).setOnClickListener(buyClickListener);
        // The close icon shares the link listener; onLinkClicked tells the three views apart by
        // id.
        findViewById(R.id.iv_close).setOnClickListener(linkClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Ids that match no case are ignored.
     */
    private void onLinkClicked(final View v) {
        switch (v.getId()) {
            case R.id.tv_terms:
                WebViewDialog.showUrl(getSupportFragmentManager(), "http://legal.example/?open=terms-and-conditions");
                AdAnalytics.logEvent(analyticsParams,"click_terms");
                break;

            case R.id.tv_privacy:
                WebViewDialog.showUrl(getSupportFragmentManager(), "http://legal.example/?open=privacy-policy");
                AdAnalytics.logEvent(analyticsParams,"click_privacy");
                break;
            case R.id.iv_close:
                AdAnalytics.logEvent(analyticsParams,"purchase_close");
                finish();
                break;
        }
    }

    private void onBuyClicked(final View v) {
        String sku = RemoteConfigManager.getInstance().getSku();
        AdAnalytics.logEvent(analyticsParams, "purchase_click");
        // An empty or null remote SKU falls back to the fixed SKU here, so a purchase always
        // starts with a non-empty id.
        BillingManager.getInstance().startSubscription(this, TextUtils.isEmpty(sku) ? "sku_six_months_8999" : sku);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccess(final StyleEntry entry) {
        if(null != entry.getName()) {
            analyticsParams.putString("sku",entry.getName());
            AdAnalytics.logEvent(analyticsParams,"purchase_success");
            finish();
        }
    }
}

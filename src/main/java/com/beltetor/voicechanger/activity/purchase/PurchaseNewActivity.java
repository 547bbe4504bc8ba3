/*
 * Shows a two-plan subscription screen that offers a monthly plan and a trial plan through a
 * RadioGroupPlus. ButterKnife binds the views and routes clicks to onViewClicked. Tapping a plan
 * row checks its radio button, and the group reports the new id to onPlanChanged, which restyles
 * both rows and records selectedPlan. The continue row passes selectedPlan to purchasePlan, which
 * picks the SKU from RemoteConfigManager and starts a subscription. A StyleEntry with a non-null
 * name on the default EventBus logs success and closes the screen.
 */
package com.beltetor.voicechanger.activity.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.logic.AdAnalytics;
import com.beltetor.voicechanger.logic.BillingManager;
import com.beltetor.voicechanger.logic.RemoteConfigManager;
import com.beltetor.voicechanger.model.StyleEntry;
import com.beltetor.voicechanger.util.LogStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseNewActivity extends AppCompatActivity
{
    /**
     * Every analytics event here shares this Bundle: it carries "from" when the extra is given,
     * and "sku" is added on success.
     */
    private Bundle analyticsParams = new Bundle();
    private String source;

    /**
     * 1 -> month
     * 2 -> trial
     */
    private int selectedPlan = 2;

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.rb_price_month)
    RadioButton mRbPriceMonth;
    @BindView(R.id.tv_price_month)
    TextView mTvPriceMonth;
    @BindView(R.id.tv_price_month_des)
    TextView mTvPriceMonthDes;
    @BindView(R.id.rb_price_try)
    RadioButton mRbPriceTry;
    @BindView(R.id.tv_price_try)
    TextView mTvPriceTry;
    @BindView(R.id.tv_price_try_des)
    TextView mTvPriceTryDes;
    @BindView(R.id.ll_continue)
    LinearLayout mLlContinue;
    @BindView(R.id.rl_continue)
    RelativeLayout mRlContinue;
    @BindView(R.id.tv_purchase_text_des)
    TextView mTvPurchaseTextDes;
    @BindView(R.id.rgp_price)
    RadioGroupPlus mRgpPrice;
    @BindView(R.id.rl_month)
    RelativeLayout mRlMonth;
    @BindView(R.id.rl_trial)
    RelativeLayout mRlTrial;

    /**
     * Callers should start the screen through this method so the "from" extra is set; onCreate
     * reads it into the analytics Bundle.
     */
    public static void start(Context context, String from)
    {
        Intent intent = new Intent(context, PurchaseNewActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_new);
        Intent intent = getIntent();
        if (intent.hasExtra("from")) {
            source = intent.getStringExtra("from");
            analyticsParams.putString("from", source);
        }
        // Must run before initViews, which dereferences the bound fields and would otherwise hit
        // null views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        AdAnalytics.logEvent(analyticsParams, "purchase_view_show");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews()
    {
        // The group callback is attached only on the next line, so this check does not reach
        // onPlanChanged. The colours, backgrounds and description visibility set there are not
        // applied for the initial trial choice, while selectedPlan already defaults to 2.
        mRbPriceTry.setChecked(true);
        mRgpPrice.setOnCheckedChangeListener((group, checkedId) -> onPlanChanged(group, checkedId));
        // purchase_text_des
        String purchaseTextDes = getResources().getString(R.string.purchase_text_des);
        mTvPurchaseTextDes.setText(purchaseTextDes);
        // purchase_text_month
        String purchaseTextMonth = getResources().getString(R.string.purchase_text_month);
        // The monthly price is a fixed string filled into the format placeholder of the resource
        // text, not a value taken from billing.
        mTvPriceMonth.setText(String.format(purchaseTextMonth, "29.99"));
        // purchase_text_month_des
        String purchaseTextMonthDes = getResources().getString(R.string.purchase_text_month_des);
        mTvPriceMonthDes.setText(purchaseTextMonthDes);
    }

    /**
     * Ids other than the two price buttons leave the styling and selectedPlan unchanged. Example:
     * tapping the month row checks rb_price_month, RadioGroupPlus unchecks the trial button and
     * reports rb_price_month here, so selectedPlan becomes 1.
     */
    private void onPlanChanged(RadioGroupPlus group, int checkedId)
    {
        LogStub.log("<initView> onCheckedChanged: checkedId= " + checkedId);
        if (checkedId == R.id.rb_price_month) {
            mTvPriceMonthDes.setVisibility(View.VISIBLE);
            mTvPriceTryDes.setVisibility(View.GONE);
            mTvPriceMonth.setTextColor(getResources().getColor(R.color.md_blue_400));
            mTvPriceTry.setTextColor(Color.parseColor("#C2C2C2"));
            mRlMonth.setBackgroundResource(R.drawable.circle_background_purchase_shape);
            mRlTrial.setBackground(null);

            selectedPlan = 1;
        } else if (checkedId == R.id.rb_price_try) {
            mTvPriceMonthDes.setVisibility(View.GONE);
            mTvPriceTryDes.setVisibility(View.VISIBLE);
            mTvPriceMonth.setTextColor(Color.parseColor("#C2C2C2"));
            mTvPriceTry.setTextColor(getResources().getColor(R.color.md_blue_400));
            mRlMonth.setBackground(null);
            mRlTrial.setBackgroundResource(R.drawable.circle_background_purchase_shape);

            selectedPlan = 2;
        }
    }

    @OnClick({R.id.iv_close, R.id.rl_continue, R.id.rl_month, R.id.rl_trial})
    public void onViewClicked(View view)
    {
        switch (view.getId()) {
            case R.id.iv_close:
                onCloseClicked();
                break;
            case R.id.rl_continue:
                purchasePlan(selectedPlan);
                break;
            // The rows only check their radio button; selectedPlan is updated through the group
            // callback, not here.
            case R.id.rl_month:
                mRbPriceMonth.setChecked(true);
                break;
            case R.id.rl_trial:
                mRbPriceTry.setChecked(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    private void onCloseClicked()
    {
        AdAnalytics.logEvent(analyticsParams, "purchase_close");
        finish();
    }

    /**
     * Plan 2 and any unknown value use getSku, and plan 1 uses getMonthSku. An empty result falls
     * back to the fixed SKU, so plan 1 with an empty month SKU starts the fixed SKU rather than
     * the trial one.
     */
    private void purchasePlan(int planSku)
    {
        String sku = RemoteConfigManager.getInstance().getSku();
        switch (planSku) {
            case 2:
                sku = RemoteConfigManager.getInstance().getSku();
                break;
            case 1:
                sku = RemoteConfigManager.getInstance().getMonthSku();
                break;
        }
        AdAnalytics.logEvent(analyticsParams, "purchase_click");
        BillingManager.getInstance().startSubscription(this, TextUtils.isEmpty(sku) ? "sku_six_months_8999" : sku);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccess(final StyleEntry entry)
    {
        // Events whose name is null are ignored and leave the screen open.
        if (null != entry.getName()) {
            analyticsParams.putString("sku", entry.getName());
            AdAnalytics.logEvent(analyticsParams, "purchase_success");
            finish();
        }
    }

}

/*
 * Connects PurchaseNewActivity's annotated fields and click handler to views found under a root
 * view. The constructor looks up each id, casts the view to the field type and assigns it on the
 * target, and gives the four clickable views listeners that forward to onViewClicked. unbind
 * reverses this once, clearing the fields and listeners; a second call throws.
 */
package com.beltetor.voicechanger.activity.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.beltetor.voicechanger.R;

public class PurchaseNewActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private PurchaseNewActivity target;

    /**
     * The four clickable views are kept so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View closeView;
    private View continueView;
    private View monthView;
    private View trialView;

    public PurchaseNewActivity_ViewBinding(PurchaseNewActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes the lookup fail with an exception that names the field and method
        // from this description, so a layout without iv_close cannot be bound.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        closeView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a rapid double tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are only looked up and cast; a view of another type fails
        // with the field name in the message.
        target.mRbPriceMonth = Utils.findRequiredViewAsType(source, R.id.rb_price_month, "field 'mRbPriceMonth'", RadioButton.class);
        target.mTvPriceMonth = Utils.findRequiredViewAsType(source, R.id.tv_price_month, "field 'mTvPriceMonth'", TextView.class);
        target.mTvPriceMonthDes = Utils.findRequiredViewAsType(source, R.id.tv_price_month_des, "field 'mTvPriceMonthDes'", TextView.class);
        target.mRbPriceTry = Utils.findRequiredViewAsType(source, R.id.rb_price_try, "field 'mRbPriceTry'", RadioButton.class);
        target.mTvPriceTry = Utils.findRequiredViewAsType(source, R.id.tv_price_try, "field 'mTvPriceTry'", TextView.class);
        target.mTvPriceTryDes = Utils.findRequiredViewAsType(source, R.id.tv_price_try_des, "field 'mTvPriceTryDes'", TextView.class);
        target.mLlContinue = Utils.findRequiredViewAsType(source, R.id.ll_continue, "field 'mLlContinue'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_continue, "field 'mRlContinue' and method 'onViewClicked'");
        target.mRlContinue = Utils.castView(view, R.id.rl_continue, "field 'mRlContinue'", RelativeLayout.class);
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvPurchaseTextDes = Utils.findRequiredViewAsType(source, R.id.tv_purchase_text_des, "field 'mTvPurchaseTextDes'", TextView.class);
        // The group is bound as RadioGroupPlus, so the layout element with this id must be of that
        // class.
        target.mRgpPrice = Utils.findRequiredViewAsType(source, R.id.rgp_price, "field 'mRgpPrice'", RadioGroupPlus.class);
        view = Utils.findRequiredView(source, R.id.rl_month, "field 'mRlMonth' and method 'onViewClicked'");
        target.mRlMonth = Utils.castView(view, R.id.rl_month, "field 'mRlMonth'", RelativeLayout.class);
        monthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_trial, "field 'mRlTrial' and method 'onViewClicked'");
        target.mRlTrial = Utils.castView(view, R.id.rl_trial, "field 'mRlTrial'", RelativeLayout.class);
        trialView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseNewActivity target = this.target;
        // Only the first call succeeds; clearing target first makes any later call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvClose = null;
        target.mRbPriceMonth = null;
        target.mTvPriceMonth = null;
        target.mTvPriceMonthDes = null;
        target.mRbPriceTry = null;
        target.mTvPriceTry = null;
        target.mTvPriceTryDes = null;
        target.mLlContinue = null;
        target.mRlContinue = null;
        target.mTvPurchaseTextDes = null;
        target.mRgpPrice = null;
        target.mRlMonth = null;
        target.mRlTrial = null;

        // Removing the listeners ends the hold that the anonymous listener classes keep on the
        // target activity through the views.
        closeView.setOnClickListener(null);
        closeView = null;
        continueView.setOnClickListener(null);
        continueView = null;
        monthView.setOnClickListener(null);
        monthView = null;
        trialView.setOnClickListener(null);
        trialView = null;
    }
}

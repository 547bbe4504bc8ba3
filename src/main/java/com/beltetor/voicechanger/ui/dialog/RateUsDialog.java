/*
 * Rating prompt shown as a dialog fragment. Building the view logs a show event, and once the view
 * exists the showing is recorded through RateDialogHelper. Cancel dismisses the dialog and logs.
 * Yes opens the store page, dismisses, notifies the helper and logs.
 */
package com.beltetor.voicechanger.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.logic.AdAnalytics;
import com.beltetor.voicechanger.logic.RateDialogHelper;
import com.beltetor.voicechanger.util.AppUtil;

public class RateUsDialog extends DialogFragment {

    /**
     * Each call creates a new instance and shows it under the tag rate; nothing checks whether one
     * is already on screen.
     */
    public static void showDialog(FragmentManager manager) {
        RateUsDialog rateusdialog = new RateUsDialog();
        rateusdialog.show(manager, "rate");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_cancel:
                    dismiss();
                    AdAnalytics.logEvent(null, "rate_dialog_click_cancel");
                    break;
                case R.id.btn_yes:
                    rateApp();
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The no-title feature must be requested before the dialog's content is set, so it is done
        // here while the view is being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        View rootView = inflater.inflate(R.layout.dialog_rate_us,
                container, false /*attachToRoot*/);
        Button btnCancel = rootView.findViewById(R.id.btn_cancel);
        Button btnYes = rootView.findViewById(R.id.btn_yes);


        btnCancel.setOnClickListener(clickListener);
        btnYes.setOnClickListener(clickListener);

        AdAnalytics.logEvent(null, "rate_dialog_show");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper records the showing only once the view has been created, separately from the
        // show event logged during inflation.
        RateDialogHelper.recordRateDialogShown();
    }


    private void rateApp() {
        // The store page is opened for a fixed package name before the dialog is dismissed.
        AppUtil.openStorePage(getActivity(), "com.beltetor.voicechanger");

        dismiss();

        RateDialogHelper.onRateYesClicked();

        AdAnalytics.logEvent(null, "rate_dialog_click_yes");

    }
}

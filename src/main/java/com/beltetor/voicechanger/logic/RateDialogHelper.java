/*
 * Stored values limit the rate dialog: a yes click stops it for good, it shows at most four times,
 * and at least six hours must pass between shows. Callers must run recordRateDialogShown on each
 * show so the count and time advance.
 */
package com.beltetor.voicechanger.logic;

import com.beltetor.voicechanger.util.PrefsStore;

public class RateDialogHelper {

    public static boolean shouldShowRateDialog() {
        PrefsStore prefsStore = PrefsStore.open("sp_rate_dialog");
        boolean yesClicked = prefsStore.getBoolean("sp_key_rate_dialog_yes_click", false);
        if (yesClicked) {
            return false;
        }
        int showRateDialogCount = prefsStore.getInt("sp_key_rate_dialog_show_count", 0);
        if (showRateDialogCount >= 4) {
            return false;
        }

        long previousShowTime = prefsStore.getLong("sp_key_rate_dialog_show_last_time", 0L);
        long now = System.currentTimeMillis();
        // Rounds down, so 5 h 59 min gives 5 and fails. With no stored time the default 0 yields a
        // huge gap, so the first check passes.
        long hours = Math.abs(now - previousShowTime) / 60 / 60 / 1000;
        return hours >= 6;
    }

    public static void onRateYesClicked() {
        PrefsStore.open("sp_rate_dialog").putBoolean("sp_key_rate_dialog_yes_click", true);
    }

    public static void recordRateDialogShown() {
        PrefsStore prefsStore = PrefsStore.open("sp_rate_dialog");
        int showRateDialogCount = prefsStore.getInt("sp_key_rate_dialog_show_count", 0);
        prefsStore.putInt("sp_key_rate_dialog_show_count", showRateDialogCount + 1);

        prefsStore.putLong("sp_key_rate_dialog_show_last_time", System.currentTimeMillis());
    }

}

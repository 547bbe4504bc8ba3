/*
 * Supplies the voice style list and decides lucky-user status. Styles are parsed once from a raw
 * JSON resource and cached; later calls reuse the same objects and only update their duration.
 * Lucky status comes from a one-time random draw against the remote lucky rate. The result is
 * stored in the "sp_user" preferences, and the draw never runs for subscribers.
 */
package com.beltetor.voicechanger.logic;

import com.google.gson.Gson;
import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.VoiceChangeApplication;
import com.beltetor.voicechanger.model.StyleListResponse;
import com.beltetor.voicechanger.model.VoiceStyle;
import com.beltetor.voicechanger.util.LogStub;
import com.beltetor.voicechanger.util.PrefsStore;
import com.beltetor.voicechanger.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class VoiceStyleManager {

    /**
     * Cached after the first parse and shared by all callers, who get the same style objects.
     */
    private StyleListResponse styleList;

    public static VoiceStyleManager getInstance() {
        return VoiceStyleManagerHolder.instance;
    }

    private VoiceStyleManager() {
    }

    public List<VoiceStyle> getVoiceStyles(long durationMills) {
        // Only this first load sets the playing flag: false for indices 0, 1 and 5, true for the
        // rest.
        if (styleList == null) {
            Gson gson = new Gson();
            InputStream is = VoiceChangeApplication.getAppContext().getResources().openRawResource(R.raw.voicestyle);
            String json = null;
            try {
                // On a read failure json stays null and no list is cached.
                json = StreamUtils.readStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (json != null) {
                styleList = gson.fromJson(json, StyleListResponse.class);
                List<VoiceStyle> styles = styleList.getStyles();
                for (VoiceStyle style : styles) {
                    style.setDuration(durationMills);
                    int index = style.getIndex();
                    if (!(index == 0 || index == 1 || index == 5)) {
                        style.setPlaying(true);
                    } else {
                        style.setPlaying(false);
                    }
                }
            }
        } else {
            // Cached list: only the duration is refreshed, to the value passed in this call.
            List<VoiceStyle> styles = styleList.getStyles();
            for (VoiceStyle style : styles) {
                style.setDuration(durationMills);
            }
        }

        return styleList.getStyles();
    }

    public boolean isVip() {
        return BillingManager.getInstance().isVip();
    }

    public boolean isLuckyUser() {
        return PrefsStore.open("sp_user")
                .getBoolean("sp_key_lucky_user", false);
    }

    public boolean canBeLuckyUser() {
        LogStub.log("isCanBeLuckyUser start --> : ");
        boolean hadTryLuckUser = PrefsStore.open("sp_user")
                .getBoolean("sp_key_had_try_lucky_user", false);
        if (!isVip() && !isLuckyUser() && !hadTryLuckUser) {
            // The try flag is saved before the draw, so the draw happens at most once while this
            // preference is kept, even when it loses.
            PrefsStore.open("sp_user").putBoolean("sp_key_had_try_lucky_user", true);
            long luckyUserRate = RemoteConfigManager.getInstance().getLuckyRate();
            // Draws 1 to 100 inclusive and is lucky when the draw is at most the rate. A rate of
            // 30 wins on 1 to 30, a 30% chance; 0 never wins and 100 always does.
            int iRandom = new Random().nextInt(100) + 1;
            LogStub.log("isCanBeLuckyUser iRandom : " + iRandom + " luckyUserRate : " + luckyUserRate);
            if (iRandom <= luckyUserRate) {
                PrefsStore.open("sp_user")
                        .putBoolean("sp_key_lucky_user", true);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //在装载类的时候不会初始化此静态变量，在调用类的静态成员的时候，才进行初始化，达到懒加载单例模式的目的
    //因为java的classloader机制，保证了类初始化的过程是线程安全的，不会出现多个线程初始化多次的问题
    private static class VoiceStyleManagerHolder {
        private static final VoiceStyleManager instance = new VoiceStyleManager();
    }
}

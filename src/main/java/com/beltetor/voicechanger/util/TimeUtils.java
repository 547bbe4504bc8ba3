/*
 * Supplies a default microphone recording setup and formats a count of seconds as hours, minutes
 * and seconds.
 */
package com.beltetor.voicechanger.util;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;

public class TimeUtils {

    private static final Handler handler = new Handler();

    /**
     * Records mono 16-bit PCM from the microphone at 44100 Hz.
     */
    public static recorder.Source createDefaultConfig() {
        return new recorder.Source.Default(new recorder.Config.Default(MediaRecorder.AudioSource.MIC,
                AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 44100));
    }

    /**
     * Always shows hours, so 3725 gives "01:02:05"; hours of 100 or more print in full.
     */
    public static String formatSeconds(int seconds) {
        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int second = seconds % 60;
        return twoDigits(hour) + ":" + twoDigits(min) + ":" + twoDigits(second);
    }

    private static String twoDigits(int digit) {
        if (digit >= 0 && digit <= 9) {
            return "0" + digit;
        } else {
            return digit + "";
        }
    }
}

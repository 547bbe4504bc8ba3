/*
 * Turns millisecond values into display text: a clock-style length and a local date-time stamp.
 */
package com.beltetor.voicechanger.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

    /**
     * Drops leftover milliseconds and shows hours only when non-zero, so 65000 gives "01:05" and
     * 3725000 gives "01:02:05".
     */
    public static String formatMillis(long ms) {
        StringBuffer sb = new StringBuffer();
        int second = (int) (ms / 1000);
        int hour = second / 3600;
        int min = (second % 3600) / 60;
        int sec = second % 60;

        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour).append(":");
        }

        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");

        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);

        return sb.toString();
    }

    public static String formatDateTime(long ms) {
        Date date = new Date(ms);
        // Creates a new formatter for each call, since SimpleDateFormat keeps internal state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }
}

/*
 * Reads a media file's length in milliseconds from its metadata. The class lock makes concurrent
 * calls run one at a time, and any failure gives 0.
 */
package com.beltetor.voicechanger.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class DurationReader {

    public static synchronized long getDuration(String path) {
        long duration = 0;
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(path);
            String durationText = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metadataRetriever.release();
            if (!TextUtils.isEmpty(durationText)) {
                // A non-numeric tag throws NumberFormatException, which is a RuntimeException, so
                // the catch turns it into 0.
                duration = Long.parseLong(durationText);
            }
        } catch (RuntimeException | java.io.IOException e) {
        }
        return duration;
    }
}

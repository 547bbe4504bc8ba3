/*
 * Opens the system chooser to send one audio file to another app, building the file's URI
 * according to the platform version.
 */
package com.beltetor.voicechanger.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareHelper {

    public static void shareAudio(Context context, String audiopath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        // From API 24 a file URI in an intent raises FileUriExposedException, so
        // FileProvider.getUriForFile with the app's authority is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so it must come before the addFlags call below. This
            // flag lets the receiving app read the content URI.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "com.beltetor.voicechanger.fileProvider", new File(audiopath));
        } else {
            uri = Uri.fromFile(new File(audiopath));
        }
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Needed because the passed context may not be an activity, for example the application
        // context.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, "share"));
    }

}

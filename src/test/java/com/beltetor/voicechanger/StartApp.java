/*
 * Begins at the splash, lets the main looper's clock run 2500 ms, then keeps building whichever
 * activity was last started from its intent until no further start is pending. Each screen is
 * rendered after idling the main looper, by drawing the window's decor view into an ARGB bitmap at
 * the configured 360x640 dp xhdpi size. Files are named by the activity's simple class name, so a
 * screen reached twice overwrites its earlier picture.
 */
package com.beltetor.voicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beltetor.voicechanger.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host, Robolectric (not part of the test run; see README): launches
 * WelcomeActivity as the launcher does, lets the splash run out, starts the screens it opens, and
 * writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.beltetor.voicechanger", WelcomeActivity.class.getName());
        // setup() lays out the window, which gives the decor view the size the bitmap is made
        // from.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        show(activity);
        // Advances the main looper's clock by 2500 ms so the splash's delayed start of the next
        // screen runs.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next;
        // The activity variable is reassigned each pass, so starts are then read from the newest
        // activity; the loop ends when none is pending.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            show(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only intents that name their component can be followed here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so callers need not declare ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) throws IOException {
        // Runs pending main thread work first, so posted layout and view changes appear in the
        // picture.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this depends on setup having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is ignored, and a real
        // failure shows up when the stream is opened.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

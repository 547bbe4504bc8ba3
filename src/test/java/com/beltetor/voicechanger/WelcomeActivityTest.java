/*
 * Checks the splash timing: back is consumed without closing the splash, and MainActivity is
 * started and the splash finished once the main looper's clock reaches 2500 ms.
 */
package com.beltetor.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.beltetor.voicechanger.activity.MainActivity;
import com.beltetor.voicechanger.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void splashIgnoresBackThenOpensMainAfterTwoAndAHalfSeconds() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // True means the back key was consumed; the idle below then confirms it did not end the
        // splash.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // 2400 ms leaves the splash still waiting; the further 100 ms below reaches 2500 ms, when
        // the next screen starts.
        ShadowLooper.idleMainLooper(2400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        // Null means no activity has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

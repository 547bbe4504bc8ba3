/*
 * Robolectric tests of the recording screen. A fake microphone installed through ShadowAudioRecord
 * supplies the samples, and the reads counter tracks how many it has handed out; tests wait on
 * that counter to know whether the recorder is running or paused. Each test sets permission and
 * subscription state before start() builds the activity. It then clicks views, presses dialog
 * buttons or posts events, and checks the intents started, the timer text and the WAV file left in
 * the audio folder. tearDown clears the fake source so it cannot reach later tests.
 */
package com.beltetor.voicechanger;

import static com.beltetor.voicechanger.TestSupport.event;
import static com.beltetor.voicechanger.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beltetor.voicechanger.activity.FileListActivity;
import com.beltetor.voicechanger.activity.MainActivity;
import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;
import com.beltetor.voicechanger.logic.RateDialogHelper;
import com.beltetor.voicechanger.model.event.ActionEvent;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.beltetor.voicechanger.ui.dialog.RateUsDialog;
import com.beltetor.voicechanger.util.PrefsStore;
import com.fennero.voicechanger.ResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Atomic because the source may be called on a thread other than the one running the test's
     * waits.
     */
    private final AtomicInteger reads = new AtomicInteger();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every test starts as a non-subscriber; the first test switches to a subscriber partway
        // through.
        TestSupport.subscribe(false);
    }

    @After
    public void tearDown() {
        // Clears the fake source whether or not the test started the activity.
        ShadowAudioRecord.clearSource();
        // Stays null when a test never called start().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        // setup() drives create, start and resume, so whatever onCreate starts is already recorded
        // when the test reads it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void grant() {
        // Must run before the record click; otherwise the activity requests the permission instead
        // of recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A microphone that gives the samples once, then silence of length 0. */
    private void microphone(short[] samples) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Serves the samples in order from where the last read stopped. For example, 5000
                // samples read in 1024-sample requests come back as 1024 four times, then 904,
                // then 0 on every later call, so the recording holds exactly the given samples.
                int from = reads.get();
                int count = Math.min(size, samples.length - from);
                System.arraycopy(samples, from, buffer, offset, count);
                reads.addAndGet(count);
                return count;
            }
        });
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // The condition is always true, so only what waitUntil does besides checking matters here.
        waitUntil(() -> true);
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing, and this is checked before the cast.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        // which is one of the DialogInterface.BUTTON_* constants.
        dialog.getButton(which).performClick();
        waitUntil(() -> true);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void nonSubscriberGetsPurchaseOfferOnEveryCreateAndSubscriberDoesNot() {
        start();
        // For a non-subscriber, the first activity onCreate starts is the purchase offer, tagged
        // from=start.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseNewActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("start", offer.getStringExtra("from"));
        // Destroys the first instance so the second one is created fresh.
        controller.pause().stop().destroy();

        TestSupport.subscribe(true);
        start();
        // No activity starts for a subscriber.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recordsSamplesToTimestampedWavWithTimerThenOpensResult() throws Exception {
        short[] samples = new short[5000];
        for (int i = 0; i < samples.length; i++) {
            // Values cycle through -10000 to 9999; for example, i = 300 gives 11100 % 20000 -
            // 10000 = 1100.
            samples[i] = (short) ((i * 37) % 20000 - 10000);
        }
        microphone(samples);
        grant();
        start();
        // Drops the purchase offer started at create, so the next intent read is the result
        // screen.
        shadowOf(activity).clearNextStartedActivities();

        click(R.id.btn_record);
        // All 5000 samples have been handed to the recorder.
        waitUntil(() -> reads.get() == samples.length);
        TextView timer = activity.findViewById(R.id.tv_timer);
        // Waiting for 1 and then for 2 shows the timer ticking once per second rather than being
        // set once.
        waitUntil(() -> "00:00:01".equals(timer.getText().toString()));
        waitUntil(() -> "00:00:02".equals(timer.getText().toString()));

        click(R.id.btn_record);
        // Stopping resets the timer.
        assertEquals("00:00:00", timer.getText().toString());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File file = new File(result.getStringExtra("intent_key_file_path"));
        // audioDir ends with a separator, so one is appended to the parent before comparing.
        assertEquals(StoragePaths.audioDir, file.getParent() + File.separator);
        // The name is year, month, day, hour, minute and second joined by underscores, with no
        // style suffix.
        assertTrue(file.getName(), file.getName().matches("\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.wav"));
        // The file holds exactly the served samples; the zero-length reads after them add nothing.
        assertArrayEquals(samples, TestSupport.readWav(file));
    }

    @Test
    public void recordPermissionIsRequestedExplainedAndGrantedBeforeRecording() {
        microphone(new short[] {1, 2, 3});
        start();
        // No permission has been granted yet, so the click requests RECORD_AUDIO.
        click(R.id.btn_record);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(event("request_permission"));

        // Simulates the user denying the request; the activity then explains why in a dialog.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(message(dialog()).startsWith("Some Permission are needed for Voice Changer"));
        shadowOf(activity).clearNextStartedActivities();
        // The positive button opens the app's settings page, addressed by a package: URI.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.beltetor.voicechanger", settings.getData().toString());

        // With a rationale due, a click shows the explanation dialog directly instead of making a
        // new request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // Clears earlier dialogs so that dialog() returns the one this click shows.
        ShadowDialog.reset();
        click(R.id.btn_record);
        assertTrue(message(dialog()).startsWith("Some Permission are needed"));

        grant();
        // A granted result starts recording without any further click, as the wait for three reads
        // shows.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(event("permission_granted"));
        waitUntil(() -> reads.get() == 3);
        shadowOf(activity).clearNextStartedActivities();
        // The next click stops recording and opens the result.
        click(R.id.btn_record);
        assertEquals(ResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWhileRecordingPausesAsksAndNoResumesYesStopsAndOpens() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // A blocking read waits for the microphone; without that the recorder outruns the main looper.
                LockSupport.parkNanos(1000000);
                reads.incrementAndGet();
                // Every read yields one sample of 1234, so any file recorded from this source ends
                // with that value.
                buffer[offset] = 1234;
                return 1;
            }
        });
        grant();
        start();
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.btn_record);
        waitUntil(() -> reads.get() > 0);

        // Leaving for the file list while recording pauses the recorder and asks first.
        click(R.id.btn_audio_files);
        AlertDialog ask = dialog();
        assertEquals(activity.getString(R.string.voice_recording_tips), message(ask));
        // No reads during 50 ms with the dialog open shows that the recorder is paused.
        int paused = reads.get();
        Thread.sleep(50);
        assertEquals(paused, reads.get());
        // Negative resumes recording: reads rise past the paused count, and nothing is started.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> reads.get() > paused);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.btn_audio_files);
        // Positive stops recording, resets the timer and opens the file list.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(FileListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        File[] files = new File(StoragePaths.audioDir).listFiles();
        // Picks the most recently modified file; because the check is >=, a later entry with an
        // equal time wins.
        File newest = files[0];
        for (File f : files) {
            if (f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        short[] written = TestSupport.readWav(newest);
        // At least two samples, and the last one is the fake microphone's 1234.
        assertTrue(written.length > 1);
        assertEquals(1234, written[written.length - 1]);
    }

    @Test
    public void backAsksBeforeExitNoStaysYesStopsRecordingAndFinishes() throws Exception {
        // Empty folder, so afterwards the only file is this recording.
        TestSupport.emptyAudioFolder();
        microphone(new short[] {5, 6, 7});
        grant();
        start();
        click(R.id.btn_record);
        waitUntil(() -> reads.get() == 3);
        // Back is consumed: onKeyDown returns true and a dialog asks before leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = dialog();
        assertEquals(activity.getString(R.string.exit_tips), message(ask));
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        // Negative keeps the activity open.
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Positive finishes the activity.
        assertTrue(activity.isFinishing());
        // Leaving while recording stops the recorder and completes the file.
        assertArrayEquals(new short[] {5, 6, 7}, TestSupport.readWav(new File(StoragePaths.audioDir).listFiles()[0]));
    }

    @Test
    public void actionEventShowsRateDialogForLuckyUserElseResultAd() {
        start();
        EventBus.getDefault().post(new ActionEvent());
        waitUntil(() -> true);
        // Without the lucky flag, no rate dialog appears and an ad_show event is logged instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));
        assertTrue(event("ad_show", "YOUR_RESULT_AD_UNIT_ID"));

        // Marks the user lucky, which turns the next ActionEvent into the rate dialog.
        PrefsStore.open("sp_user").putBoolean("sp_key_lucky_user", true);
        EventBus.getDefault().post(new ActionEvent());
        waitUntil(() -> true);
        RateUsDialog rate = (RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate");
        assertNotNull(rate);
        // Yes opens the store page for the app's own package through the market: scheme.
        rate.getView().findViewById(R.id.btn_yes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.beltetor.voicechanger", store.getDataString());
        // After Yes, the rate dialog is no longer due.
        assertFalse(RateDialogHelper.shouldShowRateDialog());
    }
}

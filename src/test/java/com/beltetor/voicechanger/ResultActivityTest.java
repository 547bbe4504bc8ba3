/*
 * Robolectric tests of the result screen, which lists voice styles for one recording and previews,
 * saves or shares each styled version. open() writes a one-second recording, registers its
 * duration and starts the activity on it. Tests then post FileActionEvents, where action 1 saves
 * and action 2 saves and shares, and wait for a file named after the style. expected() recomputes
 * each style's samples independently, so the engine's output is compared sample by sample. The
 * subscription state set before the activity starts decides whether VIP styles run or are held.
 */
package com.beltetor.voicechanger;

import static com.beltetor.voicechanger.TestSupport.event;
import static com.beltetor.voicechanger.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;
import com.beltetor.voicechanger.adapter.VoiceStyleAdapter;
import com.beltetor.voicechanger.logic.BillingManager;
import com.beltetor.voicechanger.model.VoiceStyle;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.storage.StoragePaths;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * Style names in adapter order; each index is both a row position and the style number
     * expected() switches on.
     */
    private static final String[] NAMES = {"Original", "Chipmunk", "Monster", "Robot", "Echo", "Alien", "Reverse"};

    /**
     * 44100 samples, which is one second at the rate expected() assumes.
     */
    private final short[] input = new short[44100];
    private ActivityController<ResultActivity> controller;
    private ResultActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.emptyAudioFolder();
        for (int i = 0; i < input.length; i++) {
            // A sine of amplitude 12000 plus a step pattern from 0 to 1800, so peaks stay near
            // 13800 and clear of clipping even when echo adds half again.
            input[i] = (short) (Math.sin(i / 20.0) * 12000 + (i % 7) * 300);
        }
        TestSupport.subscribe(false);
    }

    private void open(boolean subscriber) throws Exception {
        // Must be set before the activity is built, because it decides which styles are held.
        TestSupport.subscribe(subscriber);
        File recording = new File(StoragePaths.audioDir, "2026_03_04_05_06_07.wav");
        TestSupport.writeWav(recording, input);
        // 1000 ms shows as "00:01" in every row.
        ShadowMediaMetadataRetriever.addMetadata(recording.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("intent_key_file_path", recording.getAbsolutePath());
        controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_style);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Waits up to 5 s for the static effect thread after destroy, so a render still
            // running cannot write into the next test's folder.
            ResultActivity.effectThread.join(5000);
        }
    }

    private VoiceStyle style(int position) {
        return ((VoiceStyleAdapter) list.getAdapter()).getItem(position);
    }

    private View row(int position) {
        // Rows off screen are bound only after scrolling, so the code waits for the holder.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void post(int position, int action) {
        FileActionEvent event = new FileActionEvent();
        event.setPosition(position);
        event.setAction(action);
        EventBus.getDefault().post(event);
    }

    private File saved(String styleName) {
        File[] files = new File(StoragePaths.audioDir).listFiles((dir, name) -> name.endsWith("_" + styleName + "_.mp3"));
        // Returns null unless exactly one file matches, so two saves of the same style also fail
        // the lookup.
        return files.length == 1 ? files[0] : null;
    }

    private File awaitSaved(String styleName) {
        waitUntil(() -> saved(styleName) != null);
        return saved(styleName);
    }

    @Test
    public void listsStylesWithIconNameDurationAndVipBadge() throws Exception {
        open(false);
        assertEquals(NAMES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            View row = row(i);
            assertEquals(NAMES[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("00:01", ((TextView) row.findViewById(R.id.tv_audio_time)).getText().toString());
            // Original, Chipmunk and Alien hide the VIP badge; the other four styles show it.
            int badge = (i == 0 || i == 1 || i == 5) ? View.INVISIBLE : View.VISIBLE;
            assertEquals(NAMES[i], badge, row.findViewById(R.id.iv_vip).getVisibility());
            android.widget.ImageView icon = row.findViewById(R.id.iv_icon);
            // Icons arrive asynchronously, so the test only waits for each one to appear.
            waitUntil(() -> icon.getDrawable() != null);
        }
    }

    @Test
    public void previewPlaysStyleWithProgressAndResetsWhenEngineReportsTheEnd() throws Exception {
        open(false);
        row(1).findViewById(R.id.iv_play).performClick();
        TextView playTime = row(1).findViewById(R.id.tv_play_time);
        // The position rises once preview playback begins.
        waitUntil(() -> style(1).getPosition() > 0 && playTime.getVisibility() == View.VISIBLE);
        assertTrue(style(1).isSelected());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.iv_play).getVisibility());

        // When the engine reports the end, the style is deselected and its position returns to 0.
        waitUntil(() -> !style(1).isSelected());
        assertEquals(0, style(1).getPosition());
        waitUntil(() -> playTime.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void saveWritesTheStyledRecordingUnderTheStyleNameAndToastsSuccess() throws Exception {
        open(false);
        // Action 1 on position 0 saves the Original style.
        post(0, 1);
        File file = awaitSaved("Original");
        assertTrue(file.getName(), file.getName().matches("\\d{4}(_\\d{2}){5}_Original_\\.mp3"));
        // Original leaves the samples unchanged.
        assertArrayEquals(input, TestSupport.readWav(file));
        waitUntil(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        // The screen's spinner, not a row's progress bar of the same id.
        assertEquals(View.GONE, ((android.view.ViewGroup) list.getParent()).getChildAt(1).getVisibility());
    }

    @Test
    public void saveAndShareOpensChooserForTheRenamedFile() throws Exception {
        open(false);
        shadowOf(activity).clearNextStartedActivities();
        // Action 2 on Alien, a non-VIP style, so it runs for a non-subscriber.
        post(5, 2);
        File file = awaitSaved("Alien");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.beltetor.voicechanger.fileProvider/audio/" + file.getName(), uri.toString());
        // Sharing shows no success toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAndShareAfterSavingTheSameStyleSharesTheNewSave() throws Exception {
        open(false);
        // Saves Alien first, so the share below follows an earlier save of the same style.
        post(5, 1);
        awaitSaved("Alien");
        waitUntil(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(activity).clearNextStartedActivities();
        post(5, 2);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri uri = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI names the single Alien file present afterwards.
        assertEquals("content://com.beltetor.voicechanger.fileProvider/audio/" + saved("Alien").getName(), uri.toString());
    }

    @Test
    public void engineRendersEachStyleFromTheRecording() throws Exception {
        // As a subscriber, every style renders, the VIP ones included, without an offer.
        open(true);
        for (int i = 0; i < NAMES.length; i++) {
            // Each pass saves one style and waits for its file before comparing.
            post(i, 1);
            assertArrayEquals(NAMES[i], expected(i), TestSupport.readWav(awaitSaved(NAMES[i])));
        }
    }

    /** Each style's transform of the input, as voicestyle.json names it. */
    private short[] expected(int style) {
        int n = input.length;
        int delay = 44100 / 4;
        double step = style == 1 ? 1.5 : 0.75;
        // Output length for each style. Echo adds the delay: 44100 + 11025 = 55125. Resampling
        // reads one sample per step: step 1.5 gives floor(44099 / 1.5) + 1 = 29400, and step 0.75
        // gives floor(44099 / 0.75) + 1 = 58799. Every other style keeps 44100.
        short[] out = new short[style == 4 ? n + delay : (style == 1 || style == 2) ? (int) Math.floor((n - 1) / step) + 1 : n];
        for (int i = 0; i < out.length; i++) {
            double v;
            switch (style) {
                case 1:
                case 2:
                    double pos = i * step;
                    int k = (int) pos;
                    // Interpolates linearly between neighbours, repeating the last sample instead
                    // of reading past the end. For example, i = 3 at step 1.5 gives pos 4.5, so
                    // the value is half of input[4] plus half of input[5].
                    double next = k + 1 < n ? input[k + 1] : input[k];
                    v = input[k] * (1 - (pos - k)) + next * (pos - k);
                    break;
                case 3:
                    // Multiplies by a 50 Hz sine at 44100 samples per second.
                    v = input[i] * Math.sin(2 * Math.PI * 50 * i / 44100);
                    break;
                case 4:
                    // The dry signal, padded with zeros past its end, plus the input from 11025
                    // samples earlier at half gain.
                    v = (i < n ? input[i] : 0) + (i >= delay ? 0.5 * input[i - delay] : 0);
                    break;
                case 5:
                    // The gain swings between 0.2 and 1.0 six times a second.
                    v = input[i] * (0.6 + 0.4 * Math.sin(2 * Math.PI * 6 * i / 44100));
                    break;
                case 6:
                    // The samples in reverse order.
                    v = input[n - 1 - i];
                    break;
                default:
                    v = input[i];
            }
            // rint rounds halves to even, then the value is clamped to the 16-bit range before the
            // cast.
            out[i] = (short) Math.max(-32768, Math.min(32767, Math.rint(v)));
        }
        return out;
    }

    @Test
    public void vipStyleOfNonSubscriberOpensPurchaseOfferAndIsHeld() throws Exception {
        open(false);
        // Closes the inline purchase card first, so the only activity expected is the offer
        // screen.
        activity.findViewById(R.id.iv_close).performClick();
        shadowOf(activity).clearNextStartedActivities();
        // Monster is a VIP style, so a non-subscriber's save opens the offer instead of rendering.
        post(2, 1);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseNewActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("tips", offer.getStringExtra("from"));
        // Allows 300 ms in which a render could have produced a file; none appears, so the request
        // is held.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(saved("Monster"));
    }

    @Test
    public void heldVipRequestRunsAfterPurchaseStartedFromTheCard() throws Exception {
        open(false);
        // Robot is a VIP style, so this save is held.
        post(3, 1);
        // Buying from the inline card bills the six-month subscription.
        activity.findViewById(R.id.card_purchase).performClick();
        assertTrue(TestSupport.logged("BillingClient", "sku=sku_six_months_8999", "type=subs"));
        assertTrue(event("purchase_tips_pay_click"));
        assertNull(saved("Robot"));

        // Reports a successful purchase, with 0 as the billing library's OK code, which releases
        // the held save.
        BillingManager.getInstance().onPurchasesUpdated(0, Collections.singletonList(TestSupport.purchase("sku_six_months_8999")));
        awaitSaved("Robot");
        // The card hides after the purchase.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mars).getVisibility());
        assertTrue(event("purchase_success_from_tips", "sku=sku_six_months_8999"));
    }

    @Test
    public void inlineCardClosesRollsLuckOnceAndBackHidesItBeforeLeaving() throws Exception {
        open(false);
        View card = activity.findViewById(R.id.rl_mars);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Back while the card shows is consumed to hide the card rather than to leave.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(activity.isFinishing());

        // Shows the card again so its close button can be tested.
        card.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(event("purchase_tips_close"));
        // Closing records in preferences that the luck roll has been tried.
        assertTrue(PrefsStore.open("sp_user").getBoolean("sp_key_had_try_lucky_user", false));
    }
}

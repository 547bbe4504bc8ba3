/*
 * Robolectric tests of the recordings list screen. setUp writes two recordings and registers their
 * durations before it builds the activity, so the activity's scan finds them. Each test waits for
 * that scan through loaded(), then drives rows by clicking their views or by posting
 * FileActionEvents with an action code on the default EventBus. Rows are found by file path rather
 * than by index, so the assertions do not depend on the list's order. tearDown takes the activity
 * down after each test.
 */
package com.beltetor.voicechanger;

import static com.beltetor.voicechanger.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.beltetor.voicechanger.activity.FileListActivity;
import com.beltetor.voicechanger.adapter.FileListAdapter;
import com.beltetor.voicechanger.model.TrackItem;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.fennero.voicechanger.ResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    private ActivityController<FileListActivity> controller;
    private FileListActivity activity;
    private RecyclerView list;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // Starts from an empty folder, so the list holds exactly these two files, which the count
        // of 2 checks.
        TestSupport.emptyAudioFolder();
        first = new File(StoragePaths.audioDir, "2026_01_02_03_04_05.wav");
        // Named like a styled save, with the style between underscores, yet written by the same
        // WAV helper as the first file.
        second = new File(StoragePaths.audioDir, "2026_01_02_03_04_06_Robot_.mp3");
        TestSupport.writeWav(first, new short[4410]);
        TestSupport.writeWav(second, new short[4410]);
        // Registers the durations the activity reads through the metadata retriever: 65000 ms is
        // 65 s, or 1 min 5 s, shown as "01:05"; 3000 ms is the second file's length.
        ShadowMediaMetadataRetriever.addMetadata(first.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(second.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        // setup() runs create, start and resume, so the scan begins here and loaded() awaits it
        // later.
        controller = Robolectric.buildActivity(FileListActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_file_list);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void loaded() {
        // The spinner is hidden only once the scan is done; before that the adapter may still be
        // empty.
        waitUntil(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);
    }

    /**
     * Searches the adapter linearly by absolute path and fails the test with an AssertionError
     * when no row matches.
     */
    private int positionOf(File file) {
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getPath().equals(file.getAbsolutePath())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + file);
    }

    private View row(File file) {
        // Needs the row to be bound in the RecyclerView, as both rows are here.
        return list.findViewHolderForAdapterPosition(positionOf(file)).itemView;
    }

    /**
     * Builds the event a row's buttons would post, addressing the row by its current adapter
     * position.
     */
    private void post(File file, int action) {
        FileActionEvent event = new FileActionEvent();
        event.setPosition(positionOf(file));
        event.setAction(action);
        EventBus.getDefault().post(event);
        // The condition is already true, so only the rest of what waitUntil does matters here,
        // before the caller asserts.
        waitUntil(() -> true);
    }

    @Test
    public void listsEveryRecordingWithNameDurationAndDateAfterTheScan() {
        loaded();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(first);
        assertEquals(first.getName(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The play-time label appears only while a row plays.
        assertEquals(View.GONE, row.findViewById(R.id.tv_play_time).getVisibility());
    }

    @Test
    public void playsRecordingWithProgressAndResetsAtItsEnd() {
        // Gives the shadow player a 3000 ms track with no preparation delay, so playback can start
        // as soon as the row is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        loaded();
        row(second).findViewById(R.id.iv_play).performClick();
        TrackItem item = ((FileListAdapter) list.getAdapter()).getItem(positionOf(second));
        TextView playTime = row(second).findViewById(R.id.tv_play_time);
        // The end value grows as playback advances, so seeing it above 0 shows that progress
        // updates have begun.
        waitUntil(() -> playTime.getVisibility() == View.VISIBLE && item.getEnd() > 0);
        assertEquals("00:00", playTime.getText().toString());
        assertTrue(item.isSelected());
        assertEquals(View.VISIBLE, row(second).findViewById(R.id.audio_pb).getVisibility());
        assertEquals(View.INVISIBLE, row(second).findViewById(R.id.iv_play).getVisibility());
        // Waits until more than 200 ms have played, so the rebind below has a position to show.
        waitUntil(() -> item.getEnd() > 200);
        // A row bound anew mid-track shows the played part against the whole track.
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        // A fresh holder bound outside the layout takes its state only from the TrackItem, not
        // from earlier views.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(fresh, positionOf(second));
        assertTrue(((RoundCornerProgressBar) fresh.itemView.findViewById(R.id.audio_pb)).getProgress() > 200);

        // Advances the main looper's clock by 3000 ms, the whole track, so the player reaches its
        // end.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        waitUntil(() -> playTime.getVisibility() == View.GONE);
        // At the end the item is deselected and its end value is reset to 0, and the play button
        // shows again.
        assertFalse(item.isSelected());
        assertEquals(0, item.getEnd());
        assertEquals(View.VISIBLE, row(second).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void sharesRecordingThroughFileProviderChooser() {
        loaded();
        // Action 2 is the code the test expects to share the recording.
        post(first, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content URI under the audio path, not a file URI.
        assertEquals("content://com.beltetor.voicechanger.fileProvider/audio/" + first.getName(), uri.toString());
    }

    @Test
    public void deletesRecordingFileAndRow() {
        loaded();
        // Action 4 deletes: the file leaves the disk and its row leaves the adapter.
        post(first, 4);
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the second recording remains, now at position 0.
        assertEquals(second.getAbsolutePath(), ((FileListAdapter) list.getAdapter()).getItem(0).getPath());
    }

    @Test
    public void changeVoiceOpensResultForTheRecording() {
        loaded();
        // Action 5 hands the recording's path to ResultActivity under the intent_key_file_path
        // extra.
        post(second, 5);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), result.getStringExtra("intent_key_file_path"));
    }
}

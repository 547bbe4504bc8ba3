/*
 * Drives each helper through its public methods with no UI: the rate prompt through its preference
 * store, the lucky roll through the style manager singleton, the level mapper through the arrays
 * it fills, the time and file helpers through their return values, and the adapter through its
 * item count. Robolectric supplies the Android environment the preferences run in.
 */
package com.beltetor.voicechanger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltetor.voicechanger.adapter.FileListAdapter;
import com.beltetor.voicechanger.logic.RateDialogHelper;
import com.beltetor.voicechanger.logic.VoiceStyleManager;
import com.beltetor.voicechanger.model.TrackItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the rate prompt, the lucky roll, the visualizer levels, the time text and the files. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A new temporary folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ratePromptStopsAfterYesAfterFourShowsAndWithinSixHours() {
        // With no show recorded the prompt is due; recording one show makes it wait.
        assertTrue(RateDialogHelper.shouldShowRateDialog());
        RateDialogHelper.recordRateDialogShown();
        assertFalse(RateDialogHelper.shouldShowRateDialog());

        PrefsStore prefs = PrefsStore.open("sp_rate_dialog");
        // A last show six hours back makes the prompt due again.
        prefs.putLong("sp_key_rate_dialog_show_last_time", System.currentTimeMillis() - 6 * 3600 * 1000L);
        assertTrue(RateDialogHelper.shouldShowRateDialog());
        // Four shows block it whatever the time, while three still allow it, so the cap is four.
        prefs.putInt("sp_key_rate_dialog_show_count", 4);
        assertFalse(RateDialogHelper.shouldShowRateDialog());
        prefs.putInt("sp_key_rate_dialog_show_count", 3);
        // Yes stops the prompt for good, even while time and count would allow it.
        RateDialogHelper.onRateYesClicked();
        assertFalse(RateDialogHelper.shouldShowRateDialog());
    }

    @Test
    public void luckyUserIsRolledOnlyOnce() {
        VoiceStyleManager styles = VoiceStyleManager.getInstance();
        // The first call rolls and stores the result; later calls return false, and isLuckyUser
        // keeps giving the rolled value.
        boolean lucky = styles.canBeLuckyUser();
        assertEquals(lucky, styles.isLuckyUser());
        assertFalse(styles.canBeLuckyUser());
        assertEquals(lucky, styles.isLuckyUser());
    }

    @Test
    public void visualizerLevelSnapsToFourSteps() {
        VisualizerLevelMapper mapper = new VisualizerLevelMapper();
        float[] levels = new float[1];
        float[] peaks = new float[1];
        // Each pair is input then expected level, the peak taking the same value: 50 gives 0, 55
        // gives 0.2, 65 gives 0.6, and 71 up to 32767 give 1.
        float[][] cases = {{50, 0f}, {55, 0.2f}, {65, 0.6f}, {71, 1f}, {32767, 1f}};
        for (float[] c : cases) {
            mapper.onDataReceivedImpl(c[0], 0, levels, peaks);
            assertEquals("input " + c[0], c[1], levels[0], 0f);
            assertEquals(c[1], peaks[0], 0f);
        }
        // Empty arrays with index 0: the call only has to return without throwing, since no
        // assertion follows.
        mapper.onDataReceivedImpl(90f, 0, new float[0], new float[0]);
    }

    @Test
    public void timeTextsKeepTheirFields() {
        assertEquals("01:02:05", TimeUtils.formatSeconds(3725));
        // Hours are not capped at two digits: 360000 s is 100 hours.
        assertEquals("100:00:00", TimeUtils.formatSeconds(360000));
        // 65999 ms gives 01:05, so the leftover 999 ms are dropped, not rounded.
        assertEquals("01:05", TimeFormat.formatMillis(65999));
        // Below an hour only minutes and seconds are shown; 3725000 ms is 1 h 2 min 5 s and gains
        // the hour field.
        assertEquals("01:02:05", TimeFormat.formatMillis(3725000));
        TrackItem item = new TrackItem();
        item.setDuration(65000);
        assertEquals("01:05", item.getDurationText());
    }

    @Test
    public void fileRulesForNamesDeletionAndListing() throws Exception {
        // Only the last extension is removed.
        assertEquals("a.b", FileUtils.removeExtension("a.b.c"));
        assertEquals("c.mp3", FileUtils.getFileName("/a/b/c.mp3"));
        File dir = folder.newFolder("audio");
        File nested = new File(dir, "sub/x.wav");
        nested.getParentFile().mkdirs();
        nested.createNewFile();
        List<File> listed = FileUtils.listFilesRecursive(dir.getPath());
        // Subfolders are listed themselves, ahead of their contents.
        assertEquals(Arrays.asList(nested.getParentFile(), nested), listed);
        // A file path gives null, not an empty list.
        assertNull(FileUtils.listFilesRecursive(nested.getPath()));
        // False for a path that already exists as a file.
        assertFalse(FileUtils.ensureDirectory(nested));
        // A folder that still holds files is not deleted.
        assertFalse(FileUtils.deleteFile(dir));
        assertTrue(FileUtils.deleteFile(nested.getPath()));
        // The file was already removed by path above, and deleting a missing file still returns
        // true.
        assertTrue(FileUtils.deleteFile(nested));
        // An empty path does not count as existing.
        assertFalse(FileUtils.exists(""));
    }

    @Test
    public void adapterIgnoresRemovalOutsideItsList() {
        FileListAdapter adapter = new FileListAdapter();
        // Removing from an empty adapter, at -1, or at the size leaves the items as they were,
        // without throwing.
        adapter.removeItem(0);
        List<TrackItem> items = new ArrayList<>(Arrays.asList(new TrackItem(), new TrackItem()));
        // Wrapped in an ArrayList because the fixed-size list from Arrays.asList throws on remove.
        adapter.setItems(items);
        adapter.removeItem(-1);
        adapter.removeItem(2);
        assertEquals(2, adapter.getItemCount());
        adapter.removeItem(1);
        assertEquals(1, adapter.getItemCount());
    }
}

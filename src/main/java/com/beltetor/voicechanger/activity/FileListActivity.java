/*
 * Lists the audio files found under the app's audio directory and lets the user play, share,
 * delete or open each one. Files are scanned on an IO thread into audioFiles and handed to the
 * adapter on the main thread. Row actions arrive as FileActionEvent posts on the default EventBus,
 * and a left swipe also deletes. While a file plays through the single reusable MediaPlayer, a 10
 * ms ticker advances currentProgress and pushes it to the row at playingPosition. stopPlayback
 * resets the player, disposes the ticker and clears that row.
 */
package com.beltetor.voicechanger.activity;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ProgressBar;

import com.fennero.voicechanger.ResultActivity;
import com.beltetor.voicechanger.adapter.FileListAdapter;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.beltetor.voicechanger.model.TrackItem;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.ui.holder.AudioFileViewHolder;
import com.beltetor.voicechanger.util.DurationReader;
import com.beltetor.voicechanger.util.FileUtils;
import com.beltetor.voicechanger.util.ShareHelper;
import com.beltetor.voicechanger.util.LogStub;
import com.beltetor.voicechanger.util.TimeFormat;
import com.beltetor.voicechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Created lazily on the first play and then reused; reset after every stop and released only
     * in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Ticker subscription made by startAudioProgress and disposed in stopAudioProgress.
     */
    private Disposable progressDisposable;
    private int selectedPosition = -1;
    /**
     * Elapsed play time in milliseconds, raised by 10 per tick and zeroed when a new file starts.
     */
    private long currentProgress = 0;
    /**
     * Adapter position of the file last started, -1 until the first play; stop does not clear it,
     * so stopAudioProgress bounds-checks it.
     */
    private int playingPosition = -1;
    /**
     * Reassigned by each scan on the IO thread, then read by the progress methods to mark the
     * playing item.
     */
    private List<TrackItem> audioFiles;

    // Swiping a row fades it out while sliding its content; a finished swipe deletes the file.
    private ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Dragging never reorders rows; only the swipe is acted on.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read when the swipe completes, and the file goes through the same
            // path as the delete action.
            int adapterPosition = viewHolder.getAdapterPosition();
            deleteItem(adapterPosition);

        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                                float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                final float width = viewHolder.itemView.getWidth();
                // Alpha falls linearly with swipe distance: for a 1000 px wide row and dX of -250,
                // alpha is 1 - 250/1000 = 0.75, reaching 0 at a full-width swipe.
                final float alpha = 1.0f - Math.abs(dX) / width;
                viewHolder.itemView.setAlpha(alpha);

                AudioFileViewHolder holder = (AudioFileViewHolder) viewHolder;
                // Only the content slides while the whole row fades. The cast assumes every holder
                // in this list is an AudioFileViewHolder.
                holder.rootView.setTranslationX(dX);
            } else {
                // Other states, such as the downward drag, keep the default drawing.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            AudioFileViewHolder holder = (AudioFileViewHolder) viewHolder;
            // The default cleanup resets only the item view's own translation, so the alpha and
            // rootView offset set in onChildDraw are left to the holder's resetSwipe.
            holder.resetSwipe();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);

        initToolBarAndShowBack(R.id.toolbar);

        recyclerView = findViewById(R.id.rv_file_list);
        progressBar = findViewById(R.id.pb);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        adapter = new FileListAdapter();
        recyclerView.setAdapter(adapter);

        loadFiles();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and clears the playing row's progress.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            // The player is released only here; onPause only resets it.
            mediaPlayer.release();
        }
    }

    @SuppressLint("CheckResult")
    private void loadFiles() {
        showProgressBar();
        // The scan runs on an IO thread and the list is delivered on the main thread, where the
        // adapter and progress bar may be touched.
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            scanAudioFiles(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List>) list -> {
                    onFilesLoaded(list);
                });
    }

    private void scanAudioFiles(ObservableEmitter emitter) throws Exception {
        audioFiles = new ArrayList<>();
        try {
            List<File> files = FileUtils.listFilesRecursive(StoragePaths.audioDir);
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        String filePath = file.getAbsolutePath();
                        String lastModifiedTime = TimeFormat.formatDateTime(file.lastModified());
                        // Duration is read file by file during the scan, so scan time grows with
                        // the number of files.
                        long audioTime = DurationReader.getDuration(filePath);
                        LogStub.log("filePath: " + filePath + " audioTime: " + audioTime);
                        TrackItem item = new TrackItem();
                        item.setName(file.getName());
                        item.setPath(filePath);
                        // The formatted last-modified time is stored in the cover-path field.
                        item.setCoverPath(lastModifiedTime);
                        item.setDuration(audioTime);
                        audioFiles.add(item);
                    }
                }
            }
        }catch (RuntimeException ex) {
        } finally {
            // Emitted from finally, so a RuntimeException partway through still delivers the items
            // gathered so far, and the progress bar is hidden even for an empty or partial list.
            emitter.onNext(audioFiles);
            emitter.onComplete();
        }
    }

    private void onFilesLoaded(List list) throws Exception {
        adapter.setItems(list);
        hideProgressBar();
    }

    private void refreshPlayingItem() {
        if(audioFiles == null)
            return;
        // Called from the ticker's computation thread: the model is changed here directly and only
        // the view refresh is posted to the UI thread. The item is marked selected and its end is
        // set to the elapsed milliseconds.
        TrackItem trackItem = audioFiles.get(playingPosition);
        trackItem.setEnd(currentProgress);
        if (!trackItem.isSelected()) {
            trackItem.setSelected(true);
        }

        // Null when the row has no bound view, in which case only the model changes.
        AudioFileViewHolder holder = (AudioFileViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
        if (holder != null) {
            runOnUiThread(() -> {
                refreshItemProgress(holder);
            });
        }
    }

    private static void refreshItemProgress(AudioFileViewHolder holder) {
        holder.refreshProgress();
    }

    private void updateItemProgress(long progress) {
        AudioFileViewHolder holder = (AudioFileViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
        if (holder != null) {
            runOnUiThread(() -> {
                setItemProgress(holder, progress);
            });
        }
    }

    private static void setItemProgress(AudioFileViewHolder holder, long progress) {
        // Seconds are turned back into milliseconds, so the row shows whole seconds: 2 becomes
        // 2000.
        holder.updatePlayTime(progress * 1000);
    }

    private void stopAudioProgress() {
        LogStub.log("stopAudioProgress");
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        // The check covers playingPosition still at -1 and any position outside the list.
        if (playingPosition >= 0 && audioFiles.size() > 0 && playingPosition < audioFiles.size()) {
            final TrackItem trackItem = audioFiles.get(playingPosition);
            // A zero end and cleared selection return the model to idle before the row is redrawn.
            trackItem.setEnd(0);
            trackItem.setSelected(false);
            final AudioFileViewHolder holder = (AudioFileViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (holder != null) {
                runOnUiThread(() -> {
                    resetItem(holder);
                });
            }
        }
    }

    private static void resetItem(AudioFileViewHolder holder) {
        holder.refreshProgress();
        holder.hidePlayTime();
    }

    private void startAudioProgress() {
        // Ticks every 10 ms on RxJava's computation scheduler, so progress counts delivered ticks
        // rather than reading the player's position. distinctUntilChanged passes one value per
        // whole second: ticks that bring currentProgress from 1000 to 1990 all map to 1, so
        // onProgressTick runs once for second 1.
        progressDisposable = Flowable.interval(10, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(tick -> incrementProgress(tick))
                .distinctUntilChanged()
                .observeOn(Schedulers.computation())
                .subscribe(seconds -> {
                    onProgressTick(seconds);
                });
    }

    private Long incrementProgress(Long tick) throws Exception {
        // Each tick adds 10 ms and refreshes the playing row; integer division gives whole
        // seconds, e.g. 1990 / 1000 = 1.
        currentProgress += 10;
        refreshPlayingItem();
        LogStub.log("updateProgress mCurrentProgress : " + currentProgress);
        return currentProgress / 1000;
    }

    private void onProgressTick(Long seconds) throws Exception {
        // Delivered on the computation scheduler, which is why updateItemProgress posts the view
        // change to the UI thread.
        updateItemProgress(seconds);
        LogStub.log("updateProgress onNext aLong : " + seconds);
    }

    @Subscribe
    public void subChangeMsg(FileActionEvent event) {
        int position = event.getPosition();
        // The path is looked up before the switch, so every event, unknown actions included, needs
        // a valid position in the adapter's items.
        String path = ((TrackItem) adapter.getItems().get(position)).getPath();
        // action codes: 2 share, 3 play, 4 delete, 5 open result
        switch (event.getAction()) {
            case 2:
                shareFile(path);
                break;
            case 3:
                playAudio(path, position);
                break;
            case 4:
                deleteItem(position);
                break;
            case 5:
                openResult(path);
                break;
            default:
                break;
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void deleteItem(int position) {
        // Playback is stopped first, clearing the playing row and the ticker before the rows
        // shift.
        if (isPlaying()) {
            stopPlayback();
        }
        // The file is removed from storage before its row leaves the adapter.
        FileUtils.deleteFile(((TrackItem) adapter.getItems().get(position)).getPath());
        adapter.removeItem(position);
        LogStub.log("test");
    }

    private void openResult(String path) {
        ResultActivity.start(this, path);
    }

    private void shareFile(String path) {
        ShareHelper.shareAudio(this, path);
    }

    private void playAudio(String path, int position) {
        try {
            // Stopping first puts the player back to idle, which setDataSource requires, and
            // clears the previous row.
            stopPlayback();
            playingPosition = position;
            currentProgress = 0;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // The listener is attached once, when the player is created; completion goes
                // through stopPlayback just like a manual stop.
                mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
            }
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the calling thread waits until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The ticker starts only after start succeeds; on any exception the trace is printed
            // and no progress runs, though playingPosition and currentProgress are already set.
            startAudioProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        stopPlayback();
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                // stop can throw when the player is idle or failed to prepare. Reset runs either
                // way, so the next setDataSource finds the player idle.
                mediaPlayer.stop();
            } catch (Exception ex) {

            }
            mediaPlayer.reset();
        }
        // Runs even when no player exists, so the ticker and playing row are cleared in every
        // case.
        stopAudioProgress();
    }

    private boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

}

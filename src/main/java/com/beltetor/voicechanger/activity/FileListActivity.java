package com.beltetor.voicechanger.activity;

import O000000o.O00000Oo.O00000o.O00000o;
import O000000o.O00000Oo.O00000o0_2;
import O000000o.O00000Oo.O0000Oo;
import O000000o.O00000Oo.O0000Oo0;
import O000000o.O00000Oo.O0000o00;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.fennero.voicechanger.ResultActivity;
import com.beltetor.voicechanger.adapter.FileListAdapter;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.beltetor.voicechanger.model.TrackItem;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.ui.holder.FileViewHolder;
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

import org.greenrobot.eventbus.O00000o0;
import org.greenrobot.eventbus.O000O00o;

public class FileListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private ProgressBar progressBar;

    private MediaPlayer mediaPlayer;
    private O000000o.O00000Oo.O00000Oo.O00000Oo_2 progressDisposable;
    private int selectedPosition = -1;
    private long currentProgress = 0;
    private int playingPosition = -1;
    private List<TrackItem> audioFiles;

    // Swiping a row fades it out while sliding its content; a finished swipe deletes the file.
    private android.support.v7.widget.O000000o.O000000o_2.O000000o_3 SWIPE_CALLBACK = new android.support.v7.widget.O000000o.O000000o_2.O00000o(2, 4) {
        @Override
        public boolean O00000Oo(RecyclerView recyclerView, RecyclerView.O00O0Oo viewHolder, RecyclerView.O00O0Oo target) {
            return false;
        }

        @Override
        public void O000000o(RecyclerView.O00O0Oo viewHolder, int direction) {
            int adapterPosition = viewHolder.O00000oO();
            // A swipe goes through the same path as the delete action. Playback stops first and
            // the file is removed from disk.
            deleteItem(adapterPosition);

        }

        @Override
        public void O000000o(Canvas c, RecyclerView recyclerView, RecyclerView.O00O0Oo viewHolder, float dX,
                                float dY, int actionState, boolean isCurrentlyActive) {
            // 1: swipe action state
            if (actionState == 1) {
                final float width = viewHolder.O000000o.getWidth();
                // Alpha falls linearly with swipe distance in either direction. With width 400 and
                // dX -100 it is 0.75, and a full-width swipe gives 0.
                final float alpha = 1.0f - Math.abs(dX) / width;
                viewHolder.O000000o.setAlpha(alpha);

                FileViewHolder holder = (FileViewHolder) viewHolder;
                // Only the content slides while the whole row fades. The cast assumes every holder
                // in this list is a FileViewHolder.
                holder.rootView.setTranslationX(dX);
            } else {
                super.O000000o(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void O00000o(RecyclerView recyclerView, RecyclerView.O00O0Oo viewHolder) {
            super.O00000o(recyclerView, viewHolder);
            FileViewHolder holder = (FileViewHolder) viewHolder;
            // Undoes the swipe state applied while drawing, so a recycled row does not keep it.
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
        // The list's own size never depends on adapter contents.
        recyclerView.setHasFixedSize(true);

        android.support.v7.widget.O000000o.O000000o_2 touchHelper = new android.support.v7.widget.O000000o.O000000o_2(SWIPE_CALLBACK);
        touchHelper.O000000o(recyclerView);

        adapter = new FileListAdapter();
        recyclerView.setAdapter(adapter);

        loadFiles();
        // Paired with the call in onDestroy. Between the two, subChangeMsg can receive
        // FileActionEvent posts.
        O00000o0.O000000o().O000000o(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio and disposes the progress timer, so neither keeps running while the screen
        // is paused.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        O00000o0.O000000o().O00000Oo(this);
    }

    @SuppressLint("CheckResult")
    private void loadFiles() {
        showProgressBar();
        O0000Oo0.O000000o((O0000o00<List>) emitter -> {
            scanAudioFiles(emitter);
        }).O00000Oo(O000000o.O00000Oo.O0000O0o.O000000o_2.O00000Oo())
                .O000000o(O000000o.O00000Oo.O000000o.O00000Oo.O000000o_2.O000000o())
                .O000000o((O00000o<List>) list -> {
                    onFilesLoaded(list);
                });
    }

    private void scanAudioFiles(O0000Oo emitter) throws Exception {
        // A fresh list is built on every scan. Playback positions index into it.
        audioFiles = new ArrayList<>();
        try {
            List<File> files = FileUtils.listFilesRecursive(StoragePaths.AUDIO_DIR);
            // A null result is tolerated, and an empty list is then delivered.
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        String filePath = file.getAbsolutePath();
                        String lastModifiedTime = TimeFormat.formatDateTime(file.lastModified());
                        long audioTime = DurationReader.getDuration(filePath);
                        LogStub.log("filePath: " + filePath + " audioTime: " + audioTime);
                        TrackItem item = new TrackItem();
                        item.setName(file.getName());
                        item.setPath(filePath);
                        // The cover path field holds the formatted modification time here.
                        item.setCoverPath(lastModifiedTime);
                        item.setDuration(audioTime);
                        audioFiles.add(item);
                    }
                }
            }
        }catch (RuntimeException ex) {
        } finally {
            // Runs even when the scan throws, so whatever was collected, possibly nothing, is
            // still delivered and the progress bar is hidden.
            emitter.O000000o(audioFiles);
            emitter.g_();
        }
    }

    private void onFilesLoaded(List list) throws Exception {
        adapter.setItems(list);
        hideProgressBar();
    }

    private void refreshPlayingItem() {
        if(audioFiles == null)
            return;
        // Relies on playingPosition, which playAudio sets before the timer starts.
        TrackItem trackItem = audioFiles.get(playingPosition);
        trackItem.setEnd(currentProgress);
        if (!trackItem.isSelected()) {
            trackItem.setSelected(true);
        }

        // The holder is null when the row is off-screen. The item data above is still updated.
        FileViewHolder holder = (FileViewHolder) recyclerView.O00000o(playingPosition);
        if (holder != null) {
            runOnUiThread(() -> {
                stopItemAnimation(holder);
            });
        }
    }

    private static void stopItemAnimation(FileViewHolder holder) {
        holder.refreshProgress();
    }

    private void updateItemProgress(long progress) {
        FileViewHolder holder = (FileViewHolder) recyclerView.O00000o(playingPosition);
        if (holder != null) {
            runOnUiThread(() -> {
                setItemProgress(holder, progress);
            });
        }
    }

    private static void setItemProgress(FileViewHolder holder, long progress) {
        // Progress arrives in whole seconds, so the display moves in one-second steps. For
        // example, 2530 ms arrives as 2 and is shown as 2000.
        holder.updatePlayTime(progress * 1000);
    }

    private void stopAudioProgress() {
        LogStub.log("stopAudioProgress");
        if (progressDisposable != null) {
            progressDisposable.O000000o();
        }
        // stopPlayback runs from onPause and before every play, when no track may have been played
        // yet.
        if (playingPosition >= 0 && audioFiles.size() > 0 && playingPosition < audioFiles.size()) {
            final TrackItem trackItem = audioFiles.get(playingPosition);
            trackItem.setEnd(0);
            trackItem.setSelected(false);
            final FileViewHolder holder = (FileViewHolder) recyclerView.O00000o(playingPosition);
            if (holder != null) {
                runOnUiThread(() -> {
                    resetItem(holder);
                });
            }
        }
    }

    private static void resetItem(FileViewHolder holder) {
        holder.refreshProgress();
        holder.onPlaybackStopped();
    }

    private void startAudioProgress() {
        // Ticks every 10 ms. Elapsed time is counted from ticks, not read from the player.
        progressDisposable = O00000o0_2.O000000o(10, TimeUnit.MILLISECONDS)
                .O00000o0()
                .O00000Oo(along -> incrementProgress(along))
                .O00000Oo()
                .O000000o(O000000o.O00000Oo.O0000O0o.O000000o_2.O000000o())
                .O000000o(along -> {
                    onProgressTick(along);
                });
    }

    private Long incrementProgress(Long along) throws Exception {
        currentProgress += 10;
        refreshPlayingItem();
        LogStub.log("updateProgress mCurrentProgress : " + currentProgress);
        // Integer division floors, so 1990 ms gives 1.
        return currentProgress / 1000;
    }

    private void onProgressTick(Long aLong) throws Exception {
        updateItemProgress(aLong);
        LogStub.log("updateProgress onNext aLong : " + aLong);
    }

    @O000O00o
    public void subChangeMsg(FileActionEvent event) {
        int position = event.getPosition();
        // The path is read before the switch, so the position must be valid for every action,
        // including unknown ones.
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
        // Any playing track is stopped, whichever row is being deleted.
        if (isPlaying()) {
            stopPlayback();
        }
        FileUtils.deleteFile(((TrackItem) adapter.getItems().get(position)).getPath());
        adapter.removeItem(position);
        org.greenrobot.eventbus.O00000o0();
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
            // This must run before playingPosition changes, so the previous row is the one reset.
            // Resetting also lets setDataSource be called again on the shared player.
            stopPlayback();
            playingPosition = position;
            currentProgress = 0;
            // A single player is reused, and its completion listener is attached only once.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
            }
            mediaPlayer.setDataSource(path);
            // Prepares synchronously and blocks the calling thread until ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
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
                // stop can throw when the player is idle. The catch skips reset but still lets the
                // progress cleanup below run.
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception ex) {

            }
        }
        stopAudioProgress();
    }

    private boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

}

/*
 * Main recording screen. The record button starts a WAV recording into a timestamped file, a
 * one-second timer shows the elapsed time, and audio chunks from the recorder drive the GL level
 * visualizer; pressing the button again stops and opens the result screen. Every path shares the
 * recording flag, the recorder and elapsedSeconds. Leaving for files or settings mid-recording
 * pauses first and asks, and Back asks before exiting. For non-VIP users the screen also loads
 * banner, rewarded and interstitial ads, and it answers ActionEvent posts on EventBus with either
 * a rate dialog or the result interstitial.
 */
package com.beltetor.voicechanger.activity;

import recorder.AudioChunk;
import recorder.Recorder;
import recorder.RecorderFactory;
import recorder.Transport;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennero.voicechanger.ResultActivity;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;
import com.beltetor.voicechanger.logic.AdAnalytics;
import com.beltetor.voicechanger.logic.RateDialogHelper;
import com.beltetor.voicechanger.logic.RemoteConfigManager;
import com.beltetor.voicechanger.logic.VoiceStyleManager;
import com.beltetor.voicechanger.logic.ads.AdManager;
import com.beltetor.voicechanger.model.event.ActionEvent;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.beltetor.voicechanger.ui.dialog.RateUsDialog;
import com.beltetor.voicechanger.util.LogStub;
import com.beltetor.voicechanger.util.TaskExecutor;
import com.beltetor.voicechanger.util.TimeUtils;
import com.beltetor.voicechanger.util.VisualizerLevelMapper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements Transport.OnAudioChunkListener {
    private FloatingActionButton audioFilesButton;
    private FloatingActionButton recordButton;
    private FloatingActionButton settingsButton;

    private GLAudioVisualizationView visualizerView;
    private VisualizerLevelMapper audioVisualizer;

    private TextView timerText;

    /**
     * Non-null from startRecording until stopRecording. A paused recording keeps its recorder so
     * that it can be resumed.
     */
    private Recorder recorder;
    /**
     * Path of the latest recording. It is kept after stop so that onRecordClicked can pass it to
     * ResultActivity.
     */
    private String outputPath;

    /**
     * True only while audio is being captured. It is false while paused or stopped, which also
     * feeds zero to the visualizer and freezes the timer count.
     */
    private boolean recording;

    private Timer timer;
    /**
     * Keeps counting across pauses; only stopRecording resets it to 0.
     */
    private int elapsedSeconds;

    private AdView adView;
    private LinearLayout adContainer;

    private InterstitialAd mainInterstitialAd;
    private InterstitialAd resultInterstitialAd;
    private InterstitialAd recordInterstitialAd;

    private View.OnClickListener clickListener = this::onButtonClicked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-VIP users get the purchase screen launched on top before this screen even builds its
        // views.
        if (!VoiceStyleManager.getInstance().isVip()){
            PurchaseNewActivity.start(this,"start");
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();

        // Registered here and unregistered in onDestroy, so onShowRateSend receives ActionEvent
        // posts for the activity's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a purchase made on another screen hides the banner when the
        // user comes back.
        if (VoiceStyleManager.getInstance().isVip()){
            if (adView != null && adView.getVisibility() == View.VISIBLE){
                adView.setVisibility(View.GONE);
            }
            if (adContainer != null){
                adContainer.setVisibility(View.GONE);
            }
        }

        // Any exception from the visualizer's lifecycle call is ignored, so it cannot abort the
        // resume.
        try {
            visualizerView.onResume();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        try {
            visualizerView.onPause();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Result code 0 is set before teardown. The releases are wrapped so that a failure there
        // does not skip super.onDestroy or the EventBus unregister.
        setResult(0);
        try {
            visualizerView.release();
            audioVisualizer.release();
        } catch (Exception ignored) {
        }
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes the screen directly; it opens the exit confirmation and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAudioChunk(AudioChunk event) {
        float audioLevel;
        if (recording) {
            audioLevel = (float)event.maxAmplitude();
        } else {
            audioLevel = 0;
        }
        audioVisualizer.onDataReceived(audioLevel);
    }

    private void onButtonClicked(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_audio_files:
                onAudioFilesClicked();
                break;

            case R.id.btn_record:
                onRecordClicked();
                break;

            case R.id.btn_settings:
                onSettingsClicked();
                break;
        }
    }

    private void initViews() {
        audioFilesButton = findViewById(R.id.btn_audio_files);
        recordButton = findViewById(R.id.btn_record);
        settingsButton = findViewById(R.id.btn_settings);

        visualizerView = findViewById(R.id.visualizer_view);
        timerText = findViewById(R.id.tv_timer);

        audioFilesButton.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);

        audioVisualizer = new VisualizerLevelMapper();
        visualizerView.linkTo(audioVisualizer);

        adView = findViewById(R.id.adView);
        setupAds();
    }

    /**
     * Ad loading stops early for VIP users, and also when remote config disables main ads (that
     * case is logged as an analytics event). Otherwise it loads the banner, a rewarded video and
     * the result, record and main interstitials. On the early-return paths all three interstitial
     * fields stay null.
     */
    private void setupAds() {
        if (VoiceStyleManager.getInstance().isVip()){
            LogStub.log("main is vip");
            return;
        }

        if (!RemoteConfigManager.getInstance().isMainAdEnabled()){
            LogStub.log("not allow load main ad");
            AdAnalytics.logEvent(null,"not_allow_load_main_ad");
            return;
        }

        if (adView != null) {
            AdManager.getInstance().loadBanner(adView);
        }

        AdManager.getInstance().loadRewardedVideo(getApplicationContext());
        loadResultAd();
        loadRecordAd();
        loadMainAd();

        resultInterstitialAd.setAdListener(
        new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    private void loadRecordAd() {
        // Each load replaces the field with a new InterstitialAd; the show paths call this again
        // to refresh an ad after it has been shown.
        recordInterstitialAd = AdManager.getInstance().loadInterstitial(this,"YOUR_RECORD_AD_UNIT_ID");
    }

    private void loadResultAd() {
        resultInterstitialAd = AdManager.getInstance().loadInterstitial(this,"YOUR_RESULT_AD_UNIT_ID");
    }

    private void loadMainAd() {
        mainInterstitialAd = AdManager.getInstance().loadInterstitial(this,"YOUR_MAIN_AD_UNIT_ID");
    }

    private void onAudioFilesClicked() {
        // Leaving mid-recording pauses and asks first. Only the Yes path stops the recording and
        // opens the list.
        if (recording) {
            showRecordingDialog(this::onAudioFilesConfirmed);
            return;
        }
        openFileList();
    }

    private void onSettingsClicked() {
        if (recording) {
            showRecordingDialog(this::onSettingsConfirmed);
        } else {
            openSettings();
        }
    }

    private void onRecordClicked() {
        // Stopping comes first so the recorder is finished and released before ResultActivity
        // receives outputPath.
        if (recording) {
            stopRecording();
            ResultActivity.start(this,outputPath);
        }else if (checkRecordPermission()) {
            startRecording();
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this)
                .setMessage(R.string.exit_tips)
                .setPositiveButton(R.string.yes, this::onExitConfirmed)
                .setNegativeButton(R.string.no, MainActivity::onExitCancelled);

        dialogBuilder.create().show();

        // the interstitial is shown over the exit dialog for non-VIP users
        if (recordInterstitialAd != null && recordInterstitialAd.isLoaded()
                && !VoiceStyleManager.getInstance().isVip()) {
            // After the ad is shown, a new record interstitial is requested so the next exit
            // prompt has one ready.
            recordInterstitialAd.show();
            AdAnalytics.logAdShow(recordInterstitialAd.getAdUnitId(), AdManager.INTERSTITIAL_TYPE);
            loadRecordAd();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
        // Stopping before finish releases any active recorder. With no recorder it only resets the
        // timer display.
        stopRecording();
        finish();
    }

    private static void onExitCancelled(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }

    private void onSettingsConfirmed(DialogInterface dialog, int buttonId) {
        // Yes in the recording dialog ends the recording without opening the result screen, then
        // navigates.
        stopRecording();
        openSettings();
    }

    private void onAudioFilesConfirmed(DialogInterface dialog, int buttonId) {
        stopRecording();
        openFileList();
    }

    private void showResultAd() {
        if (resultInterstitialAd != null && resultInterstitialAd.isLoaded()) {
            resultInterstitialAd.show();
            AdAnalytics.logAdShow(resultInterstitialAd.getAdUnitId(), AdManager.INTERSTITIAL_TYPE);
            // Reloaded right after showing so that a later ActionEvent can show a fresh ad.
            loadResultAd();
        }
    }

    private void openSettings() {
        Intent settingsIntent = new Intent();
        settingsIntent.setClass(MainActivity.this, SettingActivity.class);
        startActivity(settingsIntent);
    }

    private void openFileList() {
        Intent fileListIntent = new Intent();
        fileListIntent.setClass(this, FileListActivity.class);
        startActivity(fileListIntent);

        // This path has no VIP check of its own. For VIP users, setupAds returns before this field
        // is ever set, so it stays null.
        if (mainInterstitialAd != null && mainInterstitialAd.isLoaded()) {
            mainInterstitialAd.show();
            AdAnalytics.logAdShow(mainInterstitialAd.getAdUnitId(), AdManager.INTERSTITIAL_TYPE);
        }
    }

    private void showRecordingDialog(DialogInterface.OnClickListener listener) {
        // The recorder and the UI are both paused while the dialog is open. No resumes both, and
        // Yes runs the caller's listener, which stops the recording.
        if (recorder != null) {
            LogStub.log("pause recording");
            recorder.pause();
            pauseRecording();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.mipmap.ic_launcher_round)
                .setTitle(R.string.voice_recording)
                .setMessage(R.string.voice_recording_tips)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, (dialog, buttonId) -> {
                    if (recorder != null) {
                        resumeRecording();
                    }
                });

        dialogBuilder.create().show();
    }

    private void startRecording() {
        recording = true;
        // A new file and recorder are created only when none exists. Otherwise the existing
        // recorder is started again and outputPath stays the same.
        if (recorder == null) {
            timerText.setText("00:00:00");
            outputPath = createOutputPath();
            File outputFile = new File(outputPath);

            // The activity is passed as the chunk listener, so onAudioChunk receives levels from
            // this recorder.
            Transport.Default config = new Transport.Default(TimeUtils.createDefaultConfig(), MainActivity.this);
            recorder = RecorderFactory.create(config, outputFile);
        }
        recorder.start();
        startTimer();

        // recording was just set to true, so this always shows the stop icon.
        recordButton.setImageResource(recording ? R.drawable.ic_media_stop : R.drawable.ic_media_record);
    }

    private void pauseRecording() {
        recording = false;
        if (timerText != null) {
            stopTimer();
            visualizerView.onPause();
        }
        if (audioVisualizer != null) {
            audioVisualizer.onPause();
        }
        recordButton.setImageResource(recording ? R.drawable.ic_media_stop : R.drawable.ic_media_record);
    }

    private void resumeRecording() {
        recording = true;
        recorder.resume();
        startTimer();
        if (visualizerView != null) {
            visualizerView.onResume();
        }
        if (audioVisualizer != null) {
            audioVisualizer.onResume();
        }
        recordButton.setImageResource(recording ? R.drawable.ic_media_stop : R.drawable.ic_media_record);
    }

    /**
     * Puts the UI into the paused state and displays 00:00:00; the counter itself is zeroed by
     * stopRecording.
     */
    private void resetRecording() {
        pauseRecording();
        if (timerText != null) {
            timerText.setText("00:00:00");
        }
    }

    private void stopRecording() {
        recording = false;
        elapsedSeconds = 0;
        if (recorder != null) {
            // stop() may throw IOException, which is ignored. The finally block always clears
            // recorder, so the next start creates a new file.
            try {
                recorder.stop();
            } catch (IOException ignored) {
            } finally {
                recorder = null;
            }
        }
        resetRecording();
    }

    public String createOutputPath() {
        // The timestamp has one-second resolution, so two recordings started within the same
        // second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
        String fileName = timeStamp + ".wav";
        return StoragePaths.audioDir + fileName;
    }

    private void startTimer() {
        // Cancelling any previous timer first leaves only one tick source running. Fixed-rate
        // ticks start at 0 ms, so from a fresh count of 0 the text reads 1 at once, 2 after one
        // second, 3 after two.
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
            }
        }, 0L, 1000L);
    }

    private void stopTimer() {
        // A cancelled Timer cannot be rescheduled, so the field is nulled and startTimer builds a
        // new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void onTimerTick() {
        // Ticks fire on the Timer's background thread, so the TextView update is handed to
        // TaskExecutor.runOnMain.
        TaskExecutor.runOnMain(this::updateTimerText);
    }

    private void updateTimerText() {
        // A tick queued just before a pause or stop is dropped here, so the count does not advance
        // after capture ends.
        if (!recording) {
            return;
        }

        elapsedSeconds++;
        timerText.setText(TimeUtils.formatSeconds(elapsedSeconds));
    }

    private boolean checkRecordPermission() {
        // Do we have permission?
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Returns false whenever the permission is missing. In that case it either shows the
        // settings dialog, when a rationale is due, or requests the permission with request code
        // 0, which onRequestPermissionsResult checks for.
        if (result != PackageManager.PERMISSION_GRANTED) {

            // User has denied permission previously, show a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                showPermissionDialog();
            } else {
                AdAnalytics.logEvent(new Bundle(), "request_permission");

                // Ask System Popup window for permission
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 0);
            }
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != 0) {
            return;
        }
        Bundle bundle = new Bundle();

        // An empty grantResults array, which happens when the request is interrupted, counts as
        // denied and leads to the settings dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AdAnalytics.logEvent(bundle, "permission_granted");
            startRecording();
        } else {
            AdAnalytics.logEvent(bundle, "show_permission_request_dialog");
            showPermissionDialog();
        }
    }

    public void showPermissionDialog() {
        new AlertDialog.Builder(this).setTitle("Grant Permission")
                                        .setMessage(
                                                "Some Permission are needed for "
                                                + getString(R.string.app_name) +" to go further. Do you want to grant those permissions")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK opens the system app-details page for the
                                                // package so that the user can grant the permission
                                                // there.
                                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                i.setData(Uri.fromParts("package", "com.beltetor.voicechanger", null));
                                                startActivity(i);
                                                dialog.dismiss();
                                                AdAnalytics.logEvent(new Bundle(), "show_permission_request_click_ok");
                                            }
                                        })
                                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                            }
                                        })
                                        .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRateSend(ActionEvent event){
        if (RateDialogHelper.shouldShowRateDialog() && VoiceStyleManager.getInstance().isLuckyUser()){
            RateUsDialog.showDialog(getSupportFragmentManager());
        }else {
            showResultAd();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}

/*
 * Runs a screen that lists voice effect styles for one audio file and lets the user preview, save
 * or share the file with a style applied through native methods backed by FMOD. init reads the
 * input path, builds a timestamped output path and starts a background thread whose run passes
 * both paths to the native main. It also registers on EventBus and fills the style list. Adapter
 * clicks arrive as FileActionEvent: action 3 plays a preview and starts a 10 ms RxJava tick that
 * moves the row's progress, while actions 1 and 2 ask native code to save. updateScreen forwards
 * status codes to a MessageHandler on the UI thread, which renames the saved file and, for action
 * 2, shares it. Non-VIP users who pick a style whose isPlaying() is true are sent to a purchase
 * screen, and their request is held until a purchase succeeds or a rewarded video pays out.
 */
package com.fennero.voicechanger;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.beltetor.voicechanger.adapter.VoiceStyleAdapter;
import com.beltetor.voicechanger.activity.BaseActivity;
import com.beltetor.voicechanger.activity.purchase.PurchaseNewActivity;
import com.beltetor.voicechanger.logic.AdAnalytics;
import com.beltetor.voicechanger.logic.BillingManager;
import com.beltetor.voicechanger.logic.RemoteConfigManager;
import com.beltetor.voicechanger.logic.VoiceStyleManager;
import com.beltetor.voicechanger.logic.ads.AdManager;
import com.beltetor.voicechanger.model.VoiceStyle;
import com.beltetor.voicechanger.model.event.ActionEvent;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.model.StyleEntry;
import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.ui.holder.VoiceChangeViewHolder;
import com.beltetor.voicechanger.storage.StoragePaths;
import com.beltetor.voicechanger.util.DurationReader;
import com.beltetor.voicechanger.util.FileUtils;
import com.beltetor.voicechanger.util.LogStub;
import com.beltetor.voicechanger.util.ShareHelper;
import com.beltetor.voicechanger.VoiceChangeApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.fmod.FMOD;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultActivity extends BaseActivity implements Runnable {
    /**
     * Set true in init and false in onDestroy. updateScreen uses it to choose between posting to
     * the handler and tearing down native state, and renameFileSave returns "" while it is false.
     */
    public static boolean ActivityIsLive = false;
    /**
     * Holds the thread that runs run() and with it the native main; each init replaces it.
     */
    public static Thread effectThread;
    private static final String EXTRA_KEY_FILE_PATH = "intent_key_file_path";
    private static final String EXTRA_KEY_REWARD = "intent_key_reward";
    /**
     * Serves both as the tick period in milliseconds and as the amount added to mCurrentProgress
     * on each tick, so 100 ticks add up to 1000 ms, which is one second of shown play time.
     */
    private static final long PROGRESS_OFFSET = 10L;
    private static final String TAG = "FMOD";
    /**
     * Used both as the FileActionEvent action for save-only and as the handler message code that
     * means a save finished.
     */
    private static final int TYPE_SAVE_ONLY = 1;
    private static int TYPE_SAVE = 0;
    private List<VoiceStyle> mDataList;
    private View mFunctionMarsView;
    private boolean mHasClickWatchVideo;
    private boolean mIsPurchaseClick;
    private boolean mIsVoiceMsgReceive;
    /**
     * The click request held back while a non-VIP user is on the purchase screen;
     * handleLastChangeMsg replays it and clears it.
     */
    private FileActionEvent mMsgChangeVoice;
    private MessageHandler mMyHandler;
    private ProgressBar mPb;
    private Disposable mPlayProgressDisposable;
    private RewardedVideoAd mRewardedVideoAd;
    private RecyclerView mRvStyle;
    private VoiceStyleAdapter mVoiceStyleAdapter;
    private String mInputFilePath = "inp";
    private String mFileSavePath = "out";
    /**
     * -1 means no row has been acted on yet; stopAudioProgress checks for a value of at least 0
     * before indexing mDataList.
     */
    private int mCurrentAudioStylePosition = -1;
    /**
     * Last action received (1 save, 2 save and share, 3 preview); MessageHandler and onResume
     * branch on it.
     */
    private int mMsgType = -1;
    /**
     * Elapsed preview time in milliseconds, counted by the tick in updateProgress rather than read
     * back from the player.
     */
    private long mCurrentProgress = 0;
    /**
     * Set by onRewarded and consumed by onRewardedVideoAdClosed, so a held request is only
     * replayed when the video paid out.
     */
    private boolean mIsReward= false;

    private native void cancelDecoding();

    private native void main(String inputPath, String outputPath);

    private native void playAudio(int styleIndex);

    private native void saveAudio(int styleIndex);

    /**
     * The four state calls follow the lifecycle: create at the end of init, start in onStart, stop
     * in onStop, and destroy in onDestroy or in updateScreen once the screen is gone.
     */
    private native void setStateCreate();

    private native void setStateDestroy();

    private native void setStateStart();

    private native void setStateStop();

    static {
        // Runs once when the class is first initialized, before any native method can be called;
        // if a library is absent, loading fails there with UnsatisfiedLinkError.
        System.loadLibrary("fmod");
        System.loadLibrary("stlport_shared");
        System.loadLibrary("example");
    }

    public static void start(Context context, String path) {
        Intent intent = new Intent();
        intent.setClass(context, ResultActivity.class);
        intent.putExtra(ResultActivity.EXTRA_KEY_FILE_PATH, path);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start, but also puts the reward flag in the intent.
     */
    public static void start(Context context, String path, boolean reward) {
        Intent intent = new Intent();
        intent.setClass(context, ResultActivity.class);
        intent.putExtra(ResultActivity.EXTRA_KEY_FILE_PATH, path);
        intent.putExtra(ResultActivity.EXTRA_KEY_REWARD, reward);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the last action was share, MessageHandler leaves the progress bar showing while the
        // share UI is up, so it is hidden here once the user comes back.
        if (this.mMsgType == 2 && mPb != null) {
            mPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setStateStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the progress tick and resets the playing row, so no tick keeps touching views while
        // the screen is not in front.
        stopAudioProgress();
    }

    @Override
    public void onStop() {
        setStateStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleared first, so that status codes arriving from the effect thread during teardown take
        // the non-live branch in updateScreen and never reach the handler.
        ActivityIsLive = false;
        if (mPb != null) {
            dismissPb();
        }
        // Posts an empty ActionEvent to other subscribers before this one unregisters.
        EventBus.getDefault().post(new ActionEvent());
        setStateDestroy();
        FMOD.close();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mInputFilePath = getIntent().getStringExtra(EXTRA_KEY_FILE_PATH);
        initToolBarAndShowBack(R.id.toolbar, FileUtils.getFileName(mInputFilePath));
        // Computed once per screen; every save in this session goes to this path before
        // renameFileSave moves the file.
        mFileSavePath = createSaveFileName();
        mRvStyle = findViewById(R.id.rv_style);
        mPb = findViewById(R.id.pb);
        mFunctionMarsView = findViewById(R.id.rl_mars);
        final View cardPurchase = findViewById(R.id.card_purchase);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            closeRetainPurchase();
        });
        cardPurchase.setOnClickListener(v -> {
            purchase();
        });
        mVoiceStyleAdapter = new VoiceStyleAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvStyle.setLayoutManager(layoutManager);
        mRvStyle.setHasFixedSize(true);
        mRvStyle.setAdapter(mVoiceStyleAdapter);
        EventBus.getDefault().register(this);
        // The flag is set and the handler created before the effect thread starts, so a code sent
        // to updateScreen from that thread never finds mMyHandler null.
        ActivityIsLive = true;
        mMyHandler = new MessageHandler(this);
        // FMOD is initialized before the thread that calls the native main starts, and
        // setStateCreate runs after it.
        FMOD.init(this);
        effectThread = new Thread(this, "Effect Thread");
        effectThread.start();
        setStateCreate();
        initData();
        checkIsVip();
    }

    private void loadRewardAd() {
        mRewardedVideoAd = AdManager.getInstance().getRewardedVideoAd();
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LogStub.log("onRewardedVideoAdLoaded");
                    // If the user pressed watch before the ad was ready (see showRewardAd), the ad
                    // is shown as soon as it loads and the flag is cleared.
                    if (mHasClickWatchVideo) {
                        mRewardedVideoAd.show();
                        mHasClickWatchVideo = false;
                    }
                    AdAnalytics.logEvent(null,"ad_reward_loaded");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    LogStub.log("onRewardedVideoAdOpened");
                    AdAnalytics.logAdShow("ca-app-pub-0000000000000000/0000000000", AdManager.REWARD_TYPE);
                    AdAnalytics.logEvent(null,"ad_reward_opened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    LogStub.log("onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LogStub.log("onRewardedVideoAdClosed");
                    // The held request is replayed only when onRewarded fired during this showing;
                    // closing early leaves it held.
                    if (mMsgChangeVoice != null && mIsReward) {
                        handleLastChangeMsg();
                        mIsReward = false;
                    }
                    // Starts loading the next rewarded video right away, so the next press can
                    // find one ready.
                    AdManager.getInstance().loadRewardedVideo(VoiceChangeApplication.getAppContext());
                    AdAnalytics.logEvent(null,"ad_reward_close");
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Reward the user.
                    LogStub.log("onRewarded");
                    mIsReward = true;
                    AdAnalytics.logEvent(null,"ad_reward");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    LogStub.log("onRewardedVideoAdLeftApplication");
                    AdAnalytics.logEvent(null,"ad_reward_click");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    LogStub.log("onRewardedVideoAdFailedToLoad");
                    AdAnalytics.logEvent(null,"ad_reward_fail");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    LogStub.log("onRewardedVideoCompleted");
                    AdAnalytics.logEvent(null,"ad_reward_complete");
                }
            });
        }
    }

    private void initData() {
        // The list is built only once, from the input file's duration, so a repeated call keeps
        // the existing items and their state.
        if (mDataList == null) {
            long audioTime = DurationReader.getDuration(mInputFilePath);
            LogStub.log("audioTime : " + audioTime);
            mDataList = VoiceStyleManager.getInstance().getVoiceStyles(audioTime);
        }
        if (mDataList != null) {
            mVoiceStyleAdapter.setItems(mDataList);
        }
    }

    private void closeRetainPurchase() {
        mFunctionMarsView.setVisibility(View.GONE);
        AdAnalytics.logEvent(null, "purchase_tips_close");
        // The lucky-user check only leads to a log line here.
        if (VoiceStyleManager.getInstance().canBeLuckyUser()) {
            LogStub.log("you had been chose to a lucy user");
        }
    }

    /**
     * 更新音频进度条
     */
    private void updateAudioProgress() {
        // Called from the interval's thread, which Flowable.interval runs on the computation
        // scheduler. The model is updated there, and only the view refresh is posted to the UI
        // thread.
        VoiceStyle voiceStyle = mDataList.get(mCurrentAudioStylePosition);
        voiceStyle.setPosition(mCurrentProgress);
        if (!voiceStyle.isSelected()) {
            voiceStyle.setSelected(true);
        }
        // The holder is null when the row is scrolled off screen; the model still keeps the
        // position, so a later rebind can show it.
        VoiceChangeViewHolder holder = (VoiceChangeViewHolder) mRvStyle.findViewHolderForAdapterPosition(mCurrentAudioStylePosition);
        if (holder != null) {
            runOnUiThread(() -> holder.refreshProgress());
        }
    }

    private void updateAudioTimeText(long time) {
        VoiceChangeViewHolder holder = (VoiceChangeViewHolder) mRvStyle.findViewHolderForAdapterPosition(mCurrentAudioStylePosition);
        if (holder != null) {
            // time arrives in whole seconds from updateProgress and is turned back into
            // milliseconds for the holder.
            runOnUiThread(() -> holder.updatePlayTime(time * 1000));
        }
    }

    /**
     * Disposes the tick and resets the current row to position 0 and unselected.
     * mCurrentAudioStylePosition is kept, so a later call resets the same row again.
     */
    private void stopAudioProgress() {
        LogStub.log("stopAudioProgress");
        if (mPlayProgressDisposable != null) {
            mPlayProgressDisposable.dispose();
        }
        if (mCurrentAudioStylePosition >= 0) {
            VoiceStyle voiceStyle = mDataList.get(mCurrentAudioStylePosition);
            voiceStyle.setPosition(0);
            voiceStyle.setSelected(false);
            VoiceChangeViewHolder holder = (VoiceChangeViewHolder) mRvStyle.findViewHolderForAdapterPosition(mCurrentAudioStylePosition);
            if (holder != null) {
                runOnUiThread(() -> {
                    holder.refreshProgress();
                    holder.hidePlayTime();
                });
            }
        }
    }

    private void updateProgress(int position) {
        // Every 10 ms the map adds 10 to mCurrentProgress and emits whole seconds.
        // distinctUntilChanged then lets the time text change once per second: ticks 1 to 99 give
        // 10 to 990 ms, which is 0, and tick 100 gives 1000 ms, which is 1. onBackpressureDrop
        // drops ticks when downstream falls behind.
        mPlayProgressDisposable = Flowable.interval(PROGRESS_OFFSET, TimeUnit.MILLISECONDS).onBackpressureDrop().map(aLong -> {
            mCurrentProgress += PROGRESS_OFFSET;
            updateAudioProgress();
            LogStub.log("updateProgress mCurrentProgress : " + mCurrentProgress);
            return mCurrentProgress / 1000;
        }).distinctUntilChanged().observeOn(Schedulers.computation()).subscribe(time -> {
            updateAudioTimeText(time);
            LogStub.log("updateProgress onNext aLong : " + time);
        });
    }

    @Subscribe
    public void onChangeMsgReceive(FileActionEvent msg) {
        // Without a threadMode this runs on the thread that posted the event. A non-VIP user
        // picking a style whose isPlaying() is true is sent to the purchase screen and the request
        // is stored; every other case is handled at once.
        VoiceStyle voiceStyle = mVoiceStyleAdapter.getItem(msg.getPosition());
        if (!VoiceStyleManager.getInstance().isVip()&& voiceStyle != null && voiceStyle.isPlaying()) {
            showVipTipsView();
            mMsgChangeVoice = msg;
            mIsVoiceMsgReceive = true;
        } else {
            handleChangeMsg(msg);
        }
    }

    private void handleChangeMsg(FileActionEvent msg) {
        // Actions 1 and 2 both start a native save; the difference only shows in MessageHandler,
        // where 2 also shares the renamed file.
        mMsgType = msg.getAction();
        VoiceStyle voiceStyle = mVoiceStyleAdapter.getItem(msg.getPosition());
        int position = msg.getPosition();
        switch (mMsgType) {
            case 1:
                saveAudioByEffectIndex(position, voiceStyle.getIndex());
                break;
            case 2:
                saveAudioByEffectIndex(position, voiceStyle.getIndex());
                break;
            case 3:
                playAudioByEffectIndex(position, voiceStyle.getIndex());
                break;
        }
    }

    /**
     * Clearing the held request after replaying it keeps a later reward or purchase from running
     * it a second time.
     */
    private void handleLastChangeMsg() {
        hideVipTipsView();
        if (mMsgChangeVoice != null) {
            handleChangeMsg(mMsgChangeVoice);
            mIsVoiceMsgReceive = false;
            mMsgChangeVoice = null;
        }
    }

    private void showVipTipsView() {
        // The purchase screen is opened only while the in-page overlay is hidden.
        if (mFunctionMarsView != null && mFunctionMarsView.getVisibility() == View.GONE) {
            PurchaseNewActivity.start(this,"tips");
            AdAnalytics.logEvent(null,"purchase_tips_show");
        }
    }

    private void hideVipTipsView() {
        if (mFunctionMarsView != null && mFunctionMarsView.getVisibility() == View.VISIBLE) {
            mFunctionMarsView.setVisibility(View.GONE);
        }
    }

    private void showRewardAd(){
        AdAnalytics.logEvent(null,"purchase_tips_pay_click");
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            Toast.makeText(this, R.string.video_no_ready, Toast.LENGTH_SHORT).show();
            // Remembered so that onRewardedVideoAdLoaded shows the ad once it arrives.
            mHasClickWatchVideo = true;
            AdAnalytics.logEvent(null,"reward_ad_no_ready");
        }
    }

    public void run() {
        // Runs on the effect thread. A missing input file closes the screen instead of calling
        // native code.
        if (new File(this.mInputFilePath).exists()) {
            main(this.mInputFilePath, this.mFileSavePath);
            return;
        }
        finish();
    }

    public String createSaveFileName() {
        // The name has one-second resolution and ends in .mp3. It is joined straight onto
        // StoragePaths.audioDir, so that value has to end with a path separator.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        return StoragePaths.audioDir + formatter.format(new Date()) + ".mp3";
    }

    public void saveAudioByEffectIndex(int audioStylePosition, int styleIndex) {
        // The row is recorded so that renameFileSave can read its style name later; the progress
        // bar stays up until MessageHandler handles message 1, and nothing happens if the input
        // file is gone.
        mCurrentAudioStylePosition = audioStylePosition;
        if (FileUtils.exists(mInputFilePath)) {
            showPb();
            saveAudio(styleIndex);
        }
    }

    public void playAudioByEffectIndex(int audioStylePosition, int styleIndex) {
        // A preview already ticking is stopped and its row reset before the new row takes over.
        if (mPlayProgressDisposable != null) {
            stopAudioProgress();
        }
        mCurrentAudioStylePosition = audioStylePosition;
        playAudio(styleIndex);
        // The counter is reset after playAudio returns and before the new tick starts, so the new
        // row starts from 0.
        mCurrentProgress = 0;
        updateProgress(mCurrentAudioStylePosition);
    }

    public void updateScreen(int code, int progress) {
        Log.d(TAG, "i1: " + code);
        Log.d(TAG, "i2: " + progress);
        // progress is only logged. A value of 100 or more, or code 1, is logged as done.
        if (progress >= 100 || code == 1) {
            Log.d(TAG, "id: " + code);
            Log.d(TAG, "DONE: " + progress);
        }
        // While live, codes 1 to 4 go to the UI thread. MessageHandler acts on 1, a finished save,
        // and on 4, which ends a preview. After destroy, codes 1 to 3 release native state and
        // FMOD instead.
        if (ActivityIsLive) {
            if (code == 1 || code == 2 || code == 3 || code == 4) {
                mMyHandler.sendEmptyMessage(code);
            }
        } else if (code == 1 || code == 2 || code == 3) {
            setStateDestroy();
            FMOD.close();
        }
    }

    public void showPb() {
        mPb.setVisibility(View.VISIBLE);
    }

    public void dismissPb() {
        mPb.setVisibility(View.GONE);
    }

    /**
     * 重命名文件
     */
    public String renameFileSave() {
        if (ActivityIsLive) {
            // Builds the name from the output path and the style name: if removeExtension turns
            // dir/a.mp3 into dir/a and the style is Echo, the result is dir/a_Echo_.mp3.
            String audioName = mDataList.get(mCurrentAudioStylePosition).getName();
            String newFileName = FileUtils.removeExtension(mFileSavePath) + "_"
                    + audioName + "_.mp3";
            // A file from an earlier save of this style on this screen is replaced. Returns "" when
            // the activity is no longer live or a folder holds the name; then no rename happens and
            // MessageHandler skips sharing.
            if (FileUtils.deleteFile(newFileName)) {
                // Moving the saved file away frees the output path passed to the native main, so
                // the next save in this session writes to it again.
                new File(mFileSavePath).renameTo(new File(newFileName));
                deleteOldFile();
                // Only save-only gets a toast; the share path opens the share UI instead.
                if (mMsgType == TYPE_SAVE_ONLY) {
                    showSaveToast();
                }
                return newFileName;
            }
        }
        return "";
    }

    private void showSaveToast() {
        Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
    }

    private void share(String filePath) {
        ShareHelper.shareAudio(this, filePath);
    }

    public void deleteOldFile() {
        // Removes the .wav file that sits beside the output path, named from its base plus
        // "_.wav".
        FileUtils.deleteFile(FileUtils.removeExtension(this.mFileSavePath) + "_.wav");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the in-page purchase overlay, and only leaves the screen when the
        // overlay is already hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFunctionMarsView != null && mFunctionMarsView.getVisibility() == View.VISIBLE) {
            mFunctionMarsView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkIsVip() {
        // Each time the screen is created, a non-VIP user is sent to the purchase screen.
        if (!VoiceStyleManager.getInstance().isVip()) {
            showPurchasesDialog();
        }
    }

    private void showPurchasesDialog() {
        // 统计购买弹出数
        PurchaseNewActivity.start(this, "result");
        AdAnalytics.logEvent(null, "result_purchase_tips_click");
    }

    private void purchase() {
        String sku = RemoteConfigManager.getInstance().getSku();
        if (TextUtils.isEmpty(sku)) {
            // Falls back to a built-in SKU when remote config yields null or an empty string.
            sku = "sku_six_months_8999";
        }
        // 开始购买
        BillingManager.getInstance().startSubscription(this, sku);
        // Marks that the purchase started from this screen; onPurchaseSuccess ignores StyleEntry
        // events until this is set.
        mIsPurchaseClick = true;
        AdAnalytics.logEvent(null, "purchase_tips_pay_click");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccess(StyleEntry event) {
        // Runs on the main thread. A held click request is replayed only when one was stored by
        // onChangeMsgReceive.
        if (event.getName() != null && mIsPurchaseClick) {
            if (mIsVoiceMsgReceive) {
                handleLastChangeMsg();
            }
            Bundle bundle = new Bundle();
            bundle.putString("sku", event.getName());
            AdAnalytics.logEvent(bundle, "purchase_success_from_tips");
        }
    }


    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a destroyed activity alive;
         * messages that arrive after it is collected are dropped.
         */
        private WeakReference<ResultActivity> activityRef;

        public MessageHandler(ResultActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case ResultActivity.TYPE_SAVE_ONLY:
                        String newFileName = activity.renameFileSave();
                        // Share goes ahead only when the rename returned a path. The progress bar
                        // is left showing and is hidden in onResume; with save-only the bar is
                        // hidden here.
                        if (activity.mMsgType == 2 && !TextUtils.isEmpty(newFileName)) {
                            activity.share(newFileName);
                            return;
                        } else if (activity.mMsgType == ResultActivity.TYPE_SAVE_ONLY) {
                            activity.dismissPb();
                            return;
                        } else {
                            return;
                        }
                    case 4:
                        // Code 4 ends the progress tick only when the last action was a preview.
                        if (activity.mMsgType == 3) {
                            activity.stopAudioProgress();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}

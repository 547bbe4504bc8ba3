/*
 * Binds one voice style to a list row and turns taps on it into events. bind stores the VoiceStyle
 * and its position. It shows the name, the formatted duration, an indicator driven by isPlaying,
 * an icon loaded with Glide, and the playback progress. refreshProgress and updatePlayTime later
 * redraw the row from the stored style. A play tap or a save or share menu choice posts a
 * FileActionEvent on the default EventBus with the position and an action code.
 */
package com.beltetor.voicechanger.ui.holder;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.beltetor.voicechanger.model.VoiceStyle;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.util.AppUtil;
import com.beltetor.voicechanger.util.LogStub;
import com.beltetor.voicechanger.util.TimeFormat;
import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.VoiceChangeApplication;

import org.greenrobot.eventbus.EventBus;

public class VoiceChangeViewHolder extends BaseFileViewHolder {

    private RoundCornerProgressBar progressBar;
    private VoiceStyle model;
    private int position;
    private View playButton;
    private View menuButton;
    private TextView titleView;
    private TextView playTimeView;

    private TextView audioTimeView;
    private ImageView vipView;
    private ImageView iconView;


    public VoiceChangeViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.tv_title);

        audioTimeView = itemView.findViewById(R.id.tv_audio_time);
        playTimeView = itemView.findViewById(R.id.tv_play_time);
        iconView = itemView.findViewById(R.id.iv_icon);
        playButton = itemView.findViewById(R.id.iv_play);
        menuButton = itemView.findViewById(R.id.iv_menu);

        progressBar = itemView.findViewById(R.id.pb);

        vipView = itemView.findViewById(R.id.iv_vip);
    }

    public void bind(int position, VoiceStyle item) {

        this.model = item;
        this.position = position;

        titleView.setText(item.getName());

        playButton.setTag(position);
        menuButton.setTag(position);

        audioTimeView.setText(TimeFormat.formatMillis(item.getDuration()));

        // The iv_vip indicator follows isPlaying; INVISIBLE keeps its space so the row layout
        // stays put.
        if(item.isPlaying()){
            vipView.setVisibility(View.VISIBLE);
        }else{
            vipView.setVisibility(View.INVISIBLE);
        }

        // The icon's drawable id comes from the item's image value through AppUtil and is loaded
        // with the application context, so the request is tied to the application rather than to
        // an activity lifecycle.
        Glide.with(VoiceChangeApplication.getAppContext()).load(
                AppUtil.getDrawableId(VoiceChangeApplication.getAppContext(), item.getImage())).into(iconView);

        menuButton.setOnClickListener(clickListener);


        playButton.setOnClickListener(clickListener);
        // The bar's max is the style duration and its fill is the current position, matching
        // refreshProgress.
        progressBar.setMax(item.getDuration());
        progressBar.setProgress(item.getPosition());

        updatePlayButton();



        // Hides play time left from an earlier binding when this style has no position yet;
        // updatePlayTime shows it again.
        if (model.getPosition() <= 0) {
            playTimeView.setVisibility(View.GONE);
        }

    }

    /**
     * A selected style gets an INVISIBLE play button and an unselected one a visible button; a
     * GONE button is not changed.
     */
    private void updatePlayButton() {
        if (playButton.getVisibility() == View.VISIBLE && model.isSelected())
            playButton.setVisibility(View.INVISIBLE);
        else if (playButton.getVisibility() == View.INVISIBLE && !model.isSelected()) {
            playButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Unlike the audio holder, this bar is never hidden; it is redrawn even when the position is
     * zero.
     */
    public void refreshProgress() {

        if (model == null) return;
        updatePlayButton();

        progressBar.setMax(model.getDuration());
        progressBar.setProgress(model.getPosition());

    }

    /**
     * Uses TimeFormat.formatMillis, the same formatter bind uses for the duration label.
     */
    public void updatePlayTime(long millis) {
        LogStub.log("updatePlayTime : " + millis);


        if (playTimeView != null) {

            if (playTimeView.getVisibility() == View.GONE) {
                playTimeView.setVisibility(View.VISIBLE);
            }
            playTimeView.setText(TimeFormat.formatMillis(millis));
        }
    }

    public void hidePlayTime() {
        playTimeView.setVisibility(View.GONE);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the position Integer stored by bind.
            final int position = (int) v.getTag();
            final int id = v.getId();
            switch (id) {

                case R.id.iv_menu:
                    showMenu(v);
                    break;

                case R.id.iv_play:
                    playAt(position);
                    break;
            }
        }
    };

    private void showMenu(View v) {

        PopupMenu menu = new PopupMenu(v.getContext(), v);

        menu.getMenuInflater().inflate(R.menu.voice_change_menu, menu.getMenu());

        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu choices use the position field from bind, and every click is reported as
                // handled.
                switch (item.getItemId()) {

                    case R.id.menu_save:
                        VoiceChangeViewHolder.this.saveAt(position);
                        break;
                    case R.id.menu_share:
                        VoiceChangeViewHolder.this.shareAt(position);
                        break;
                }
                return true;
            }
        });

        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {

            }
        });
    }


    /**
     * Action codes here: 3 play, 1 save, 2 share.
     */
    private void playAt(int position) {
        postAction(position, 3);
    }

    private void saveAt(int position) {
        postAction(position, 1);
    }

    private void shareAt(int position) {
        postAction(position, 2);
    }


    private void postAction(int position, int action) {
        FileActionEvent event = new FileActionEvent();
        event.setPosition(position);
        event.setAction(action);
        EventBus.getDefault().post(event);
    }


}

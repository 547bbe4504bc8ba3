/*
 * Binds one recorded audio track to a list row and turns taps on it into events. bind stores the
 * TrackItem and its position, fills the title, duration and progress, and tags the play and menu
 * buttons with the position. refreshProgress and updatePlayTime later redraw the same row from the
 * stored item. A play tap or a popup menu choice becomes a FileActionEvent posted on the default
 * EventBus with the row position and an action code, and whoever subscribes acts on it.
 */
package com.beltetor.voicechanger.ui.holder;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.beltetor.voicechanger.model.event.FileActionEvent;
import com.beltetor.voicechanger.model.TrackItem;
import com.beltetor.voicechanger.util.LogStub;
import com.beltetor.voicechanger.R;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

public class AudioFileViewHolder extends BaseFileViewHolder {

    private View playButton;
    private View menuButton;
    private TextView titleView;
    private TextView playTimeView;
    private TextView timeView;
    public View rootView;

    private RoundCornerProgressBar progressBar;

    /**
     * Item and position from the latest bind; the refresh methods and the popup menu read these,
     * so they reflect whatever row was bound last.
     */
    private TrackItem model;
    private int position;


    public AudioFileViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {

        rootView = itemView.findViewById(R.id.file_item_root_view);

        progressBar = itemView.findViewById(R.id.audio_pb);
        titleView = itemView.findViewById(R.id.tv_title);
        timeView = itemView.findViewById(R.id.tv_time);

        playTimeView = itemView.findViewById(R.id.tv_play_time);


        playButton = itemView.findViewById(R.id.iv_play);
        menuButton = itemView.findViewById(R.id.iv_menu);

    }

    public void bind(int position, TrackItem item) {

        this.model = item;
        this.position = position;

        titleView.setText(item.getName());
        timeView.setText(item.getDurationText());

        // The bar's max is the track duration and its fill is the item's end value, the same pair
        // refreshProgress sets.
        progressBar.setMax(item.getDuration());
        progressBar.setProgress(item.getEnd());

        playButton.setTag(position);
        menuButton.setTag(position);

        playButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);

        // A reused row may still show the previous item's play time, so it is hidden when this
        // item has no end value; only updatePlayTime makes it visible again.
        if (model.getEnd() <= 0) {
            playTimeView.setVisibility(View.GONE);
        }

        updatePlayButton();


    }

    /**
     * Visibility changes only when it disagrees with the selection: a selected item hides the play
     * button as INVISIBLE, keeping its space, and an unselected one shows it; a GONE button is
     * left alone.
     */
    private void updatePlayButton() {
        if (playButton.getVisibility() == View.VISIBLE && model.isSelected())
            playButton.setVisibility(View.INVISIBLE);
        else if (playButton.getVisibility() == View.INVISIBLE && !model.isSelected()) {
            playButton.setVisibility(View.VISIBLE);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };

    /**
     * Action codes posted: 3 play, 2 share, 4 delete, 5 change; VoiceChangeViewHolder uses 3 and 2
     * the same way.
     */
    private void playAt(int position) {
        postAction(position, 3);
    }

    private void shareAt(int position) {
        postAction(position, 2);
    }

    private void deleteAt(int position) {
        postAction(position, 4);
    }

    private void changeAt(int position) {
        postAction(position, 5);
    }


    private void postAction(int position, int action) {
        FileActionEvent event = new FileActionEvent();
        event.setPosition(position);
        event.setAction(action);
        EventBus.getDefault().post(event);
    }


    /**
     * Resets the inner root to zero horizontal offset and the whole row to full opacity, clearing
     * any offset left on a reused row.
     */
    public void resetSwipe() {
        rootView.setTranslationX(0f);
        itemView.setAlpha(1f);
    }

    public void refreshProgress() {
        if (model == null) return;
        updatePlayButton();

        // With no end value the bar is removed from layout; it is shown again and redrawn as soon
        // as the end turns positive.
        if (model.getEnd() <= 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            progressBar.setMax(model.getDuration());
            progressBar.setProgress(model.getEnd());
        }
    }

    /**
     * Splits into minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5
     * seconds, shown as 02:05; minutes are not capped at 59.
     */
    public void updatePlayTime(long millis) {
        LogStub.log("updatePlayTime : " + millis);

        if (playTimeView.getVisibility() == View.GONE) {
            playTimeView.setVisibility(View.VISIBLE);
        }
        if (playTimeView != null) {

            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
            LogStub.log("updatePlayTime minutes : " + minutes + " seconds : " + seconds);
            playTimeView.setText(String.format("%02d:%02d", minutes, seconds));
        }
    }

    public void hidePlayTime() {
        playTimeView.setVisibility(View.GONE);
    }


    private void onItemClick(View view) {
        // The tag is the Integer position set in bind, unboxed here.
        final int position = (int) view.getTag();
        final int id = view.getId();
        switch (id) {

            case R.id.iv_menu:
                showMenu(view);
                break;

            case R.id.iv_play:
                playAt(position);
                break;
        }
    }

    private void showMenu(View v) {

        PopupMenu menu = new PopupMenu(v.getContext(), v);

        menu.getMenuInflater().inflate(R.menu.file_list_menu, menu.getMenu());

        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuSelected(item);
            }
        });

        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {

            }
        });
    }

    /**
     * Uses the position field from bind rather than the button tag; returning true marks every
     * item, even an unknown id, as handled.
     */
    private boolean onMenuSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_change:
                changeAt(position);
                break;
            case R.id.menu_share:
                shareAt(position);
                break;
            case R.id.menu_delete:
                deleteAt(position);
                break;
        }
        return true;
    }


}

/*
 * Lists VoiceStyle entries, giving view type 2 to items whose isCached() is true and type 1 to the
 * rest. Both types inflate the same voice-style layout into a VoiceChangeViewHolder, so the type
 * only keeps the two groups in separate recycling pools. Every item reports id 0.
 */
package com.beltetor.voicechanger.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.model.VoiceStyle;
import com.beltetor.voicechanger.ui.holder.VoiceChangeViewHolder;

public class VoiceStyleAdapter extends BaseListAdapter<VoiceStyle> {
    /**
     * These are constant variables, which lets them serve as switch case labels.
     */
    private final int viewTypeNormal = 1;
    private final int viewTypeSelected = 2;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case viewTypeNormal:
            case viewTypeSelected: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_holder_voice_style, parent, false);
                return new VoiceChangeViewHolder(view);
            }
        }


        // Only types 1 and 2 get a holder, and getItemViewType produces only those two.
        return null;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        VoiceStyle fileItem = items.get(position);
        if (holder instanceof VoiceChangeViewHolder) {
            VoiceChangeViewHolder voiceChangeViewHolder = (VoiceChangeViewHolder) holder;
            voiceChangeViewHolder.bind(position, fileItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike the base version, this needs a non-null list and an in-range position.
        VoiceStyle item = items.get(position);
        if (item.isCached()) return viewTypeSelected;

        return viewTypeNormal;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }
}

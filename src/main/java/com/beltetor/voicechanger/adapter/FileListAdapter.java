/*
 * Shows TrackItem entries. It inflates the same file-list item layout for every row and hands each
 * position and item to an AudioFileViewHolder to bind. Every row reports view type 0 and id 0, so
 * clicks forwarded through ItemClickHandler always carry id 0 and listeners must rely on the
 * position.
 */
package com.beltetor.voicechanger.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetor.voicechanger.R;
import com.beltetor.voicechanger.model.TrackItem;
import com.beltetor.voicechanger.ui.holder.AudioFileViewHolder;
import com.beltetor.voicechanger.util.LogStub;

public class FileListAdapter extends BaseListAdapter<TrackItem> {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_holder_file_list, parent, false);
        return new AudioFileViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        LogStub.log("FileListAdapter showItemView position = " + position);
        // The item is fetched before the holder type is checked, so items must be non-null and
        // position in range even for other holder types.
        TrackItem fileItem = items.get(position);
        if (holder instanceof AudioFileViewHolder) {
            AudioFileViewHolder audioFileViewHolder = (AudioFileViewHolder) holder;
            audioFileViewHolder.bind(position, fileItem);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}

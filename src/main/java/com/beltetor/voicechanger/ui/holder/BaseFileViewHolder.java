/*
 * Abstract RecyclerView holder base extended by both file-row holders; it only passes the item
 * view up.
 */
package com.beltetor.voicechanger.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseFileViewHolder extends RecyclerView.ViewHolder {

    public BaseFileViewHolder(View itemView) {
        super(itemView);
    }

}

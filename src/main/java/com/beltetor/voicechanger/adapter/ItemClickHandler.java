/*
 * Turns a tapped item view into a position and id, then passes them with the RecyclerView to the
 * registered click or long-click listener. Nothing is forwarded unless the RecyclerView, the
 * adapter and the matching listener are all set. The position comes from getChildAdapterPosition
 * and is handed on unchanged, including RecyclerView.NO_POSITION (-1) when the view is no longer
 * bound.
 */
package com.beltetor.voicechanger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickHandler {
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private RecyclerView recyclerView;
    private BaseListAdapter adapter;

    public void onItemClick(View view) {
        if (this.recyclerView != null && this.adapter != null) {
            if (this.clickListener != null) {
                int position = this.recyclerView.getChildAdapterPosition(view);
                // The id comes from the adapter's getItemId.
                long id = this.adapter.getItemId(position);
                this.clickListener.onItemClick(this.recyclerView, view, position, id);
            }
        }
    }

    public boolean onItemLongClick(View view) {
        if (this.recyclerView != null && this.adapter != null) {
            if (this.longClickListener != null) {
                // Same lookup as a normal click, so a view that is no longer bound also yields -1
                // here.
                int position = this.recyclerView.getChildAdapterPosition(view);
                long id = this.adapter.getItemId(position);
                return this.longClickListener.onItemLongClick(this.recyclerView, view, position, id);
            }
        }

        // False tells the view system the long click was not consumed when nothing handled it.
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);
    }
}

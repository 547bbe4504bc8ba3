/*
 * Generic RecyclerView adapter that holds a list of items and leaves view-holder creation and
 * binding to subclasses. onCreateViewHolder gets a holder from createItemViewHolder. If a click
 * handler is present, it attaches shared listeners that pass the tapped view to that handler. A
 * null list counts as empty for itemCount and getItems. removeItem changes the list in place, runs
 * the onItemsChanged hook, then notifies the RecyclerView.
 */
package com.beltetor.voicechanger.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    private ItemClickHandler itemListener;
    /**
     * One listener instance is shared by every item view, because the handler works out the
     * position from the view itself.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (BaseListAdapter.this.itemListener != null)
                BaseListAdapter.this.itemListener.onItemClick(v);
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false when no handler is set, so the long click is not consumed.
            if (BaseListAdapter.this.itemListener != null)
                return BaseListAdapter.this.itemListener.onItemLongClick(v);
            return false;
        }
    };

    public int itemCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);
        // Listeners are attached only if a handler exists when the holder is created; holders made
        // earlier never get them.
        if (this.itemListener != null) {
            viewHolder.itemView.setOnClickListener(this.clickListener);
            viewHolder.itemView.setOnLongClickListener(this.longClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A NameNotFoundException from a subclass bind is printed and swallowed, so the holder
        // keeps whatever it showed before.
        try {
            bindItemViewHolder(viewHolder, position);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public abstract long getItemId(int position);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException;

    public void setItems(List<T> items) {
        // The caller's list is kept by reference, so later changes made by the caller appear only
        // after another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return (this.items == null) ? Collections.emptyList() : this.items;
    }

    public T getItem(int position) {
        // A null list gives null, but a non-null list needs an in-range position or List.get
        // throws.
        return (this.items == null) ? null : this.items.get(position);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public void removeItem(int position) {
        // With three items, position 3 or -1 returns without any change or notification.
        if (this.items == null || position < 0 || itemCount() <= position)
            return;
        this.items.remove(position);
        // The hook sees the list after the removal and before notifyItemRemoved(position) is called.
        onItemsChanged(this.items);
        notifyItemRemoved(position);
    }

    public void onItemsChanged(List<T> items) {
    }
}

/*
 * Adds a click listener whose item type DATACLICK may differ from the row data type, and stores it
 * for subclasses to hand to the holders they create.
 */
package com.android.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.viewholder.BaseViewHolder;
import com.android.viewholder.OnItemClickListener;

public class BasicAdapter<ViewHolder extends BaseViewHolder, DATA, DATACLICK> extends BaseAdapter<ViewHolder, DATA> {
    OnItemClickListener<DATACLICK> onItemClickListener;
    public BasicAdapter(int layoutId, OnItemClickListener<DATACLICK> onItemClickListener) {
        super(layoutId);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * RecyclerView calls this bind when there are no payloads; it binds the same way as the
     * payload overload.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(listData.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }
}

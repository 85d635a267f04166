/*
 * RecyclerView adapter for the app chooser rows: it inflates the given row layout and wraps it in
 * an AppViewHolder with the shared click listener.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.model.AppModel;
import com.android.viewholder.AppViewHolder;
import com.android.viewholder.OnItemClickListener;

public class ListAppAdapter extends BasicAdapter<AppViewHolder, AppModel, AppModel> {

    public ListAppAdapter(int layoutId, OnItemClickListener<AppModel> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), onItemClickListener);
    }
}

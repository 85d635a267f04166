/*
 * Keeps an adapter-owned item list and a layout id, and binds each row by passing the item at its
 * position to the holder's bindView.
 */
package com.android.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public  abstract class BaseAdapter<ViewHolder extends BaseViewHolder, DATA> extends RecyclerView.Adapter<ViewHolder> {
    List<DATA> listData = new ArrayList<>();
    int layoutId = 0;
    public BaseAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Copies the items in rather than keeping the caller's list, then redraws all rows.
     */
    public void setData(List<DATA> list) {
        listData.clear();
        listData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changing it directly triggers no notify.
     */
    public List<DATA> getListData() {
        return listData;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        holder.bindView(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}

/*
 * A base RecyclerView holder that keeps the item view, an optional click listener and the last
 * bound item. Subclasses find their child views in initView and extend bindView, whose stored item
 * their click handlers report.
 */
package com.android.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/*
* Base holder
* */

public abstract class BaseViewHolder<DATA,DATACLICK> extends RecyclerView.ViewHolder {
    DATA data;
    View view;

    OnItemClickListener<DATACLICK> onItemClickListener;

    public BaseViewHolder(@NonNull View itemView, OnItemClickListener<DATACLICK> onItemClickListener) {
        super(itemView);
        view = itemView;
        this.onItemClickListener = onItemClickListener;
        // This runs before subclass field initializers, so any field set in initView must have no
        // initializer of its own, or it would be reset afterwards.
        initView();
    }
    public void bindView(DATA data)
    {
        this.data = data;
    }

    public abstract void initView();
}

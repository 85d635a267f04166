/*
 * Adapter whose rows are Drawable images, with clicks also reporting a Drawable; each row is
 * inflated from the constructor's layout id into a ViewHolderImageIntroduction that receives the
 * listener and shows the item.
 */
package com.android.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.viewholder.OnItemClickListener;
import com.android.viewholder.ViewHolderImageIntroduction;

public class ListImageIntroductionAdapter extends BasicAdapter<ViewHolderImageIntroduction, Drawable, Drawable> {

    public ListImageIntroductionAdapter(int layoutId, OnItemClickListener<Drawable> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public ViewHolderImageIntroduction onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderImageIntroduction(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), onItemClickListener);
    }
}

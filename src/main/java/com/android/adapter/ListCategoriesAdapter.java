/*
 * Adapter whose rows hold Category items but whose click listener receives Country values; each
 * row is inflated from the layout id given at construction and wrapped in a CategoryViewHolder
 * that gets the listener.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.model.Category;
import com.android.model.Country;
import com.android.viewholder.CategoryViewHolder;
import com.android.viewholder.OnItemClickListener;

public class ListCategoriesAdapter extends BasicAdapter<CategoryViewHolder, Category, Country> {

    public ListCategoriesAdapter(int layoutId, OnItemClickListener<Country> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), onItemClickListener);
    }

}

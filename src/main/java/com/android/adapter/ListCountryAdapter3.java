/*
 * Adapter for Country rows and Country clicks: each row view is inflated from the layout id passed
 * to the constructor and wrapped in a CountryViewHolder, which receives the click listener and
 * does the binding.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.model.Country;
import com.android.viewholder.CountryViewHolder;
import com.android.viewholder.OnItemClickListener;

public class ListCountryAdapter3 extends BasicAdapter<CountryViewHolder, Country, Country> {

    public ListCountryAdapter3(int layoutId, OnItemClickListener<Country> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), onItemClickListener);
    }
}

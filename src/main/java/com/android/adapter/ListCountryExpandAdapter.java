/*
 * Adapter for Country rows and Country clicks that inflates each row from the constructor's layout
 * id and wraps it in a CountryNoIconViewHolder; the holder receives the click listener and binds
 * each Country.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.model.Country;
import com.android.viewholder.CountryNoIconViewHolder;
import com.android.viewholder.OnItemClickListener;

public class ListCountryExpandAdapter extends BasicAdapter<CountryNoIconViewHolder, Country, Country> {

    public ListCountryExpandAdapter(int layoutId, OnItemClickListener<Country> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public CountryNoIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryNoIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), onItemClickListener);
    }
}

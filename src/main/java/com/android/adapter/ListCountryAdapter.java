/*
 * Self-contained adapter that shows a list of Country entries in a fixed country item layout,
 * tinting each card and country label with colors chosen at construction. The holder caches its
 * views once, bindView fills them from the Country, and onBindViewHolder attaches a click that
 * reports the row's Country to the OnItemSelected callback. The list is held by reference and no
 * notify calls are made here.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.Country;
import com.valtavo.vpnlib.R;

import java.util.List;

public class ListCountryAdapter extends RecyclerView.Adapter<ListCountryAdapter.RecyclerViewHolder> {
    private List<Country> data;
    private OnItemSelected callback;
    private int backgroundColor;
    private int textColor;

    public ListCountryAdapter(List<Country> data, OnItemSelected callback, int backgroundColor, int textColor) {
        this.data = data;
        this.callback = callback;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public interface OnItemSelected {
        void onSelect(Country country);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_country, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Country country = data.get(position);
        holder.bindView(country);
        // The listener is reset on each bind so a recycled card reports the Country it now shows,
        // not an earlier one.
        holder.item.setOnClickListener(v -> callback.onSelect(country));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        CardView item;
        ImageView ivFlag;
        ImageView ivState;
        TextView tvCountry;
        TextView tvCoin;
        ImageView ivCountry;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast needs the layout's root view to be a CardView.
            item = (CardView) itemView;
            ivFlag = itemView.findViewById(R.id.iv_flag);
            ivState = itemView.findViewById(R.id.iv_state);
            tvCountry = itemView.findViewById(R.id.tv_country);
            tvCoin = itemView.findViewById(R.id.tv_coin);
            ivCountry = itemView.findViewById(R.id.ivCountry);
            // Colors are the same for every row, so they are set once per holder here rather than
            // on each bind.
            item.setCardBackgroundColor(backgroundColor);
            tvCountry.setTextColor(textColor);
        }

        public void bindView(Country country) {
            ivFlag.setImageDrawable(country.getFlag(item.getContext()));
            tvCountry.setText(country.getCountryLong());
            ivCountry.setImageDrawable(country.getIconResource());
            // Levels other than "1", "2" or "3" leave ivState untouched, so a recycled row keeps
            // whatever image it last showed.
            switch (country.getLevel()) {
                case "1":
                    ivState.setImageDrawable(country.getLvl1());
                    break;
                case "2":
                    ivState.setImageDrawable(country.getLvl2());
                    break;
                case "3":
                    ivState.setImageDrawable(country.getLvl3());
                    break;
            }
            // A positive coin count is shown as text; zero or less hides it and replaces the level
            // icon with the free drawable, e.g. coin 0 with level "2" ends showing the free image.
            if (country.getCoin() > 0) {
                tvCoin.setVisibility(View.VISIBLE);
                tvCoin.setText(country.getCoin() + "");
            } else {
                tvCoin.setVisibility(View.GONE);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageDrawable(country.getDrawableFree());
            }
        }
    }
}

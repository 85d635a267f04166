/*
 * Shows a category as a nested vertical list of its countries that is always open. The adapter is
 * created once in initView, and bindView only swaps in the category's country list. A tapped
 * country is reported to the outer listener with this category row's adapter position, not the
 * country's position in the nested list.
 */
package com.android.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCountryAdapter3;
import com.android.model.Category;
import com.android.model.Country;
import com.valtavo.vpnlib.R;

/*
*
*handle Category.class
* init recyclerview of child
* */

public class CategoryViewHolder extends BaseViewHolder<Category, Country> {
    private RecyclerView list;
    private ListCountryAdapter3 adapter;


    public CategoryViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {
        list = view.findViewById(R.id.rvCountry);
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ListCountryAdapter3(R.layout.item_country_view, (position, country) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition(), country);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void bindView(Category data) {
        super.bindView(data);
        adapter.setData(data.getListCountries());
    }
}

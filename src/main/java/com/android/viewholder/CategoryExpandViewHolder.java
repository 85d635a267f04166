/*
 * Shows a category row with a name, an icon and an arrow, above a nested vertical list of its
 * countries that the row toggles open or closed when tapped. The expanded flag lives on the
 * Category object, so bindView reapplies it after recycling. Collapsing sets the nested list's
 * height to 0 instead of removing it. A country tapped in the nested list is passed to the outer
 * listener along with this holder's adapter position.
 */
package com.android.viewholder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.ListCountryExpandAdapter;
import com.android.model.Category;
import com.android.model.Country;
import com.valtavo.vpnlib.R;

/*
*
*Handle onclick to category that is not the last level
* update category icon, category name
* init recyclerview of child
* handle expansed state
* 
* */

public class CategoryExpandViewHolder extends BaseViewHolder<Category, Country> {
    private RecyclerView list;
    private ListCountryExpandAdapter adapter;
    private ImageView ivFlag, ivState;
    private TextView tvName;

    public CategoryExpandViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);

    }

    @Override
    public void initView() {

        list = view.findViewById(R.id.rvCountry);
        ivState = view.findViewById(R.id.iv_state);
        ivFlag = view.findViewById(R.id.iv_flag);
        tvName = view.findViewById(R.id.tv_country);
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The nested adapter's position is ignored. The outer listener receives the category row's
        // position in the outer list together with the tapped country.
        adapter = new ListCountryExpandAdapter(R.layout.item_country_view_expand, (position, data) -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition(), data);
        });
        list.setAdapter(adapter);

        itemView.findViewById(R.id.categoryViewParent).setOnClickListener(view -> {
            // The flag is flipped on the bound Category before the layout changes, so a later bind
            // of the same item shows the same state.
            if (!data.isExpanded()) {
                Log.d("ICT", "Expand Group");
                data.setExpanded(true);
                expandGroup();
            } else {
                Log.d("ICT", "Collapse Group");
                data.setExpanded(false);
                collapseGroup();
            }
        });

    }

    @Override
    public void bindView(Category data) {
        super.bindView(data);
        tvName.setText(data.getName());
        ivFlag.setImageDrawable(data.getIconResource());
        adapter.setData(data.getListCountries());
        // A recycled holder keeps the previous item's list height, so the state is set explicitly
        // on every bind.
        if (data.isExpanded()) expandGroup(); else collapseGroup();
    }


    public void collapseGroup() {
        ivState.setImageResource(R.drawable.ic_arrow_expande);
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        // A height of 0 hides the list while keeping it in the layout. WRAP_CONTENT in expandGroup
        // lets it grow to fit its items.
        layoutParams.height = 0;
        list.setLayoutParams(layoutParams);
    }

    public void expandGroup() {
        ivState.setImageResource(R.drawable.ic_arrow_collapse);
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        list.setLayoutParams(layoutParams);
    }
}

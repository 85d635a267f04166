/*
 * Shows a menu item's icon and title and sets the subtitle's background from the item, then
 * reports taps on the row with the bound item.
 */
package com.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.CoinMenuItem;
import com.valtavo.vpnlib.R;

/*
*
* handle CoinMenuItem.class
* Update icon menu, menu title, menu subtitle
* */

public class CoinMenuItemViewHolder extends BaseViewHolder<CoinMenuItem, CoinMenuItem> {
    private ImageView ivIconMenu;
    private TextView tvTitle;
    private TextView tvSubtitle;

    public CoinMenuItemViewHolder(@NonNull View itemView, OnItemClickListener<CoinMenuItem> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {
        ivIconMenu = itemView.findViewById(R.id.ivIconMenu);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvSubtitle = itemView.findViewById(R.id.tvSubTitle);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Here data is the item last passed to bindView, so a recycled holder reports
                    // its current item, not the one it was created for.
                    onItemClickListener.onItemClick(getAdapterPosition(), data);
                }
            }
        });

    }
    @Override
    public void bindView(CoinMenuItem coinMenuItem)
    {
        super.bindView(coinMenuItem);
        ivIconMenu.setImageResource(coinMenuItem.iconResource);
        tvTitle.setText(coinMenuItem.title);
        // Only the subtitle's background comes from the item. Its text is left as the layout or an
        // earlier bind set it.
        tvSubtitle.setBackgroundResource(coinMenuItem.backgroundResource);
    }
}

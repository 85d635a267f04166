/*
 * Shows a country's flag icon, name and load percent. The coin value decides whether the coin icon
 * and count or the state indicator is visible. Rows whose latest-connect value is "0" are hidden,
 * and a tap reports the bound country with the holder's adapter position.
 */
package com.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.Country;
import com.valtavo.vpnlib.R;

/*
*
* handle Country.class
*
* */

public class CountryViewHolder extends BaseViewHolder<Country, Country> {
    private TextView tvName, tvPercent,tv_coin;
    private ImageView ivState, ivIcon,ivCoin;

    public CountryViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {

        tvName = itemView.findViewById(R.id.tv_country);
        tvPercent = itemView.findViewById(R.id.tv_percent);
        tv_coin = itemView.findViewById(R.id.tv_coin);
        ivState = itemView.findViewById(R.id.iv_state);
        ivIcon = itemView.findViewById(R.id.ivCountry);
        ivCoin = itemView.findViewById(R.id.iv_coin);
        itemView.setOnClickListener(view -> {

            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition(), data);

        });

    }

    @Override
    public void bindView(Country country) {
        super.bindView(country);
        tvPercent.setText(country.getPercent() + " %");
        tvName.setText(country.getCountryLong());
        ivIcon.setImageDrawable(country.getIconResource());
        // Both negative and zero coin values show the state view and hide the coin views, and only
        // a positive value shows the count. This method sets only the state view's visibility,
        // never its image.
        if (country.getCoin()<0) {
            ivCoin.setVisibility(View.GONE);
            tv_coin.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
        } else if (country.getCoin()>0){
            ivCoin.setVisibility(View.VISIBLE);
            tv_coin.setVisibility(View.VISIBLE);
            tv_coin.setText(""+country.getCoin());
            ivState.setVisibility(View.GONE);
        }
        else{
            ivCoin.setVisibility(View.GONE);
            tv_coin.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
        }

        // This is reapplied on each bind, so a recycled row that was hidden earlier is shown again
        // when the new country's value is not "0".
        itemView.setVisibility(country.getLastestConnect().equals("0") ? View.GONE : View.VISIBLE);
    }
}

/*
 * Shows a country's name and load percent without a flag icon, and uses the coin value to choose
 * between a status icon and a coin count. The row is hidden when the country's latest-connect
 * value is "0". A tap reports the bound country with the holder's adapter position.
 */
package com.android.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;
import com.android.model.Country;
import com.valtavo.vpnlib.R;

/*
*
* handle Country.class
* update to view no icon
* Handle no show view if number latest is 0
* */

public class CountryNoIconViewHolder extends BaseViewHolder<Country, Country> {
    private TextView tvName, tvPercent, tv_coin;
    private ImageView ivState;

    public CountryNoIconViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {

        tvName = itemView.findViewById(R.id.tv_country);
        tvPercent = itemView.findViewById(R.id.tv_percent);
        tv_coin = itemView.findViewById(R.id.tv_coin);
        ivState = itemView.findViewById(R.id.iv_state);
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

        // There are three cases by coin value. A negative value shows a state icon chosen by
        // percent, a positive value shows the coin count, and zero shows the free drawable.
        if (country.getCoin()<0) {
            tv_coin.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
            Drawable drawable;
            // Percent 0 to 49 gives lvl1 and 50 to 99 gives lvl2; anything else, 100 or more or
            // below 0, gives lvl3. For example, 75 fails the first test and passes the second, so
            // it gets lvl2.
            if (country.getPercent() > -1 && country.getPercent() < 50) {
                drawable = country.getLvl1();
            } else if (country.getPercent() > 49 && country.getPercent() < 100) {
                drawable = country.getLvl2();
            } else {
                drawable = country.getLvl3();
            }
            ivState.setImageDrawable(drawable);
            // A LottieDrawable does not play by itself once set, so its animation is started here.
            if (drawable instanceof LottieDrawable) {
                ((LottieDrawable) drawable).playAnimation();
            }
        } else if (country.getCoin()>0){
            tv_coin.setVisibility(View.VISIBLE);
            // Prepending an empty string turns the numeric coin value into text, so it is not
            // taken as a resource id.
            tv_coin.setText(""+country.getCoin());
            ivState.setVisibility(View.GONE);
        }
        else{
            tv_coin.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
            ivState.setImageDrawable(country.getDrawableFree());

        }

        // Visibility is set on every bind, so a recycled row that was hidden becomes visible again
        // for a country whose value is not "0".
        itemView.setVisibility(country.getLastestConnect().equals("0") ? View.GONE : View.VISIBLE);
    }
}

/*
 * Binds one app row: icon, label and a checkbox mirroring the app's selected flag. A tap on the
 * row flips that flag on the model itself, updates the box, then tells the listener with the row's
 * adapter position.
 */
package com.android.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.AppModel;
import com.valtavo.vpnlib.R;

/*
 * handle AppModel.class
 * a tap selects or unselects the app
 * */

public class AppViewHolder extends BaseViewHolder<AppModel, AppModel> {
    private ImageView ivIcon;
    private TextView tvName;
    private CheckBox cbSelected;

    public AppViewHolder(@NonNull View itemView, OnItemClickListener<AppModel> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {
        ivIcon = itemView.findViewById(R.id.ivAppIcon);
        tvName = itemView.findViewById(R.id.tvAppName);
        cbSelected = itemView.findViewById(R.id.cbApp);
        itemView.setOnClickListener(view -> {
            // The flag lives on the model, so a recycled row shows the right state when bindView
            // sets the box again.
            data.setSelected(!data.isSelected());
            cbSelected.setChecked(data.isSelected());
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition(), data);
        });
    }

    @Override
    public void bindView(AppModel app) {
        super.bindView(app);
        ivIcon.setImageDrawable(app.getDrawable());
        tvName.setText(app.getLabelName());
        cbSelected.setChecked(app.isSelected());
    }
}

/*
 * Shows one introduction drawable per item in a single ImageView. It sets no click handler, so
 * taps on these items are not reported to the listener passed to the constructor.
 */
package com.android.viewholder;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.valtavo.vpnlib.R;

/*
* handle Drawable.class
* */

public class ViewHolderImageIntroduction extends BaseViewHolder<Drawable, Drawable> {
    private ImageView ivIntroduction;

    public ViewHolderImageIntroduction(@NonNull View itemView, OnItemClickListener<Drawable> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {
        ivIntroduction = view.findViewById(R.id.ivIntroduction);
    }

    @Override
    public void bindView(Drawable drawable) {
        super.bindView(drawable);
        Log.d("ImageIntroduction","BindView Introduct");
        // The drawable is shown as given, and bindView has already stored it as the holder's
        // current item.
        ivIntroduction.setImageDrawable(drawable);
    }
}

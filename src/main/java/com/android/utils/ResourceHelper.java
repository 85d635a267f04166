/*
 * Looks up a drawable by resource name in this app's package. getIdentifier gives 0 when no such
 * name exists, and then the fallback is returned.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
    public static Drawable getDrawable(Context context, String name, Drawable fallback) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? fallback : context.getDrawable(id);
    }
}

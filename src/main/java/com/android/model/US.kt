/*
 * Holds a nullable CountryResponse list and name, plus a flag lookup independent of both fields.
 */
package com.android.model

import android.content.Context
import android.graphics.drawable.Drawable

import com.android.utils.ResourceHelper

data class US(
    val list: List<CountryResponse>?,
    val name: String?
)
{
    fun getFlag(context: Context):Drawable {
        // The lowercased simple name gives the key "ic_list_us"; the default app icon is built
        // with a new theme every time.
        return ResourceHelper.getDrawable(context,
            "ic_list_" + US::class.java.simpleName.lowercase(),
            context.resources.getDrawable(
                android.R.drawable.sym_def_app_icon,
                context.resources.newTheme()
            )
        )
    }
}

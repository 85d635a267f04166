/*
 * Server group whose isExpanded flag is mutable and starts collapsed.
 */
package com.android.model

import android.graphics.drawable.Drawable

data class Category(
    val name: String,
    val listCountries: List<Country>?,
    val iconResource: Drawable?,
    var isExpanded: Boolean = false
)

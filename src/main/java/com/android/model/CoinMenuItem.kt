/*
 * Icon and background are resource ids; each value is a plain Java field.
 */
package com.android.model

class CoinMenuItem(
    @JvmField val iconResource: Int,
    @JvmField val title: String,
    @JvmField val backgroundResource: Int
)

package com.android.model

import android.graphics.drawable.Drawable

/**
 * Class to store information about applications on user's phone
 */
class AppModel(
    var packageName: String,
    var labelName:String,
    var drawable: Drawable,
    var isSelected:Boolean=true)

/*
 * Supplies the introduction pages for new users. After the base onCreate runs, it loads three page
 * images and hands them to setListDrawable, and it names MainActivity as the screen to continue
 * to.
 */
package com.kotlin.vpn

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.android.activity.LibIntroductionActivity
import master.vpnproxy.unlimite.usavpn.R

class NewUserActivity : LibIntroductionActivity() {
    override fun getToolbarId(): Int = 0
    override fun getMainClass(): Class<*> = MainActivity::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getDrawable can return null, so a missing image is replaced by a solid black drawable
        // and the list always has three entries.
        val list = mutableListOf<Drawable>()
        list.add(getDrawable(R.drawable.one) ?: ColorDrawable(android.graphics.Color.BLACK))
        list.add(getDrawable(R.drawable.two) ?: ColorDrawable(android.graphics.Color.BLACK))
        list.add(getDrawable(R.drawable.third) ?: ColorDrawable(android.graphics.Color.BLACK))
        setListDrawable(list)
    }

    override fun initView() {}
}

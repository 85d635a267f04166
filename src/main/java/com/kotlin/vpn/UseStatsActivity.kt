/*
 * Fits the library's disconnect screen to this app by supplying its layouts and icons, and by
 * pointing at the same SelectAppActivity and SpeedTestView that MainActivity uses for per-app
 * selection and the speed test.
 */
package com.kotlin.vpn

import com.android.activity.LibDisconnectActivity
import com.android.activity.LibSelectAppActivity
import com.kotlin.vpn.utils.SpeedTestView
import master.vpnproxy.unlimite.usavpn.R

class UseStatsActivity : LibDisconnectActivity() {
    override fun initView() {}
    override fun getSelectApp(): Class<out LibSelectAppActivity> {
        return SelectAppActivity::class.java
    }

    override fun getToolbarId(): Int {
        return R.layout.activity_usestats_actionbar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_usestats
    }

    override fun getSpeedTestClass(): Class<*> {
        return SpeedTestView::class.java
    }

    override fun getDrawableSpeedTest(): Int {
        return R.drawable.ic_speed_test
    }

    override fun getDrawableAppUseVpn(): Int {
        return R.drawable.ic_appusse_vpn
    }
}

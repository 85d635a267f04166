/*
 * Configures the library's main VPN screen for this app by overriding the hooks of
 * LibMainActivity. It supplies the server-list endpoint, the feedback address, the package name,
 * layout, toolbar and icon resources, and the activity classes the base class opens for the
 * disconnect stats, country selection, speed test and per-app selection screens.
 */
package com.kotlin.vpn

import android.widget.LinearLayout
import com.android.activity.LibDisconnectActivity
import com.android.activity.LibMainActivity
import com.android.activity.LibSelectAppActivity
import com.android.activity.LibSelectCountryActivity3
import com.kotlin.vpn.utils.SpeedTestView
import master.vpnproxy.unlimite.usavpn.R

class MainActivity : LibMainActivity() {
    override fun getServer(): String {
        return "http://203.0.113.10/vpn/back_end/index.php?side=android&method=GetVPS"
    }

    override fun getEmail(): String {
        return "feedback@mail.example"
    }

    override fun getPackageAppName(): String {
        return packageName
    }

    /**
     * The disconnect screen is UseStatsActivity, which points at the same SelectAppActivity and
     * SpeedTestView as this class, so both screens open the same follow-up screens.
     */
    override fun getDisconnectClass(): Class<out LibDisconnectActivity> {
        return UseStatsActivity::class.java
    }

    override fun getSelectCountryClass(): Class<out LibSelectCountryActivity3> {
        return SelectVpnActivity::class.java
    }

    override fun getSpeedTestClass(): Class<*> {
        return SpeedTestView::class.java
    }

    override fun getPolicyLink(): String {
        return ""
    }

    override fun getSelectApp(): Class<out LibSelectAppActivity> {
        return SelectAppActivity::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Returns a layout resource rather than a view id, which the base class uses as the toolbar
     * content.
     */
    override fun getToolbarId(): Int {
        return R.layout.activity_main_actionbar
    }

    override fun getDrawableSpeedTest(): Int {
        return R.drawable.ic_speed_test
    }

    override fun getDrawableAppUseVpn(): Int {
        return R.drawable.ic_appusse_vpn
    }

    /**
     * The lookup runs against whatever content view the base class has set, so that layout must
     * contain a LinearLayout with id adView, or this call fails.
     */
    override fun getLinearAds(): LinearLayout {
        return findViewById(R.id.adView)
    }
}

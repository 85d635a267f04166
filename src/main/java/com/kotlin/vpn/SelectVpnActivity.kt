/*
 * Shows the server categories in the library's country picker. initView builds them on a
 * background thread from ServerData and then posts them to the UI thread, and it reuses the list
 * cached in ServerData.listCategories when one is already there.
 */
package com.kotlin.vpn

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.android.activity.LibSelectCountryActivity3
import com.android.feature.ServerData
import master.vpnproxy.unlimite.usavpn.R

class SelectVpnActivity : LibSelectCountryActivity3() {
    override fun getLinearAds(): LinearLayout {
        return findViewById(R.id.adView)
    }

    override fun initView() {
        Log.d("SelectVpn", "start")
        // Categories are built once off the UI thread and cached in ServerData
        Thread(Runnable {
            // getData runs on every call, even when the cached list will be used and the result is
            // thrown away.
            val listCategoriesResponse = ServerData.getData(this)
            Log.d("SelectVpn", "start" + ServerData.listCategories)
            // When there is no cached list and getData returns null, setCategories is never
            // called, so the picker gets no categories.
            if (ServerData.listCategories == null) {
                if (listCategoriesResponse != null) {
                    ServerData.listCategories = listCategoriesResponse.toListCategories(this)
                    // setCategories works on views, so it is posted to the UI thread and not
                    // called from this worker thread.
                    runOnUiThread {
                        setCategories(ServerData.listCategories)
                    }
                }
            } else {
                runOnUiThread {
                    setCategories(ServerData.listCategories)
                }
            }
        }).start()
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun getToolbarId(): Int {
        return R.layout.activity_selectvpnpoint_actionbar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_selectvpnpoint
    }

}

/*
 * Runs the library splash screen, first registering the VPN notification config. The config names
 * the launcher icon for both connection states and MainActivity as the activity to open. It also
 * reads the apps to leave out of the VPN from saved settings. The splash screen then continues to
 * MainActivity or, for new users, to NewUserActivity.
 */
package com.kotlin.vpn

import android.os.Bundle
import android.util.Log
import com.android.activity.LibSplashScreenActivity
import com.google.gson.Gson
import com.valtavo.vpnlib.Saver
import com.valtavo.vpnlib.VpnManager
import com.valtavo.vpnlib.VpnNotifyConfig
import master.vpnproxy.unlimite.usavpn.R

class SplashingScreen : LibSplashScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setMinMaxFrame(35, 1000)
        // The config is registered before super.onCreate, so it is already set when the base
        // class's startup code runs.
        VpnManager.setConfig(object : VpnNotifyConfig() {
            override fun getConnectedIcon(): Int {
                return R.mipmap.ic_launcher
            }

            override fun getNotConnectedIcon(): Int {
                return R.mipmap.ic_launcher
            }

            override fun getActivity(): Class<*> {
                return MainActivity::class.java
            }

            override fun getDisableAppList(): Array<String> {
                // The excluded apps are stored as a JSON array string under "notSelectedApp". An
                // empty string means nothing is excluded and gives an empty array.
                val listDisable = Saver.readString(this@SplashingScreen, "notSelectedApp", "")
                val list =
                    if(listDisable == ""){
                        mutableListOf<String>()
                    } else {
                        // Gson parses into a raw ArrayList that is then cast to strings. For
                        // example, ["a.b","c.d"] gives a two-element array.
                        Gson().fromJson(
                            listDisable,
                            ArrayList::class.java
                        ) as ArrayList<String>
                    }
                val result = list.toTypedArray()
                Log.d("ICT","listDisabled: $result")
                return result
            }

        })
        super.onCreate(savedInstanceState)
    }

    override fun getMainActivity(): Class<*> {
        return MainActivity::class.java
    }

    override fun getVersionCode(): String {
        return (-1).toString()
    }

    override fun getRawResAnimation(): Int {
        return R.raw.splash
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_slash
    }

    override fun getIntroductionActivity(): Class<*> {
        return NewUserActivity::class.java
    }
}

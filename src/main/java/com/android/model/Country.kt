package com.android.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Base64
import com.android.utils.ResourceHelper

/**
 * A VPN server of the server list; stored as JSON with Gson, so its drawables stay out of it
 */
class Country(
    val ip: List<String>,
    val countryShort: String,
    val countryLong: String,
    val count: String,
    val proto: String,
    val lastestConnect: String,
    val level: String,
    val test: Boolean,
    val coin: Int,
    val list: List<String>,
    val percent: Float,
    val testProfile: String,
    val type: String
) {
    var configDatas: String = ""
    var username: String = ""
    var password: String = ""
    @Transient var iconResource: Drawable? = null
    @Transient var lvl1: Drawable? = null
    @Transient var lvl2: Drawable? = null
    @Transient var lvl3: Drawable? = null
    @Transient var drawableFree: Drawable? = null

    fun getFlag(context: Context): Drawable? {
        return ResourceHelper.getDrawable(context, "ic_list_${countryShort.lowercase()}", null)
    }

    // the OpenVPN client profile of this server, Base64 as VpnManager.startVpn reads it
    fun createConfigData(context: Context) {
        val profile = StringBuilder(testProfile).append("\nproto ").append(proto.ifEmpty { "udp" }).append('\n')
        for (address in ip) profile.append("remote ").append(address.replace(':', ' ')).append('\n')
        configDatas = Base64.encodeToString(profile.toString().toByteArray(), Base64.NO_WRAP)
    }
}

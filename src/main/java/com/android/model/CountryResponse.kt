/*
 * Holds one server entry's fields. Each field is nullable with a default that applies only when
 * the argument is omitted, so an explicit null stays null.
 */
package com.android.model

data class CountryResponse(
    val coin: Int?         = 0,
    val count: String?     = "",
    val ip: List<String>?   = ArrayList(),
    val lastestConnect: Int? = 0,
    val level: Int?          = 0,
    val port: String?       = "udp",
    val proto: String?       = "",
    val test: Boolean?       = false,
    val percent:Float?        = 0.0f,
    val countryName: String? = "",
    val country: String? = "",
    val type: String? = ""
){
}

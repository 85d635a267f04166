/*
 * Holds a nullable name and a nullable list of country entries.
 */
package com.android.model

data class ALL(
    val list: List<CountryResponse>?,
    val name: String?
)

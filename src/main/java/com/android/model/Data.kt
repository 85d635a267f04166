/*
 * Bundles the ALL group and six country groups, each possibly null.
 */
package com.android.model

data class Data(
    val ALL: ALL?,
    val DE: DE?,
    val FR: FR?,
    val JP: JP?,
    val UK: UK?,
    val SG: SG?,
    val US: US?
)

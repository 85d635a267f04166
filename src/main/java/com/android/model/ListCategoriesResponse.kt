/*
 * Response wrapper whose data and testProfile may each be null.
 */
package com.android.model

data class ListCategoriesResponse(
    val `data`: Data?,
    val testProfile: String?
)

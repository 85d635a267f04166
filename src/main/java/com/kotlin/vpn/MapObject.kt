/*
 * Turns the server-list response into the Category and Country models the country picker shows.
 * toListCategories checks a fixed set of region groups, converts each non-empty one through
 * toListCountry, which maps every CountryResponse with toCountry, and passes the response's
 * testProfile down to each country. Null fields are replaced with defaults along the way, so the
 * models never carry nulls from the response.
 */
package com.kotlin.vpn

import android.content.Context
import com.android.model.Category
import com.android.model.Country
import com.android.model.CountryResponse
import com.android.model.ListCategoriesResponse
import com.android.utils.ResourceHelper

/**
 * Categories come out in a fixed order: All, US, UK, JP, FR, DE, SG. A group that is null or has
 * an empty list adds nothing, so a null data gives an empty list. For example, ALL with three
 * servers and every other group null gives one "All" category holding three countries.
 */
fun ListCategoriesResponse.toListCategories(context: Context): List<Category> {
    val list = mutableListOf<Category>()

    // Inside these run blocks, the name list refers to the group's own list field through
    // this.list, while a bare list means the outer result list.
    data?.run {
        ALL?.run {
            if (this.list?.isNotEmpty() == true) {
                // A missing testProfile becomes an empty string, and every country in every
                // category gets the same value.
                val listCountries = this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "All", listCountries, ResourceHelper.getDrawable(
                            context, "ic_points", context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )
            }
        }
        US?.run {
            if (this.list?.isNotEmpty() == true) {
                val listCountries = this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "United State", listCountries, ResourceHelper.getDrawable(
                            context, "ic_list_us", context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )
            }
        }
        UK?.run {
            if (this.list?.isNotEmpty() == true) {
                val listCountries = this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "United Kingdom",
                        listCountries,
                        ResourceHelper.getDrawable(
                            context,
                            "ic_list_uk",
                            context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )
            }
        }

        JP?.run {
            if (this.list?.isNotEmpty() == true) {
                val listCountries =
                    this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "Japan", listCountries, ResourceHelper.getDrawable(
                            context, "ic_list_jp", context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )

            }
        }

        FR?.run {
            if (this.list?.isNotEmpty() == true) {
                val listCountries =
                    this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "French", listCountries, ResourceHelper.getDrawable(
                            context, "ic_list_fr", context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )
            }
        }

        DE?.run {
            if (this.list?.isNotEmpty() == true) {
                val listCountries = this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "Germany",
                        listCountries,
                        ResourceHelper.getDrawable(
                            context,
                            "ic_list_de",
                            context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )
            }
        }


        SG?.run {
            if (this.list?.isNotEmpty() == true) {
                val listCountries = this.list.toListCountry(context, testProfile ?: "")
                list.add(
                    Category(
                        "Singapore",
                        listCountries,
                        ResourceHelper.getDrawable(
                            context,
                            "ic_list_sg",
                            context.getDrawable(android.R.drawable.sym_def_app_icon)
                        )
                    )
                )
            }
        }

    }
    return list
}

/**
 * Maps each entry one to one and keeps their order. A null country code or name is passed on as an
 * empty string, which gives the flag lookup "ic_list_" and so the fallback icon.
 */
fun List<CountryResponse>.toListCountry(context: Context, testProfile: String): List<Country> {
    val list = mutableListOf<Country>()
    for (countryResponse in this) {
        list.add(
            countryResponse.run {
                toCountry(context, country ?: "", countryName ?: "", testProfile)
            }
        )
    }
    return list
}

/**
 * Missing fields get defaults: an empty ip list, "" for the strings, false for test, and 0 for
 * coin. lastestConnect and level are turned into strings, so a null lastestConnect becomes "0".
 * The list argument in the middle always starts empty.
 */
fun CountryResponse.toCountry(context: Context, countryShort: String, countryLong: String, testProfile: String): Country {
    val country = Country(
        ip ?: mutableListOf(),
        countryShort,
        countryLong,
        count ?: "",
        proto ?: "",
        (lastestConnect ?: 0).toString(),
        (level ?: 0).toString(),
        test ?: false,
        coin ?: 0,
        mutableListOf(),
        percent ?: 0.0f,
        testProfile,
        type ?: ""
    )
    // Flag icon is looked up by the lower-cased country code, e.g. "ic_list_us"
    country.iconResource = ResourceHelper.getDrawable(
        context,
        "ic_list_${countryShort.lowercase()}",
        context.getDrawable(android.R.drawable.sym_def_app_icon)
    )
    return country
}

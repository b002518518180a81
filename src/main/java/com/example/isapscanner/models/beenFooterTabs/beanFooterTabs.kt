/*
 * Gson fills this id and name pair from the JSON keys Id and Name.
 */
package com.example.isapscanner.models.beenFooterTabs

import com.google.gson.annotations.SerializedName

data class beanFooterTabs (
    val Id: String,
    @SerializedName("Name")
    val name: String
)

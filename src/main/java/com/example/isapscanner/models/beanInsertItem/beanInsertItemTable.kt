/*
 * One table row where every field is a String, and Gson maps the keys Direction and RebuildMeta
 * onto lowercase properties.
 */
package com.example.isapscanner.models.beanInsertItem

import com.google.gson.annotations.SerializedName

data class beanInsertItemTable(
    @SerializedName("Direction")
    val direction: String,
    val ERRORMESSAGE: String,
    val LineNum: String,
    val Number: String,
    val Quantity: String,
    val Sound: String,
    @SerializedName("RebuildMeta")
    val rebuildMeta: String
)

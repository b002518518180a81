/*
 * One row of a response table, filled by Gson from JSON keys.
 */
package com.example.isapscanner.models.actionHTML

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the capitalised JSON keys Content, ItemName and Name onto lowercase
 * properties, while the other properties use their own names as keys.
 */
data class beanScannerHTMLTable(
    @SerializedName("Content")
    val content: String,
    val Info1: String,
    val Info2: String,
    val ItemCode: String,
    @SerializedName("ItemName")
    val itemName: String,
    @SerializedName("Name")
    val name: String,
    val ItemPicture: String,
    val Number: String,
    val Code: String,
    val ContactName: String
)

/*
 * Holds one product record that Gson reads from JSON, and keeps every value as a string, including
 * price, stock and the level fields.
 */
package com.example.isapscanner.models.itemDetailModels

import com.google.gson.annotations.SerializedName

data class beanProductsTable(
    val id: String,
    val BN: String,
    @SerializedName("Display")
    val display: String,
    val EAN: String,
    @SerializedName("ItemCode")
    val itemCode: String,
    @SerializedName("ItemName")
    val itemName: String,
    @SerializedName("Picture")
    val picture: String,
    val Price: String,
    val SN: String,
    val Status: String,
    val Stock: String,
    @SerializedName("Display_BColor")
    val display_BColor: String,
    val flag1: String,
    val maxLevel: String,
    val minLevel: String,
    val itemType: String,
    val available: String,
    val meta: String,
    @SerializedName("Display_FColor")
    val display_FColor: String,
    @SerializedName("Status_BColor")
    val status_BColor: String,
    @SerializedName("Status_FColor")
    val status_FColor: String,
    @SerializedName("Command")
    val command: String,
)

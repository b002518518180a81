package com.example.isapscanner.models.beanDocumentsLine

import com.google.gson.annotations.SerializedName

/**
 * Quantities and line numbers are kept as Strings, so callers convert them before doing
 * arithmetic. display is the only var, so it alone can change after construction, while data class
 * equality still compares it.
 */
data class beanDocumentsLineTable(
    val BN: String,
    val Color: String,
    @SerializedName("Display")
    var display: String,
    @SerializedName("Display_BColor")
    val display_BColor: String,
    @SerializedName("Display_FColor")
    val display_FColor: String,
    val EAN: String,
    @SerializedName("ItemCode")
    val itemCode: String,
    @SerializedName("ItemName")
    val itemName: String,
    @SerializedName("LineNum")
    val lineNum: String,
    val LocCode: String,
    @SerializedName("Quantity")
    val quantity: String,
    val SN: String,
    val Status: String,
    @SerializedName("Status_BColor")
    val status_BColor: String,
    @SerializedName("Status_FColor")
    val status_FColor: String,
    val UOM: String,
    @SerializedName("LineQty")
    val lineQty: String ,
    @SerializedName("PickedQty")
    val pickedQty: String ,
    @SerializedName("DefaultBin")
    val defaultBin: String ,
    @SerializedName("Availability")
    val availability: String ,
    @SerializedName("Kind")
    val kind: String ,
    val meta: String ,
    @SerializedName("Picture")
    val picture: String ,
    @SerializedName("Command")
    val command: String
    )

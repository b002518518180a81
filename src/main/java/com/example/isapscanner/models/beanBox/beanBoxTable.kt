package com.example.isapscanner.models.beanBox

import com.google.gson.annotations.SerializedName

/**
 * One table row with every value typed as String; display is the only var, so it alone can change
 * after construction.
 */
data class beanBoxTable(
    @SerializedName("CartonID")
    val cartonID: String,
    val ID: String,
    @SerializedName("ItemCode")
    val itemCode: String,
    val LN: String,
    @SerializedName("LineNum")
    val lineNum: String,
    val LineType: String,
    val LocCode: String,
    @SerializedName("Quantity")
    val quantity: String,
    val Serial: String,
    @SerializedName("WhsCode")
    val whsCode: String,
    val cnt: String,
    val notes: String,
    val itemType: String,
    val meta: String,
    @SerializedName("Picture")
    val picture: String,
    @SerializedName("Display")
    var display: String,
    @SerializedName("Command")
    val command: String
)

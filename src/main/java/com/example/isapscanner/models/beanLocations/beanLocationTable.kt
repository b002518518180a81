package com.example.isapscanner.models.beanLocations

import com.google.gson.annotations.SerializedName

/**
 * Every field, quantities and colors included, is a non-null String, so numeric use needs parsing;
 * equality compares all fields, including the meta and picture values.
 */
data class beanLocationTable(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Display")
    val display: String,
    @SerializedName("Display_BColor")
    val display_BColor: String,
    @SerializedName("Display_FColor")
    val display_FColor: String,
    @SerializedName("DisplayCode")
    val displayCode: String,
    @SerializedName("Info")
    val info: String,
    val Level: String,
    val Line_FColor: String,
    val MinMax: String,
    val Name: String,
    val Scanned: String,
    @SerializedName("LineQty")
    val lineQty: String,
    @SerializedName("PickedQty")
    val pickedQty: String,
    @SerializedName("DefaultBin")
    val defaultBin: String,
    @SerializedName("Availability")
    val availability: String,
    @SerializedName("Kind")
    val kind: String,
    val meta: String,
    @SerializedName("Picture")
    val picture: String,
    val Status: String,
    @SerializedName("Status_BColor")
    val status_BColor: String,
    @SerializedName("Status_FColor")
    val status_FColor: String
)

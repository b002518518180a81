package com.example.isapscanner.models.beanDocuments

import com.google.gson.annotations.SerializedName

/**
 * JSON keys keep their exact capitalisation, including Status_BColor and Display_FColor, so
 * any name-based mapping must match them as written; renaming breaks that mapping.
 */
data class beanDocumentTable(
    @SerializedName("Customer")
    val customer: String,
    @SerializedName("Date")
    val date: String,
    @SerializedName("DocNum")
    val docNum: String,
    val End: String,
    @SerializedName("Info")
    val info: String,
    @SerializedName("Order")
    val order: String,
    @SerializedName("Status")
    val status: String,
    @SerializedName("Status_BColor")
    val status_BColor: String,
    @SerializedName("Status_FColor")
    val status_FColor: String,
    @SerializedName("Reference")
    val reference: String,
    @SerializedName("NumAtCard")
    val numAtCard: String,
    @SerializedName("PickRmrk")
    val pickRmrk: String,
    val meta: String,
    @SerializedName("Picture")
    val picture: String,
    val Display: String,
    @SerializedName("Display_FColor")
    val display_FColor: String,
    @SerializedName("Display_BColor")
    val display_BColor: String,
    @SerializedName("Command")
    val command: String
)

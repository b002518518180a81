package com.example.isapscanner.models.beanPartners

import com.google.gson.annotations.SerializedName

/**
 * Every field, including credit, is a non-null String, and the _BColor/_FColor fields sit beside
 * the value they pair with.
 */
data class beanPartnersTable(
    @SerializedName("CardCode")
    val cardCode: String,
    @SerializedName("CardName")
    val cardName: String,
    @SerializedName("CardType")
    val cardType: String,
    @SerializedName("CardType_BColor")
    val cardType_BColor: String,
    @SerializedName("City")
    val city: String,
    @SerializedName("Credit")
    val credit: String,
    @SerializedName("Currency")
    val currency: String,
    @SerializedName("Display")
    val display: String,
    @SerializedName("GroupName")
    val groupName: String,
    @SerializedName("ListName")
    val listName: String,
    @SerializedName("PersonCode")
    val personCode: String,
    @SerializedName("PymntGroup")
    val pymntGroup: String,
    @SerializedName("Status")
    val status: String,
    val meta: String,
    @SerializedName("Display_FColor")
    val display_FColor: String,
    @SerializedName("Display_BColor")
    val display_BColor: String,
    @SerializedName("Status_BColor")
    val status_BColor: String,
    @SerializedName("Status_FColor")
    val status_FColor: String
)

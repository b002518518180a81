package com.example.isapscanner.models.beanPartners

/**
 * Every field, including Credit, is a non-null String, and the _BColor/_FColor fields sit beside
 * the value they pair with.
 */
data class beanPartnersTable(
    val CardCode: String,
    val CardName: String,
    val CardType: String,
    val CardType_BColor: String,
    val City: String,
    val Credit: String,
    val Currency: String,
    val Display: String,
    val GroupName: String,
    val ListName: String,
    val PersonCode: String,
    val PymntGroup: String,
    val Status: String,
    val meta: String,
    val Display_FColor: String,
    val Display_BColor: String,
    val Status_BColor: String,
    val Status_FColor: String
)

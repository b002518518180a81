package com.example.isapscanner.models.beanDocuments

/**
 * Property names keep their exact capitalisation, including Status_BColor and Display_FColor, so
 * any name-based mapping must match them as written; renaming breaks that mapping.
 */
data class beanDocumentTable(
    val Customer: String,
    val Date: String,
    val DocNum: String,
    val End: String,
    val Info: String,
    val Order: String,
    val Status: String,
    val Status_BColor: String,
    val Status_FColor: String,
    val Reference: String,
    val NumAtCard: String,
    val PickRmrk: String,
    val meta: String,
    val Picture: String,
    val Display: String,
    val Display_FColor: String,
    val Display_BColor: String,
    val Command: String
)

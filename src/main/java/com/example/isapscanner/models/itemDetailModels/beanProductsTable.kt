package com.example.isapscanner.models.itemDetailModels

/**
 * Every field, including Price, Stock and the level fields, is held as a String, so callers must
 * parse numbers themselves and handle unparsable values.
 */
data class beanProductsTable(
    val id: String,
    val BN: String,
    val Display: String,
    val EAN: String,
    val ItemCode: String,
    val ItemName: String,
    val Picture: String,
    val Price: String,
    val SN: String,
    val Status: String,
    val Stock: String,
    val Display_BColor: String,
    val flag1: String,
    val maxLevel: String,
    val minLevel: String,
    val itemType: String,
    val available: String,
    val meta: String,
    val Display_FColor: String,
    val Status_BColor: String,
    val Status_FColor: String,
    val Command: String,
)

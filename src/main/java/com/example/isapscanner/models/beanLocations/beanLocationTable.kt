package com.example.isapscanner.models.beanLocations

/**
 * Every field, quantities and colors included, is a non-null String, so numeric use needs parsing;
 * equality compares all fields, including the meta and Picture values.
 */
data class beanLocationTable(
    val Code: String,
    val Display: String,
    val Display_BColor: String,
    val Display_FColor: String,
    val DisplayCode: String,
    val Info: String,
    val Level: String,
    val Line_FColor: String,
    val MinMax: String,
    val Name: String,
    val Scanned: String,
    val LineQty: String,
    val PickedQty: String,
    val DefaultBin: String,
    val Availability: String,
    val Kind: String,
    val meta: String,
    val Picture: String,
    val Status: String,
    val Status_BColor: String,
    val Status_FColor: String
)

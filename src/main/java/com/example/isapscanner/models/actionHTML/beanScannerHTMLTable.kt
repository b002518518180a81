package com.example.isapscanner.models.actionHTML

/**
 * One row of the HTML result. All fields are non-null strings, so every one needs a value.
 */
data class beanScannerHTMLTable(
    val Content: String,
    val Info1: String,
    val Info2: String,
    val ItemCode: String,
    val ItemName: String,
    val Name: String,
    val ItemPicture: String,
    val Number: String,
    val Code: String,
    val ContactName: String
)

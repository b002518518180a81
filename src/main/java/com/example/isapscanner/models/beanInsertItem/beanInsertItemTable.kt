package com.example.isapscanner.models.beanInsertItem

/**
 * All fields, including LineNum and Quantity, are held as String, so numeric use needs parsing.
 */
data class beanInsertItemTable(
    val Direction: String,
    val ERRORMESSAGE: String,
    val LineNum: String,
    val Number: String,
    val Quantity: String,
    val Sound: String,
    val RebuildMeta: String
)

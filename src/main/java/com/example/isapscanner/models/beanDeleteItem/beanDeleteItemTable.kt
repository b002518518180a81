/*
 * Holds one row of six string fields, with names kept in their mixed and upper-case spelling.
 */
package com.example.isapscanner.models.beanDeleteItem

data class beanDeleteItemTable(
    val Direction: String,
    val ERRORMESSAGE: String,
    val LineNum: String,
    val Number: String,
    val Quantity: String,
    val Sound: String
)

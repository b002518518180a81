/*
 * Holds a count plus message, result and status strings; data-class equality compares all four.
 */
package com.example.isapscanner.models.actionsubModel

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

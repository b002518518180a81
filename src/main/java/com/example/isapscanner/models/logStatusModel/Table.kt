/*
 * Immutable row of four strings, where the object count is kept as a String, not a number.
 */
package com.example.isapscanner.models.logStatusModel

data class Table(
    val status: String,
    val message: String,
    val ObjectCount: String,
    val objectCode: String
)

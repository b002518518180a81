/*
 * Immutable status block holding an Int count plus message, result and status strings.
 */
package com.example.isapscanner.models.logStatusModel

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

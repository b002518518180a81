/*
 * Holds a response status: item count, message, result and status text.
 */
package com.example.isapscanner.models.actionAnswers

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

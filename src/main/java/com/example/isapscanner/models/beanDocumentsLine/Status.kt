/*
 * Immutable value holding an Int count plus message, result and status text, compared by value.
 */
package com.example.isapscanner.models.beanDocumentsLine

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

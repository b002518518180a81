/*
 * Immutable value holder for the status part of a beanDocuments response.
 */
package com.example.isapscanner.models.beanDocuments

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

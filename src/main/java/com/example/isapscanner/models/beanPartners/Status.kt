/*
 * Holds a response's summary: an integer count plus message, result and status strings, none
 * nullable.
 */
package com.example.isapscanner.models.beanPartners

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

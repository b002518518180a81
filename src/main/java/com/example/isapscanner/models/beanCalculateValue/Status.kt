/*
 * Carries one Int count and three String fields: message, result and status.
 */
package com.example.isapscanner.models.beanCalculateValue

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

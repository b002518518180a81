/*
 * Holds a count and three text fields that form the status part of beanMessages.
 */
package com.example.isapscanner.models.beanMessages

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

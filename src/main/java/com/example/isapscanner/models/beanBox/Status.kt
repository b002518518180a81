/*
 * Holds the status part of a beanBox: one count plus three strings, compared by value.
 */
package com.example.isapscanner.models.beanBox

data class Status(

    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

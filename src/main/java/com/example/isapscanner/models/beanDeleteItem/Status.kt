/*
 * Has the same shape as the scenario Status: a count plus message, result and status text.
 */
package com.example.isapscanner.models.beanDeleteItem

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

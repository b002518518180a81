/*
 * Status block that sits beside the rows in beanInsertItem; each field maps by its own property
 * name.
 */
package com.example.isapscanner.models.beanInsertItem

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

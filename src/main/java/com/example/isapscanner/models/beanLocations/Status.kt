/*
 * The same four status fields as the beanInsertItem Status, declared again in this package.
 */
package com.example.isapscanner.models.beanLocations

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

/*
 * Immutable record of a count plus message, result and status strings.
 */
package com.example.isapscanner.models.scenariosModels

data class beanItemStatus(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

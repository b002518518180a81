/*
 * Carries a status block: an item count plus message, result and status text.
 */
package com.example.isapscanner.models.beanCenterScenarios

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

/*
 * Immutable status block with an Int count plus message, result and status strings.
 */
package com.example.isapscanner.models.loginModels

data class beanLoginStatus(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

/*
 * Immutable holder of four values: a count plus message, result and status strings.
 */
package com.example.isapscanner.models.beanDynamicInterface

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
) {

}

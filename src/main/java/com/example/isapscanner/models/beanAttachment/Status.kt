/*
 * Same four fields as the actionsubModel Status, but a separate type that cannot stand in for it.
 */
package com.example.isapscanner.models.beanAttachment

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

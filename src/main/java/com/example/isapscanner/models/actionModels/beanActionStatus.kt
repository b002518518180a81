/*
 * Holds a status record: an integer count plus message, result and status text.
 */
package com.example.isapscanner.models.actionModels

data class beanActionStatus (

    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

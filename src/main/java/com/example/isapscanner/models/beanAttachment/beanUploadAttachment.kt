/*
 * Holds four string fields; size is kept as text, so numeric use needs parsing first.
 */
package com.example.isapscanner.models.beanAttachment

data class beanUploadAttachment(
    val message: String,
    val result: String,
    val size: String,
    val status: String
)

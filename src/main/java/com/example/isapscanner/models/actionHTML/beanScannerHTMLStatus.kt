/*
 * Status block with count, message, result and status, shaped like Status.
 */
package com.example.isapscanner.models.actionHTML

data class beanScannerHTMLStatus(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)

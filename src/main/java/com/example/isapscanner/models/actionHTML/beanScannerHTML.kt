/*
 * Pairs a beanScannerHTMLStatus with the list of beanScannerHTMLTable rows in a response.
 */
package com.example.isapscanner.models.actionHTML

data class beanScannerHTML(
    val status: beanScannerHTMLStatus,
    val table: List<beanScannerHTMLTable>
)

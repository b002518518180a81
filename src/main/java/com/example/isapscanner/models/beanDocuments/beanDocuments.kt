/*
 * Pairs one Status with the list of beanDocumentTable rows it describes.
 */
package com.example.isapscanner.models.beanDocuments

data class beanDocuments(
    val status: Status,
    val table: List<beanDocumentTable>
)

/*
 * Pairs this package's Status with a list of this package's Table rows, not actionsubModel's.
 */
package com.example.isapscanner.models.beanAttachment

data class beanAttachmentData(
    val status: Status,
    val table: List<Table>
)

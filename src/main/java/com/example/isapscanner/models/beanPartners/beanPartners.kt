/*
 * Groups one Status with a list of beanPartnersTable rows, so both travel as one value.
 */
package com.example.isapscanner.models.beanPartners

data class beanPartners(
    val status: Status,
    val table: List<beanPartnersTable>
)

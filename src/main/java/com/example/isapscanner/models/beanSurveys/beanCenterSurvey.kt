/*
 * Response wrapper pairing a Status with a list of Table rows.
 */
package com.example.isapscanner.models.beanSurveys

data class beanCenterSurvey(
   val status: Status,
    val table: List<Table>
)

/*
 * Response wrapper pairing a Status with a list of beanSurveysTable rows.
 */
package com.example.isapscanner.models.beanSurveys

data class beanSurveys(
    val status: Status,
    val table: List<beanSurveysTable>
)

package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanSurveys.beanSurveysTable

/**
 * Surveys info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxSurveysListener {
    fun onSuccessInfoBoxResponseSurveys(arrSurveysData: ArrayList<beanSurveysTable>?)
    /**
     * The survey list is nullable on success; the message is nullable on failure.
     */
    fun onFailedInfoBoxResponseSurveys(message: String?)
}

package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable

/**
 * Survey details info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxSurveyDetailsListener {
    fun onSuccessInfoBoxResponseSurveyDetails(arrSurveyDetailsData: ArrayList<beanSurveysDetailsTable>?)
    /**
     * The detail rows and the failure message may both arrive as null.
     */
    fun onFailedInfoBoxResponseSurveyDetails(message: String?)
}

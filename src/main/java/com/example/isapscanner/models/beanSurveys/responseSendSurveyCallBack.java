package com.example.isapscanner.models.beanSurveys;

/**
 * Survey answer outcome: success returns the message with the answered detail row.
 */
public interface responseSendSurveyCallBack {
    void onSuccessSurveyAnswerResponse(String message, beanSurveysDetailsTable objSurveyDetails);
    /**
     * Only the text comes back on failure; no detail row is passed.
     */
    void onFailedSurveyAnswerResponse(String errorMessage);
}

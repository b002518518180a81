package com.example.isapscanner.models.beanAttachment;

import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable;

/**
 * Upload outcome: success returns a buffer path with its survey detail row.
 */
public interface responseUploadCallBack {
    void onSuccessAttachmentResponse(String forBufferPath, beanSurveysDetailsTable objSurveyDetails);
    void onFailedAttachmentResponse(String failedCauses);
}

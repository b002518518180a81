package com.example.isapscanner.models.beanAttachment;

import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable;

/**
 * Upload outcome: success returns the upload status with its survey detail row.
 */
public interface responseUploadCallBack {
    void onSuccessAttachmentResponse(String status, beanSurveysDetailsTable objSurveyDetails);
    void onFailedAttachmentResponse(String failedCauses);
}

package com.example.isapscanner.models.beanAttachment;

/**
 * PDF upload outcome: success returns the upload status, failure gives causes.
 */
public interface responseUploadPDFCallBack {
    void onSuccessAttachmentResponse(String status);
    void onFailedAttachmentResponse(String failedCauses);
}

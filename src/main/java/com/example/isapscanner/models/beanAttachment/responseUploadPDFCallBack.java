package com.example.isapscanner.models.beanAttachment;

/**
 * PDF upload outcome: success returns its uuid, failure gives causes.
 */
public interface responseUploadPDFCallBack {
    void onSuccessAttachmentResponse(String pdf_uuid);
    void onFailedAttachmentResponse(String failedCauses);
}

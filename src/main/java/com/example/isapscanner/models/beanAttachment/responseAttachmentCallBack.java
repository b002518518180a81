package com.example.isapscanner.models.beanAttachment;

/**
 * Reports an attachment request's outcome: success gives the message, failure gives causes.
 */
public interface responseAttachmentCallBack {
    void onSuccessAttachmentResponse(String message);
    void onFailedAttachmentResponse(String failedCauses);
}

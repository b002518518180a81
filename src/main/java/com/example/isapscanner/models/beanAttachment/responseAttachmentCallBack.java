package com.example.isapscanner.models.beanAttachment;

/**
 * Reports an attachment request's outcome: success gives ids, failure gives causes.
 */
public interface responseAttachmentCallBack {
    void onSuccessAttachmentResponse(String ids);
    void onFailedAttachmentResponse(String failedCauses);
}

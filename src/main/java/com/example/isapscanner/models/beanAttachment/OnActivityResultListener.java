/*
 * Single no-argument, no-result callback; implementers define what startFilePicker does.
 */
package com.example.isapscanner.models.beanAttachment;

public interface OnActivityResultListener {
        void startFilePicker();
}

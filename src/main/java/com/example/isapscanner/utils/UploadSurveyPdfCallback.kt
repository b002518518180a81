/*
 * Handles the server reply to uploading a survey PDF, and hides the progress view on every
 * outcome. A status of "S" calls the listener's success method. Any other reply, including one
 * without a body, calls the failure method with the server message or the HTTP status text. A
 * network failure also shows a long toast with the error before reporting it. Unlike the
 * single-file upload, nothing further is chained here; whatever comes next is left to the
 * listener.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadSurveyPdfCallback (
    private val relativeProgress: RelativeLayout,
    private val onAttachmentListener: responseUploadPDFCallBack,
    private val activity: Activity
) : Callback<beanUploadAttachment> {

    override fun onResponse(
        call: Call<beanUploadAttachment>,
        response: Response<beanUploadAttachment>
    ) {
        // Progress is hidden before the body is read, on every outcome.
        relativeProgress.visibility = View.GONE
        AppConstants.logD("_YPR_AS_UPLOAD Response", "${response.body()}")
        // An empty body, such as an HTTP error response, goes to the failure listener with the
        // HTTP status text.
        val responseClass = response.body()
        Log.d("TAG", "Response status: ${responseClass?.status}")
        if (responseClass?.status  == "S")
            // The success method receives the status string, which is "S" on this branch.
            onAttachmentListener.onSuccessAttachmentResponse(responseClass.status)
        else {
            // The server message is preferred over the HTTP status text when both exist.
            onAttachmentListener.onFailedAttachmentResponse(responseClass?.message ?: response.message())
        }
    }

    override fun onFailure(call: Call<beanUploadAttachment>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        Log.e("TAG", "Request failed: $t")
        Toast.makeText(activity, "Error during attachment upload: $t", Toast.LENGTH_LONG).show()
        // The failure method gets the throwable's text, the same text shown in the toast.
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }
}

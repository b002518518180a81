/*
 * Handles the server reply to uploading survey photos, and hides the progress view first on every
 * outcome. A status of "S" calls the listener's success method with the status and the survey
 * detail object given at construction, so the listener gets back the object this upload was made
 * for. Any other reply calls the failure method with the server message or the HTTP status text. A
 * network failure shows a long toast and reports the throwable's text. Nothing further is chained
 * here; any next upload or screen update is left to the listener.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadSurveyPhotosCallback (
    private val relativeProgress: RelativeLayout,
    private val onAttachmentListener: responseUploadCallBack,
    private val objTempSurvey: beanSurveysDetailsTable,
    private val activity: Activity
) : Callback<beanUploadAttachment> {

    override fun onResponse(
        call: Call<beanUploadAttachment>,
        response: Response<beanUploadAttachment>
    ) {
        // Progress is hidden first, on every outcome.
        relativeProgress.visibility = View.GONE
        AppConstants.logD("_YPR_AS_UPLOAD Response", "${response.body()}")
        // An empty body, such as an HTTP error response, goes to the failure listener with the
        // HTTP status text.
        val responseClass = response.body()
        Log.d("TAG", "Response status: ${responseClass?.status}")
        if (responseClass?.status  == "S")
            // objTempSurvey is returned unchanged, so the listener can match this reply to its
            // survey row even when several uploads are in flight.
            onAttachmentListener.onSuccessAttachmentResponse(responseClass.status, objTempSurvey)
        else {
            // A reply with no body, such as an HTTP error, has no server message, so the HTTP
            // status text is used.
            onAttachmentListener.onFailedAttachmentResponse(responseClass?.message ?: response.message())
        }
    }

    override fun onFailure(call: Call<beanUploadAttachment>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        Log.e("TAG", "Request failed: $t")
        Toast.makeText(activity, "Error during attachment upload: $t", Toast.LENGTH_LONG).show()
        // Only the throwable's text reaches the listener; the survey object is not passed on
        // failure.
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }
}

/*
 * Handles the server reply to uploading one file. A status of "S" passes the file name, the
 * progress view and the listener to AppConstants.sendAttachmentData, which continues the flow. Any
 * other reply ends the flow: it hides the progress view and reports to the listener. A network
 * failure also hides progress, shows a toast and reports the error text.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadSingleFileCallback (
    private val relativeProgress: RelativeLayout,
    private val activty: Activity,
    private val onAttachmentListener: responseAttachmentCallBack,
    private val file: File
) : Callback<beanUploadAttachment> {

    override fun onResponse(
        call: Call<beanUploadAttachment>,
        response: Response<beanUploadAttachment>
    ) {
        // A response without a body, such as an HTTP error, takes the failure branch with the
        // HTTP status text.
        val responseClass = response.body()
        Log.d("TAG", "Response status: ${responseClass?.status}")
        if (responseClass?.status  == "S")
            // Progress stays visible here because the flow goes on, and only the file's name is
            // passed, not its path.
            AppConstants.sendAttachmentData(activty, file.name, relativeProgress, onAttachmentListener)
        else {
            relativeProgress.visibility = View.GONE
            // The server's own message is preferred; if there is none, the HTTP status text is
            // used.
            onAttachmentListener.onFailedAttachmentResponse(responseClass?.message ?: response.message())
        }
    }

    override fun onFailure(call: Call<beanUploadAttachment>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        Log.e("TAG", "Request failed: $t")
        Toast.makeText(activty, "Error during attachment upload: $t", Toast.LENGTH_LONG).show()
        // The listener gets the throwable's text, which is the same text shown in the toast.
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }
}

/*
 * Reports the result of an attachment upload to a listener. A non-null body is a success. It
 * passes the first row's message when count > 0, otherwise status.message. A missing body yields
 * error text taken from the error body, plays "E" and reports failure. A transport failure plays
 * "EX" and passes the throwable's text. Each path hides the progress layout.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanAttachment.beanAttachmentData
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendAttachmentDataCallback(
    private val relativeProgressCal: RelativeLayout,
    private val onAttachmentListener: responseAttachmentCallBack,
    private val activity: Activity
) : Callback<beanAttachmentData> {

    override fun onResponse(call: Call<beanAttachmentData>, response: Response<beanAttachmentData>) {
        relativeProgressCal.visibility = View.GONE
        AppConstants.logD("_YPR_AS_UPLOAD Response", response.body().toString())

        if (response.body() != null) {
            val table = response.body()!!
            // The text is read from the first row, which assumes count > 0 means the table holds
            // at least one element.
            val messageResponse = if (table.status.count > 0) {
                table.table[0].message
            } else {
                table.status.message
            }
            onAttachmentListener.onSuccessAttachmentResponse(messageResponse)
        } else {
            relativeProgressCal.visibility = View.GONE
            val messageResponse = if (response.errorBody() == null) {
                "Problem executing GETPATH_$response.errorBody()"
            } else {
                // Error bodies must carry status.message; a non-JSON body gets the fallback text.
                try {
                    val jsonObj = JSONObject(response.errorBody()!!.string())
                    jsonObj.getJSONObject("status").getString("message")
                } catch (e: JSONException) { "Problem executing GETPATH_$response.errorBody()" }
            }
            AppConstants.soundGlobleFuncation(activity, "E")
            // The failure path plays the sound before notifying the listener, so the sound sounds
            // even if the listener changes screens.
            onAttachmentListener.onFailedAttachmentResponse(messageResponse)
        }
    }

    override fun onFailure(call: Call<beanAttachmentData>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity, "EX")
        relativeProgressCal.visibility = View.GONE
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }
}

/*
 * Reports the result of sending survey answers to a listener, together with the survey details
 * object the callback was built with. A non-null body counts as success. Its text is status.status
 * when count > 0, otherwise status.message. A missing body takes status.message from the error
 * body, or a fallback, then plays "E" and reports failure. On a transport failure "EX" plays and
 * the throwable's text goes to the failure method. The progress layout is hidden on every path.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanAttachment.beanAttachmentData
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendAnswersToApiCallback(
    private val relativeProgress: RelativeLayout,
    private val onSurveyAnswerListener: responseSendSurveyCallBack,
    private val objSurveyDetails: beanSurveysDetailsTable,
    private val activity: Activity
) : Callback<beanAttachmentData> {

    override fun onResponse(call: Call<beanAttachmentData>, response: Response<beanAttachmentData>) {
        relativeProgress.visibility = View.GONE
        AppConstants.logD("_YPR_AS_SURVEYANSWER Response", response.body().toString())

        if (response.body() != null) {
            val table = response.body()!!
            // With rows present, the status field supplies the text, not a row. Either way the
            // listener sees a success.
            val messageResponse = if (table.status.count > 0) {
                table.status.status
            } else {
                table.status.message
            }
            Log.e("TAG Answer=>", "Queations send Successfully")
            onSurveyAnswerListener.onSuccessSurveyAnswerResponse(messageResponse, objSurveyDetails)
        } else {
            relativeProgress.visibility = View.GONE
            val messageResponse = if (response.errorBody() == null) {
                "Problem executing GETPATH_$response.errorBody()"
            } else {
                // string() reads the error body. If it is not JSON with status.message, the
                // fallback text is returned instead.
                try {
                    val jsonObj = JSONObject(response.errorBody()!!.string())
                    jsonObj.getJSONObject("status").getString("message")
                } catch (e: JSONException) { "Problem executing GETPATH_$response.errorBody()" }
            }
            AppConstants.soundGlobleFuncation(activity, "E")
            Log.e("TAG Answer=>", "Queations send Failed")
            onSurveyAnswerListener.onFailedSurveyAnswerResponse(messageResponse)
        }
    }

    override fun onFailure(call: Call<beanAttachmentData>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity, "EX")
        relativeProgress.visibility = View.GONE
        Log.e("TAG Answer=>", "Queations send Failed")
        // The listener gets t.toString(), which includes the exception class name as well as its
        // message.
        onSurveyAnswerListener.onFailedSurveyAnswerResponse(t.toString())
    }
}

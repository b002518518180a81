/*
 * Delivers the result of a surveys request to an onInfoBoxSurveysListener. The success method gets
 * the rows when the body parses and status.count is positive. The failure method gets a message
 * otherwise: the server's status.message, a message parsed from a JSON error body, a fallback
 * built from action, or the throwable's text. Whichever path runs, the progress layout is hidden
 * first, and the error paths also call AppConstants.soundGlobleFuncation.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveysListener
import com.example.isapscanner.models.beanSurveys.beanSurveys
import com.example.isapscanner.models.beanSurveys.beanSurveysTable


import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoBoxSurveysCallback (
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxSurveysListener,
    private val action: String,
    private val activity: Activity,
) : Callback<beanSurveys> {
    override fun onResponse(call: Call<beanSurveys>, response: Response<beanSurveys>) {
        val logTag = "GETINFOBOX SURVEYS Response"
        AppConstants.logD(logTag,"${response.body()}")
        // Non-2xx responses and empty success responses both give a null body and fall through to
        // the error branch.
        if (response.body() != null) {
            val beanResponse: beanSurveys = response.body()!!
            val dataCount: Int = beanResponse.status.count
            val statusMessage: String = beanResponse.status.message
            // status.count decides the outcome, so a zero count reports the server's message even
            // if the table has rows.
            if (dataCount > 0) {
                val dataTable: ArrayList<beanSurveysTable> = ArrayList()
                // The rows are copied into a fresh list before being handed to the listener.
                dataTable.addAll(beanResponse.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponseSurveys(dataTable)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponseSurveys(message = statusMessage)
            }
        } else {
            // Default message built from the action value.
            var errorMessage: String = "Problem executing GETINFOBOX_${action}"
            if (response.errorBody() != null) {
                // An error body that is not JSON with status.message keeps the default message.
                try {
                    val jsonError : String = response.errorBody()?.string()!!
                    // An error body of {"status":{"message":"Not found"}} sets errorMessage to
                    // "Not found".
                    val error : JSONObject = JSONObject(jsonError).getJSONObject("status")
                    errorMessage = error.getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponseSurveys(errorMessage)
        }
    }

    /**
     * Transport or conversion failures report the throwable's localized message together with a
     * fixed prefix.
     */
    override fun onFailure(call: Call<beanSurveys>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponseSurveys(message = "GETINFOBOX_ fail => Failure => ${t.localizedMessage}")
    }
}

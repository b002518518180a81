/*
 * Handles the Retrofit result of a survey-details request and reports it to an
 * onInfoBoxSurveyDetailsListener. A parsed body with status.count above zero delivers a copied
 * list of its rows to the success method. A zero count reports the server's status.message. An
 * HTTP error reports the status.message from the JSON error body, or a fallback built from action.
 * A transport failure reports the throwable's message. The error and failure paths also call the
 * sound helper, and every path hides the progress layout.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveyDetailsListener
import com.example.isapscanner.models.beanSurveys.beanSurveysDetails
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable


import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoBoxSurveyDetailsCallback (
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxSurveyDetailsListener,
    private val action: String,
    private val activity: Activity,
) : Callback<beanSurveysDetails> {
    override fun onResponse(call: Call<beanSurveysDetails>, response: Response<beanSurveysDetails>) {
        val logTag = "GETINFOSURVEY Response"
        AppConstants.logD(logTag,"${response.body()}")
        // Only a non-null body reaches the count check, and Retrofit leaves the body null for
        // non-2xx statuses.
        if (response.body() != null) {
            val beanResponse: beanSurveysDetails = response.body()!!
            val dataCount: Int = beanResponse.status.count
            val statusMessage: String = beanResponse.status.message
            // A count of 0 or below counts as failure, whatever the table holds.
            if (dataCount > 0) {
                val dataTable: ArrayList<beanSurveysDetailsTable> = ArrayList()
                // The rows go into a new list, which keeps the listener's list separate from the
                // bean.
                dataTable.addAll(beanResponse.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponseSurveyDetails(dataTable)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponseSurveyDetails(message = statusMessage)
            }
        } else {
            // This fallback uses the GETINFOBOX_ prefix, so action "DETAILS" gives "Problem
            // executing GETINFOBOX_DETAILS".
            var errorMessage: String = "Problem executing GETINFOBOX_${action}"
            if (response.errorBody() != null) {
                // Parsing expects {"status":{"message":...}}; any other shape keeps the fallback
                // text.
                try {
                    // The error stream is consumed by string() and can only be read once.
                    val jsonError : String = response.errorBody()?.string()!!
                    val error : JSONObject = JSONObject(jsonError).getJSONObject("status")
                    errorMessage = error.getString("message")
                } catch (e: JSONException) {
                }
            }
            // The error sound is requested first, then the progress layout is hidden and the
            // listener notified.
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponseSurveyDetails(errorMessage)
        }
    }

    /**
     * Reached when the request never produced a usable response, such as no connection or a
     * conversion error.
     */
    override fun onFailure(call: Call<beanSurveysDetails>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponseSurveyDetails(message = "GETINFOBOX_ fail => Failure => ${t.localizedMessage}")
    }
}

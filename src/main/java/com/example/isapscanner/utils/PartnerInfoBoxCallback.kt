/*
 * Turns the Retrofit result of a partners request into one call on an onInfoBoxPartnersListener. A
 * parsed body with a positive status.count sends a copied row list to the success method. Every
 * other outcome sends a message to the failure method: the server's status.message, a
 * status.message from a JSON error body, a fallback built from action, or the throwable's text.
 * The progress layout is hidden on every path, and the error paths call the sound helper.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanInfoBox.onInfoBoxPartnersListener
import com.example.isapscanner.models.beanPartners.beanPartners
import com.example.isapscanner.models.beanPartners.beanPartnersTable


import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartnerInfoBoxCallback (
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxPartnersListener,
    private val action: String,
    private val activity: Activity,
) : Callback<beanPartners> {
    override fun onResponse(call: Call<beanPartners>, response: Response<beanPartners>) {
        val logTag = "GETINFOBOX PARTNERS Response"
        AppConstants.logD(logTag,"${response.body()}")
        // Retrofit leaves the body null for non-2xx statuses and for empty success responses, and
        // both go to the else branch.
        if (response.body() != null) {
            val beanResponse: beanPartners = response.body()!!
            val dataCount: Int = beanResponse.status.count
            val statusMessage: String = beanResponse.status.message
            // A count of 0 or below is a failure, and the server's status.message is passed on.
            if (dataCount > 0) {
                val dataTable: ArrayList<beanPartnersTable> = ArrayList()
                // The listener's list is a new ArrayList holding the same row objects as the
                // bean's table.
                dataTable.addAll(beanResponse.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxPartnersResponse(dataTable)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxPartnersResponse(message = statusMessage)
            }
        } else {
            // With action "PARTNERS" this reads "Problem executing GETPATH_PARTNERS" unless the
            // error body supplies a message.
            var errorMessage: String = "Problem executing GETPATH_${action}"
            if (response.errorBody() != null) {
                // A malformed error body keeps the default message.
                try {
                    // string() consumes the error body stream, so this is its only read.
                    val jsonError : String = response.errorBody()?.string()!!
                    val error : JSONObject = JSONObject(jsonError).getJSONObject("status")
                    errorMessage = error.getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxPartnersResponse(errorMessage)
        }
    }

    /**
     * This path passes the same "E" code to the sound helper as the HTTP error path, then hides
     * the progress layout and reports the throwable's text.
     */
    override fun onFailure(call: Call<beanPartners>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"E")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxPartnersResponse(message = "GETPATH_ LIST fail => Failure => ${t.localizedMessage}")
    }
}

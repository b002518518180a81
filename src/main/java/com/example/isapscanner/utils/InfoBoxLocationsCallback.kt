/*
 * Turns the Retrofit result of a locations request into one call on an onInfoBoxLocationsListener.
 * A body with a positive status.count sends its rows to the success method, and anything else
 * sends a message to the failure method. That message is the server's status.message, a
 * status.message read from a JSON error body, a fallback built from action, or the throwable's
 * text. The progress layout is hidden on every path.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanInfoBox.onInfoBoxLocationsListener
import com.example.isapscanner.models.beanLocations.beanLocation
import com.example.isapscanner.models.beanLocations.beanLocationTable


import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoBoxLocationsCallback (
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxLocationsListener,
    private val action: String,
    private val activity: Activity,
) : Callback<beanLocation> {
    override fun onResponse(call: Call<beanLocation>, response: Response<beanLocation>) {
        val logTag = "GETINFOBOX LOCATIONS Response"
        AppConstants.logD(logTag,"${response.body()}")
        // A null body means a non-2xx status or an empty success response, and both are handled as
        // errors below.
        if (response.body() != null) {
            val beanResponse: beanLocation = response.body()!!
            val dataCount: Int = beanResponse.status.count
            val statusMessage: String = beanResponse.status.message
            // A parsed body with a count of 0, even one with rows in its table, goes to the
            // failure method with the server's message.
            if (dataCount > 0) {
                val dataTable: ArrayList<beanLocationTable> = ArrayList()
                // The listener receives its own copy of the row list rather than the bean's list.
                dataTable.addAll(beanResponse.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponseLocations(dataTable)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponseLocations(message = statusMessage)
            }
        } else {
            // For example, with action "LOCATIONS" the fallback reads "Problem executing
            // GETPATH_LOCATIONS". It is also what gets reported when there is no error body at
            // all.
            var errorMessage: String = "Problem executing GETPATH_${action}"
            if (response.errorBody() != null) {
                // A malformed error body keeps the default message.
                try {
                    // string() drains the error stream, so it must not be read twice.
                    val jsonError : String = response.errorBody()?.string()!!
                    val error : JSONObject = JSONObject(jsonError).getJSONObject("status")
                    errorMessage = error.getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponseLocations(errorMessage)
        }
    }

    /**
     * Network or conversion failures land here, and the message shown carries t.localizedMessage.
     */
    override fun onFailure(call: Call<beanLocation>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponseLocations(message = "GETPATH_ LIST fail => Failure => ${t.localizedMessage}")
    }
}

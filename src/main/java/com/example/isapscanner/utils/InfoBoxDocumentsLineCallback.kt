/*
 * Turns the Retrofit result of a document-lines request into one call on an
 * onInfoBoxDocumentLineListener. If the body parses and status.count is positive, the success
 * method gets the table rows. If the count is zero, the HTTP call fails or the transport fails,
 * the failure method gets a message instead. Every path hides the progress layout before the
 * listener runs, and the error paths also call AppConstants.soundGlobleFuncation.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLine
import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLineTable
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentLineListener


import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor takes the layout to hide, the listener to notify, the action text that names the
 * request in the fallback message, and the activity handed to the sound helper.
 */
class InfoBoxDocumentsLineCallback (
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxDocumentLineListener,
    private val action: String,
    private val activity: Activity,
) : Callback<beanDocumentsLine> {
    override fun onResponse(call: Call<beanDocumentsLine>, response: Response<beanDocumentsLine>) {
        val logTag = "GETINFOBOX ITEMS (LINES) Response"
        AppConstants.logD(logTag,"${response.body()}")
        // Retrofit gives a null body for non-2xx responses and for a success with no content, so
        // both take the else branch.
        if (response.body() != null) {
            val beanResponse: beanDocumentsLine = response.body()!!
            val dataCount: Int = beanResponse.status.count
            val statusMessage: String = beanResponse.status.message
            // The decision uses status.count, not the table size. With a count of 0 or below, the
            // server's status.message becomes the failure text.
            if (dataCount > 0) {
                val dataTable: ArrayList<beanDocumentsLineTable> = ArrayList()
                // The rows are copied into a new list, so adding or removing items in the
                // listener's list does not change the response bean's table.
                dataTable.addAll(beanResponse.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponseDocumentsLine(dataTable)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponseDocumentsLine(message = statusMessage)
            }
        } else {
            // Fallback text used when there is no error body or it is not the JSON status object.
            var errorMessage: String = "Problem executing GETPATH_${action}"
            if (response.errorBody() != null) {
                // If the error body is not JSON or lacks status.message, the fallback text is
                // reported.
                try {
                    // Calling string() consumes the error body stream, so the body can only be
                    // read once here.
                    val jsonError : String = response.errorBody()?.string()!!
                    val error : JSONObject = JSONObject(jsonError).getJSONObject("status")
                    errorMessage = error.getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponseDocumentsLine(errorMessage)
        }
    }

    /**
     * Retrofit calls this for network errors and for bodies that fail conversion. The throwable's
     * localized message is appended to the failure text.
     */
    override fun onFailure(call: Call<beanDocumentsLine>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponseDocumentsLine(message = "GETPATH_ LIST fail => Failure => ${t.localizedMessage}")
    }
}

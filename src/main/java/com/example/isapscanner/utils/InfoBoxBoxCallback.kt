/*
 * Forwards a box-info reply to an onInfoBoxListener through its Box-suffixed success and failure
 * methods. A positive status count sends a fresh copy of the table rows, and a zero count sends
 * the server's status message. An HTTP error or transport failure plays a sound and sends parsed
 * or fallback text. Each path hides the progress layout just before calling the listener.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanBox.beanBox
import com.example.isapscanner.models.beanBox.beanBoxTable
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoBoxBoxCallback(private val relativeProgressCal: RelativeLayout,
                         private val onElementListener: onInfoBoxListener,
                         private val action: String,
                         private val activity: Activity
) : Callback<beanBox> {
    override fun onResponse(call: Call<beanBox>, response: Response<beanBox>) {
        // The body is logged before any check, so a missing body from an HTTP error is logged as
        // null.
        AppConstants.logD("INFOBOX Response",""+ response.body())
        if (response.body() != null) {
            val beanBox : beanBox? = response.body()
            val statusMessage: String = beanBox!!.status.message
            // Zero or negative counts go to the failure method even if the table has rows.
            if (beanBox.status.count > 0) {
                val arrInfo: ArrayList<beanBoxTable> = ArrayList<beanBoxTable>()
                arrInfo.addAll(beanBox.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponseBox(arrInfo)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponseBox(statusMessage)
            }
        } else {
            // Default failure text when no error body exists, built with the action name.
            var statusMessage = "Problem executing GETPATH_${action}"
            if (response.errorBody() != null) {
                // The error body must be JSON with status.message, otherwise the default text stays.
                try {
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    statusMessage = jsonObject.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponseBox(statusMessage)
        }
    }
    /**
     * The EX sound code marks a transport failure, distinct from the E code used for server
     * errors.
     */
    override fun onFailure(call: Call<beanBox>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponseBox("GETPATH_ LIST fail => Failure => " + t.localizedMessage)
    }
}

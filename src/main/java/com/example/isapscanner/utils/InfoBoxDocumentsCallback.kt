/*
 * Delivers document rows for an info box to an onInfoBoxDocumentListener. The body's status count
 * chooses between onSuccessInfoBoxResponseDocuments with a copied row list and
 * onFailedInfoBoxResponseDocuments with the status message. HTTP errors and call failures also
 * reach the failure method, after a sound is played. Its fallback texts name GETINFOBOX, where the
 * box and product callbacks name GETPATH.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.beanDocuments.beanDocuments
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentListener
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoBoxDocumentsCallback(
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxDocumentListener,
    private val action: String,
    private val activity: Activity
) : Callback<beanDocuments> {
    override fun onResponse(call: Call<beanDocuments>, response: Response<beanDocuments>) {
        AppConstants.logD("GETINFOBOX DOCUMENTS Response",""+ response.body())
        if (response.body() != null) {
            val beanDocuments : beanDocuments? = response.body()
            // Read before the count check, though only the zero-count path uses it.
            val statusMessage: String = beanDocuments!!.status.message
            if (beanDocuments.status.count > 0) {
                // A new list per reply, so lists handed to the listener earlier are not changed by
                // later replies.
                val arrInfo: ArrayList<beanDocumentTable> = ArrayList<beanDocumentTable>()
                arrInfo.addAll(beanDocuments.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponseDocuments(arrInfo)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponseDocuments(statusMessage)
            }
        } else {
            // For action X this is Problem executing GETINFOBOX_X, kept when no usable error body
            // is returned.
            var statusMessage = "Problem executing GETINFOBOX_${action}"
            if (response.errorBody() != null) {
                // Parsing assumes a JSON error body with status.message; any other body keeps the
                // fallback text.
                try {
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    statusMessage = jsonObject.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponseDocuments(statusMessage)
        }
    }

    /**
     * Reached when no HTTP reply exists; the text joins a fixed prefix with the throwable's
     * localized message, which appears as null when that message is null.
     */
    override fun onFailure(call: Call<beanDocuments>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponseDocuments("GETINFOBOX_ fail => Failure => " + t.localizedMessage)
    }
}

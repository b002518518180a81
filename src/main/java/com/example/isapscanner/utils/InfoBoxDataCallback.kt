/*
 * Feeds product rows for an info box to an onInfoBoxProductListener from a Retrofit reply. Each
 * reply ends in one listener call. A positive status count calls onSuccessInfoBoxResponse with a
 * new list of beanProductsTable rows. Otherwise onFailedInfoBoxResponse receives the server
 * message, the parsed error body text or a built fallback. Sounds are played only for HTTP errors
 * (E) and transport failures (EX).
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanInfoBox.onInfoBoxProductListener
import com.example.isapscanner.models.itemDetailModels.beanProducts
import com.example.isapscanner.models.itemDetailModels.beanProductsTable
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoBoxDataCallback(
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onInfoBoxProductListener,
    private val action: String,
    private val activity: Activity
) : Callback<beanProducts> {
    override fun onResponse(call: Call<beanProducts>, response: Response<beanProducts>) {
        AppConstants.logD("GETINFOBOX Response",""+ response.body())
        if (response.body() != null) {
            val beanProducts : beanProducts? = response.body()
            // A body is assumed to carry status; its message is read up front for the zero-count
            // path.
            val statusMessage: String = beanProducts!!.status.message
            if (beanProducts.status.count > 0) {
                val arrInfo: ArrayList<beanProductsTable> = ArrayList<beanProductsTable>()
                arrInfo.addAll(beanProducts.table)
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessInfoBoxResponse(arrInfo)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedInfoBoxResponse(statusMessage)
            }
        } else {
            // Built before parsing, so it survives when the error body is missing or malformed;
            // action X gives Problem executing GETPATH_X.
            var statusMessage = "Problem executing GETPATH_${action}"
            if (response.errorBody() != null) {
                // Expects an error body with status.message; other shapes keep the fallback text.
                try {
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    statusMessage = jsonObject.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
            // The sound plays before the progress is hidden and the listener runs, the same order
            // as the other info box callbacks.
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedInfoBoxResponse(statusMessage)
        }
    }

    override fun onFailure(call: Call<beanProducts>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedInfoBoxResponse("GETPATH_ LIST fail => Failure => " + t.localizedMessage)
    }
}

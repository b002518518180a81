/*
 * Bridges a GETPATH Retrofit call to an onDynamicInterfcaeElementListener, so each reply produces
 * exactly one success or failure callback. The progress layout is hidden before the listener runs
 * on every path. Only HTTP errors and transport failures also play a sound; a zero status count
 * passes the server message on silently.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterface
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for GETPATH: hands the field list or an error text to the listener; action names the
 * GETPATH type in the fallback error text.
 */
class DynamicInterfaceCallback(
    private val relativeProgressCal: RelativeLayout,
    private val onElementListener: onDynamicInterfcaeElementListener,
    private val action: String,
    private val activity: Activity
) : Callback<beanDynamicInterface> {
    override fun onResponse(call: Call<beanDynamicInterface>, response: Response<beanDynamicInterface>) {
        AppConstants.logD("GETPATH Response",""+ response.body())
        if (response.body() != null) {
            val beanDynamicInterface : beanDynamicInterface? = response.body()
            val statusMessage: String = beanDynamicInterface!!.status.message
            if (beanDynamicInterface.status.count > 0) {
                // Copied into a new ArrayList, so the listener holds a list separate from the
                // response object, though the row objects are shared.
                val arrDynamiFields: ArrayList<beanDynamicInterfaceTable> = ArrayList<beanDynamicInterfaceTable>()
                arrDynamiFields.addAll(beanDynamicInterface.table)
                // Hidden before the callback, so a listener that shows the progress again is not
                // overridden here.
                relativeProgressCal.visibility = View.GONE
                onElementListener.onSuccessResponse(arrDynamiFields)
            } else {
                relativeProgressCal.visibility = View.GONE
                onElementListener.onFailedResponse(statusMessage)
            }
        } else {
            // Default message when the error body is absent or is not the JSON status object.
            var statusMessage = "Problem executing GETPATH_${action}"
            if (response.errorBody() != null) {
                try {
                    // For example, an error body {"status":{"message":"Not found"}} yields Not
                    // found; a non-JSON page throws JSONException and keeps the default.
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    statusMessage = jsonObject.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity,"E")
            relativeProgressCal.visibility = View.GONE
            onElementListener.onFailedResponse(statusMessage)
        }
    }

    /**
     * Transport failures reuse onFailedResponse with a prefixed throwable message, so the listener
     * cannot tell them from server errors by method alone.
     */
    override fun onFailure(call: Call<beanDynamicInterface>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
        relativeProgressCal.visibility = View.GONE
        onElementListener.onFailedResponse("GETPATH_ LIST fail => Failure => " + t.localizedMessage)
    }
}

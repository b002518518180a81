/*
 * Fetches a message row and reports it through a plain function rather than a listener interface.
 * The function receives "Success" with the first table row when status.count is positive, and
 * "Failed" with null otherwise. Only the HTTP error path calls the sound helper, and transport
 * failures just report "Failed".
 */
package com.example.isapscanner.utils

import android.app.Activity

import com.example.isapscanner.models.beanMessages.beanMessages
import com.example.isapscanner.models.beanMessages.beanMessagesTable

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback gets a status word plus the row, or null when there is no row to give.
 */
class MessageNotificationCallback (
    private val callback: (String, beanMessagesTable?) -> Unit,
    private val activity: Activity
): Callback<beanMessages> {
    override fun onResponse(call: Call<beanMessages>, response: Response<beanMessages>) {
        val logTag = "ACTION LIST Response"
        AppConstants.logD(logTag,"${response.body()}")
        if (response.body() != null) {
            val beanResponse: beanMessages = response.body()!!
            val dataCount: Int = beanResponse.status.count
            // A null body, a count of 0 and a transport failure all reach the caller the same way,
            // as "Failed" with null.
            if (dataCount > 0) {
                // This expects the table to hold at least one row whenever count is positive. Rows
                // after the first are not passed on.
                val dataTable: beanMessagesTable = beanResponse.table[0]
                callback.invoke("Success", dataTable)
            } else {
                callback.invoke("Failed", null)
            }
        } else {
            if (response.errorBody() != null) {
                try {
                    val jsonError: String = response.errorBody()?.string()!!
                    // The parsed message is discarded; a malformed body is ignored.
                    JSONObject(jsonError).getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(activity, "E")
            callback.invoke("Failed", null)
        }
    }

    /**
     * Nothing is logged, no sound is requested, and the throwable is not passed to the caller.
     */
    override fun onFailure(call: Call<beanMessages>, t: Throwable) {
        callback.invoke("Failed", null)
    }
}

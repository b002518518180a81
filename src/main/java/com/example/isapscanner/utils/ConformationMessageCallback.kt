/*
 * Reacts to a message lookup in one of two ways. It shows the first returned message in a dialog,
 * or, when that message is empty, only plays its sound and refreshes the main screen. Every other
 * outcome just plays a sound, and no text reaches the user.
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

class ConformationMessageCallback( private val activity: Activity) : Callback<beanMessages> {
    override fun onResponse(call: Call<beanMessages>, response: Response<beanMessages>) {
        AppConstants.logD("CONFORMATION MESSAGE Response",""+ response.body())
        if (response.body() != null) {
            val beanMessages : beanMessages? = response.body()
            val statusMessage: String = beanMessages!!.status.message
            if (beanMessages.status.count > 0) {
                // Only the first row is read, whatever the count.
                val beanMessagesTable: beanMessagesTable = beanMessages.table[0]
                if (beanMessagesTable.message.length > 0) {
                    // show the message in an alert dialog
                    AppConstants.alertMessageDialog(activity, beanMessagesTable, true)
                } else {
                    // An empty message means a silent confirmation: the row's sound code is played
                    // and also passed to refreshUI with every other field blank.
                    AppConstants.soundGlobleFuncation(activity, beanMessagesTable.sound)
                    AppConstants.refreshUI(AppConstants.activityMain, beanMessagesTable.sound, "", "", "", "", "")
                }
            } else {
                AppConstants.soundGlobleFuncation(activity,"E")
            }
        } else {
            if (response.errorBody() != null) {
                try {
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    jsonObject.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }

            // HTTP errors and zero counts share the E sound, while onFailure uses EX.
            AppConstants.soundGlobleFuncation(activity,"E")
        }
    }
    override fun onFailure(call: Call<beanMessages>, t: Throwable) {
        AppConstants.soundGlobleFuncation(activity,"EX")
    }
}

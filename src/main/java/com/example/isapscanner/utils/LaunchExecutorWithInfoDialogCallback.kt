/*
 * Handles the reply to an executor-launch request. It hides the shared progress view, then takes a
 * message, log number and next step from the body, or a message from the error body. Any non-empty
 * message plays the "E" sound and shows an alert. An empty message plays "O", builds a log-status
 * command from stored preferences and starts the timer dialog. State passes through AppConstants
 * (main activity, progress view) and AppPreference strings, so the preference writes must come
 * before the command is built.
 */
package com.example.isapscanner.utils

import android.view.View
import com.example.isapscanner.models.actionsubModel.actionsubModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LaunchExecutorWithInfoDialogCallback(private val action: String, private val actionType: String) : Callback<actionsubModel> {
    override fun onResponse(
        call: Call<actionsubModel>,
        response:  Response<actionsubModel>
    ) {
        // Hidden first, so the indicator goes away whichever branch follows.
        AppConstants.relativeProgressMain.visibility = View.GONE

        // An empty message marks success. Any non-empty text from any branch below leads to the
        // alert.
        var message = ""
        var log_number = ""
        var next_step = ""
        if(response.body()!=null){
            val table = response.body()!!
            // The text comes from status even when rows exist, so a non-empty status message still
            // leads to the alert.
            message = table.status.message
            if(table.status.count>0) {
                // Only the first row is read. count > 0 is taken to mean the table has at least
                // one element.
                log_number = table.table[0].logNum
                next_step = table.table[0].flag
                // These are saved before the success check, so they stay stored even when an alert
                // follows.
                AppPreference.setStringPreference(AppConstants.activityMain,AppPreference.log_number, log_number)
                AppPreference.setStringPreference(AppConstants.activityMain,AppPreference.next_step, "" + next_step)
            } else message = table.status.message.toString()
        }else if(response.errorBody()==null) message = "Problem executing action: EXEC_EXECUTOR"
        else {
            // Assumes the error body is JSON with a status.message field; anything else keeps
            // the fallback text.
            message = "Problem executing action: EXEC_EXECUTOR"
            try {
                val jsonObj = JSONObject(response.errorBody()!!.string())
                message = jsonObj.getJSONObject("status").getString("message")
            } catch (e: JSONException) {
            }
        }

        if(message.isNotEmpty()) {
            AppConstants.soundGlobleFuncation(AppConstants.activityMain,"E")
            AppConstants.alertDialog(AppConstants.activityMain, message, false, false)
        }else{
            AppConstants.soundGlobleFuncation(AppConstants.activityMain,"O")
            val device = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.device_name)
            val userCode = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.user_code)
            val flag = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.current_step)
            // device, userCode, log_number and flag each pass through sqlLiteral before going into
            // the quoted parameters.
            val commandLog = "${AppConstants.commandtLogStatus} @hostName='${sqlLiteral(device)}',@userCode='${sqlLiteral(userCode)}',@DocNum='${sqlLiteral(log_number)}',@Flag='${sqlLiteral(flag)}'"
            // The timer flag is stored as "1" before the dialog is opened.
            AppPreference.setStringPreference(AppConstants.activityMain, AppPreference.timer_active,"1")
            AppConstants.TimerDialogMessage(commandLog, action, actionType, flag)
        }
    }
    /**
     * Null becomes an empty string and each single quote is doubled, so a'b becomes a''b and stays
     * inside one quoted literal.
     */
    private fun sqlLiteral(value: String?): String = (value ?: "").replace("'", "''")

    /**
     * On a transport failure no preferences change. The "EX" sound plays and the throwable's
     * localized message is shown as a toast.
     */
    override fun onFailure(call: Call<actionsubModel>, t: Throwable) {
        AppConstants.soundGlobleFuncation(AppConstants.activityMain,"EX")
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain,t.localizedMessage)
    }
}

/*
 * Reacts to each reply of a repeated log-status poll for a step and decides whether polling stops
 * and what runs next. The first table row steers it: "E" or "S" dismisses the dialog, cancels the
 * shared AppConstants.tlogTimer and appends one line to the shared AppConstants.endMessage, while
 * any other status sets timer_active to "1" and returns so the timer polls again. An empty table,
 * a reply without a body or a network failure also stops polling. Once polling stops, a non-empty
 * message ends in an error alert. Otherwise, if next_step differs from current_step, current_step
 * advances and the executor is launched for that step; if not, the collected endMessage is shown
 * as a summary.
 */
package com.example.isapscanner.utils

import android.app.Dialog
import android.view.View

import com.example.isapscanner.models.logStatusModel.logStatusModel

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles each poll of a step's log status; the timer is stopped once the first row reports
 * "E" or "S", no rows come back, or the poll fails.
 */
class TLogStatusCallback(
    private val timerDialog: Dialog,
    private val action: String,
    private val actionType: String
) : Callback<logStatusModel> {

    override fun onResponse(
        call: Call<logStatusModel>,
        response: Response<logStatusModel>
    ) {

        // The progress overlay is hidden on every reply, including the still-running one that
        // returns early.
        AppConstants.relativeProgressMain.visibility = View.GONE
        // alertM picks the final branch: a non-empty value shows an error alert, and an empty one
        // goes on to the next step or the summary.
        var alertM: String

        if (response.body() != null) {

            val responseClass: logStatusModel = response.body()!!
            // The top-level status message stays in alertM for the "S" and empty-table cases, so a
            // non-empty one there still ends in the error alert.
            alertM = responseClass.status.message
            // Only table[0] is read, so when several rows come back the first one alone decides.
            if (responseClass.status.count > 0) {
                if (responseClass.table[0].status.equals("E")) {

                    timerDialog.dismiss()
                    AppConstants.tlogTimer.cancel()

                    // Example: step 3 with row message "Bin full" adds "STEP3 ERROR:Bin full", put
                    // on a new line when earlier steps already wrote to endMessage.
                    alertM = responseClass.table[0].message
                    if (AppConstants.endMessage.isNotEmpty()) {
                        AppConstants.endMessage += System.lineSeparator()
                    }
                    val step = AppPreference.getStringPreference(
                        AppConstants.activityMain, AppPreference.current_step
                    )
                    AppConstants.endMessage += "STEP$step ERROR:$alertM"
                } else if (responseClass.table[0].status.equals("S")) {
                    timerDialog.dismiss()
                    AppConstants.tlogTimer.cancel()

                    var objectCode: String? = responseClass.table[0].objectCode
                    if (objectCode == null) {
                        objectCode = ""
                    }
                    if (AppConstants.endMessage == null) {
                        AppConstants.endMessage = ""
                    }
                    if (AppConstants.endMessage.isNotEmpty()) {
                        AppConstants.endMessage += System.lineSeparator()
                    }
                    val step = AppPreference.getStringPreference(
                        AppConstants.activityMain, AppPreference.current_step
                    )
                    // Example: step 2 with object code "1045" adds "STEP2 OK:1045"; with no object
                    // code it adds "STEP2 DONE".
                    if (objectCode.isNotEmpty()) {
                        AppConstants.endMessage += "STEP$step OK:$objectCode"
                    } else {
                        AppConstants.endMessage += "STEP$step DONE"
                    }
                } else {
                    // Step still running: keep the timer polling
                    AppPreference.setStringPreference(
                        AppConstants.activityMain, AppPreference.timer_active, "1"
                    )
                    // Returning here skips the alert and next-step handling, so a later poll makes
                    // that decision.
                    return
                }
            } else {
                // With no rows, polling stops and alertM keeps the top-level status message.
                timerDialog.dismiss()
                AppConstants.tlogTimer.cancel()
            }
        } else {
            if (response.errorBody() == null) {
                alertM = "Problem executing action: EXEC_EXECUTOR"
            } else {
                // The error body can be read only once; it must be JSON with a "status" object
                // holding "message", or the fallback text is shown.
                alertM = "Problem executing action: EXEC_EXECUTOR"
                try {
                    val responseBody = response.errorBody()!!.string()
                    val jo: JSONObject = JSONObject(responseBody)
                    val obj: JSONObject = jo.getJSONObject("status")
                    // A missing "status" object or "message" key throws JSONException, which
                    // leaves the fallback text in alertM.
                    alertM = obj.getString("message")
                } catch (e: JSONException) {
                }
            }
            timerDialog.dismiss()
            AppConstants.tlogTimer.cancel()
        }

        if (alertM.isNotEmpty()) {
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")
            AppConstants.alertDialog(AppConstants.activityMain, alertM, false, false)
            AppConstants.refreshUI(AppConstants.activityMain, "", "", "", "", "", "")
        } else {
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "O")
            val deviceName = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.device_name
            )
            val userCode = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.user_code
            )
            val currentStep = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.current_step
            )
            val nextStep = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.next_step
            )
            val userAnswer = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.user_answer_value
            )
            val userParam = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.user_param_value
            )
            val warehouse = AppPreference.getStringPreference(
                AppConstants.activityMain, AppPreference.whs_code_warehouse
            )
            // Equal steps mean the flow has no further step, so the summary is shown instead of
            // launching another run.
            if (nextStep != currentStep) {
                // current_step is stored before the launch so that result lines from the next
                // polls carry the new step number.
                AppPreference.setStringPreference(
                    AppConstants.activityMain, AppPreference.current_step, nextStep
                )
                var code = ""
                // Items (4) send the item code, bin locations (10000206) the location code.
                if (AppConstants.objScenariosMain.objType == "4") {
                    code = AppConstants.itemCode
                } else if (AppConstants.objScenariosMain.objType == "10000206") {
                    code = AppConstants.locCode
                }
                // Each value is quoted with sqlLiteral and passed as a named parameter of
                // AppConstants.commandExecutor; @Flag carries the next step, @Type the action, and
                // @Source and @Destination are sent empty.
                val params = ("${AppConstants.commandExecutor} @hostName='${sqlLiteral(deviceName)}',"
                        + "@ObjType='${sqlLiteral(AppConstants.objScenariosMain.objType)}',"
                        + "@userCode='${sqlLiteral(userCode)}', @Base='${sqlLiteral(AppConstants.appDatabase)}',"
                        + "@DocNum='${sqlLiteral(AppConstants.docNum)}',@LineNum='${sqlLiteral(AppConstants.lineNum)}',"
                        + "@Flag='${sqlLiteral(nextStep)}',@Scenario='${sqlLiteral(AppConstants.objScenariosMain.scenario)}',"
                        + "@Answer='${sqlLiteral(userAnswer)}', @WhsCode='${sqlLiteral(warehouse)}', @Type='${sqlLiteral(action)}'"
                        + ", @Param='${sqlLiteral(userParam)}', @Code='${sqlLiteral(code)}'"
                        + ", @Source='', @Destination=''")

                AppConstants.launchExecutorWithInfoDialog(params, action, actionType)
            } else {
                // The stored answer and parameter are cleared so that the next run does not reuse
                // them.
                AppPreference.setStringPreference(
                    AppConstants.activityMain, AppPreference.user_answer_value, ""
                )
                AppPreference.setStringPreference(
                    AppConstants.activityMain, AppPreference.user_param_value, ""
                )

                AppConstants.alertDialog(AppConstants.activityMain, AppConstants.endMessage, false, false)
                AppConstants.refreshUI(AppConstants.activityMain, "", "", "", "", "", "")
            }
        }
    }

    override fun onFailure(call: Call<logStatusModel>, t: Throwable) {
        AppConstants.relativeProgressMain.visibility = View.GONE
        // The poll timer is cancelled with the dialog, as on an error reply.
        AppConstants.toastMessage(AppConstants.activityMain, t.localizedMessage)
        timerDialog.dismiss()
        AppConstants.tlogTimer.cancel()
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
     * O'Neil becomes O''Neil; a null value gives null.
     */
    private fun sqlLiteral(value: Any?): String? = value?.toString()?.replace("'", "''")
}

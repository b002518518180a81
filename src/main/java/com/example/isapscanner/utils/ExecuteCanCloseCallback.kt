package com.example.isapscanner.utils

import android.view.View
import com.example.isapscanner.models.actionsubModel.actionsubModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Checks whether the action may run and, if so, builds and launches the executor command.
 */
class ExecuteCanCloseCallback(
    private val actionType: String,  // Action type to distinguish different flows
    private val action: String       // Action string to forward for further execution
) : Callback<actionsubModel> {

    override fun onResponse(call: Call<actionsubModel>, response: Response<actionsubModel>) {
        // Hide progress bar after response
        AppConstants.relativeProgressMain.visibility = View.GONE

        var errorMessage: String? = ""

        // Handle API response body
        when {
            response.body() != null -> {
                val resJson = response.body()!!

                if (resJson.status.count > 0) {
                    // For CLOSESURVEY/CLEARSURVEY → message comes inside "message" field
                    errorMessage = if (actionType != "CLOSESURVEY" && actionType != "CLEARSURVEY") {
                        resJson.table[0].errorMessage   // Standard error handling
                    } else {
                        resJson.table[0].message        // Alternate field for survey actions
                    }
                } else {
                    errorMessage = resJson.status.message.toString()
                }
            }

            // A null body with no errorBody reaches this fixed text; a non-JSON errorBody gets it too.
            response.errorBody() == null -> {
                // Fallback error message when neither body nor errorBody exists
                errorMessage = "Problem executing: _YPR_AS_CANCLOSE"
            }

            else -> {
                // Parse error body JSON if available
                val responseBody = response.errorBody()!!.string()
                errorMessage = try { JSONObject(responseBody)
                    .getJSONObject("status")
                    .getString("message") } catch (e: JSONException) { "Problem executing: _YPR_AS_CANCLOSE" }
            }
        }

        // If error message exists → display alert
        if (errorMessage?. isNotEmpty() == true) {
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")
            AppConstants.alertDialog(AppConstants.activityMain, errorMessage, false, false)

        } else {
            // ✅ Success case → Play success sound
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "O")

            // Fetch required global preferences for command execution
            val hostName = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.device_name)
            val user_code = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.user_code)
            val whsCode = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.whs_code_warehouse)
            val flag = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.current_step)
            val answer = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.user_answer_value)
            val param = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.user_param_value)

            // Detect item/location code based on scenario type
            var itemCode = ""
            // Items (4) send the item code, bin locations (10000206) the location code; any other
            // object type sends an empty @Code.
            if (AppConstants.objScenariosMain.objType == "4") {
                itemCode = AppConstants.itemCode
            } else if (AppConstants.objScenariosMain.objType == "10000206") {
                itemCode = AppConstants.locCode
            }

            // Prepare command execution string
            val commandVal = "${AppConstants.commandExecutor} @hostName='${sqlText(hostName)}',@ObjType='${sqlText(AppConstants.objScenariosMain.objType)}'," +
                    "@userCode='${sqlText(user_code)}', @Base='${sqlText(AppConstants.appDatabase)}',@DocNum='${sqlText(AppConstants.docNum)}'," +
                    "@LineNum='${sqlText(AppConstants.lineNum)}',@Flag='${sqlText(flag)}',@Scenario='${sqlText(AppConstants.objScenariosMain.scenario)}'," +
                    " @Answer='${sqlText(answer)}', @WhsCode='${sqlText(whsCode)}', @Type='${sqlText(action)}', @Param='${sqlText(param)}', @Code='${sqlText(itemCode)}', @Source='', @Destination='' "

            // Each value went through sqlText, which doubles single quotes (O'Neil becomes
            // O''Neil) and turns null into "null".
            AppConstants.launchExecutorWithInfoDialog(commandVal, action, actionType)
        }
    }

    // Renders a value as the content of a single-quoted SQL string literal
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    override fun onFailure(call: Call<actionsubModel>, t: Throwable) {
        // Handle API failure (network issues, timeout, etc.)
        AppConstants.soundGlobleFuncation(AppConstants.activityMain, "EX")
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain, t.localizedMessage)
    }
}

/*
 * Handles the reply to a simple action request. A body with rows gives message, sound and carton
 * ID from the first row. An empty body gives status.message, and a missing body gives the error
 * body's message or a fallback naming the action. A non-null carton ID replaces the global carton
 * and is shown in a toast. A non-empty message is shown in an alert and the UI is refreshed.
 * Otherwise the UI is refreshed with "View refreshed!".
 */
package com.example.isapscanner.utils

import android.view.View
import com.example.isapscanner.models.actionsubModel.actionsubModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SimpleActionExecuteWithInfoDialogCallback(private val action: String) : Callback<actionsubModel> {
    override fun onResponse(
        call: Call<actionsubModel>,
        response: Response<actionsubModel>
    ) {
        AppConstants.relativeProgressMain.visibility = View.GONE
        // These are nullable because the row fields may be null. They are normalised to empty
        // strings before use.
        var message: String? = ""
        var sound: String? = ""
        var cartonID: String? = null
        if(response.body()!=null){
            val table = response.body()!!
            if(table.status.count>0) {
                message = table.table[0].message
                sound = table.table[0].sound
                cartonID = table.table[0].ID
            } else message = table.status.message.toString()
        } else{
            // The fallback text includes the action name, so the user can tell which action
            // failed.
            if(response.errorBody()==null) message = "Problem executing action: _YPR_AS_ACTION_$action"
            else {
                message = "Problem executing action: _YPR_AS_ACTION_$action"
                try {
                    val jsonObj = JSONObject(response.errorBody()!!.string())
                    message = jsonObj.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
        }

        // A carton is set only when the first row supplies an ID; with no rows or an error
        // response cartonID stays null and the current carton is kept.
        if(cartonID != null) {
            AppConstants.carton = cartonID
            AppConstants.toastMessage(AppConstants.activityMain,"Current Carton:$cartonID")
        }

        // refreshUI always receives a non-null sound, and an empty string when the row gave none.
        if(sound == null) sound = ""
        val info = message ?: ""
        // refreshUI runs on both paths. Only the alert and the "View refreshed!" text depend on
        // whether a message exists.
        if(info.isNotEmpty()) {
            AppConstants.alertDialog(AppConstants.activityMain, info, false, false)
            AppConstants.refreshUI(AppConstants.activityMain,sound,"","","","","")
        }else AppConstants.refreshUI(AppConstants.activityMain,sound,"View refreshed!","","","","")
    }
    /**
     * On a transport failure the carton stays unchanged and the UI is not refreshed. The only
     * effects are the "EX" sound, the hidden progress view and a toast.
     */
    override fun onFailure(call: Call<actionsubModel>, t: Throwable) {
        AppConstants.soundGlobleFuncation(AppConstants.activityMain,"EX")
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain,t.localizedMessage)
    }
}

package com.example.isapscanner.utils

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.isapscanner.models.actionModels.beanActionTable
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class ActionN8NPerformCallback(
    private val activity: Activity,
    private val objActionTable: beanActionTable   // Action metadata (e.g., title to display in alert)
) : Callback {

    /**
     * OkHttp calls this on a background thread, so UI work below goes through runOnUiThread.
     */
    override fun onResponse(call: Call, response: Response) {
        // Extract raw response body string
        val jsonString = response.body?.string()

        // Hide global progress loader once API responds
        GlobalProgressBar.hide()

        // ----------------------------------------
        // 1) Normalize: Try to parse the raw response as JSON
        // ----------------------------------------
        val prettyJson = if (!jsonString.isNullOrBlank()) {
            // Parsing then re-serializing compacts the JSON; a non-JSON body is shown unchanged
            // instead of failing.
            try {
                // Convert string to JSONObject and back to a string
                JSONObject(jsonString).toString()
            } catch (e: Exception) {
                // If response is NOT valid JSON, just return raw string
                jsonString
            }
        } else {
            // Body is empty
            "No response body"
        }

        // ----------------------------------------
        // 2) Extract "Sound" Value: Try to get "Sound" field from JSON response
        // ----------------------------------------
        try {
            if (!jsonString.isNullOrBlank()) {
                val json = JSONObject(jsonString)
                // With a null fallback, a missing key gives null rather than an empty string, and
                // the blank check skips it.
                val sound = json.optString("Sound", null)
                // If API response contains Sound field, trigger device sound
                if (!sound.isNullOrBlank()) {
                    AppConstants.soundGlobleFuncation(AppConstants.activityMain, sound)
                }
            }
        } catch (e: Exception) {
            // Ignore: if not JSON or no "Sound" key
        }

        // ----------------------------------------
        // 3) UI Thread Execution: Show alert with response + Refresh
        // ----------------------------------------
        activity.runOnUiThread {
            // Show alert dialog with the action title and the response text
            AppConstants.alertTitleDialog(
                activity,
                objActionTable.title ,
                prettyJson ,
                false, false
            )

            // Trigger refresh via LocalBroadcast
            val intent = Intent("refresh")
            // Sent after the dialog is shown, so listeners refresh even though the alert is not
            // modal.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }
    }

    /**
     * Runs off the main thread, so the loader, sound and toast all go through runOnUiThread.
     */
    override fun onFailure(call: Call, e: IOException) {
        // Network or server failure
        activity.runOnUiThread {
            GlobalProgressBar.hide()
            AppConstants.soundGlobleFuncation(activity, "EX")  // Error sound
            // Show error toast with exception message
            Toast.makeText(activity, "Error: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }
}

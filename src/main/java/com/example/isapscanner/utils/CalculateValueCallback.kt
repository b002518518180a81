package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.models.beanCalculateValue.beanCalculateValue
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Retrofit callback for CALCULATEVALUE API used in scanner processing
class CalculateValueCallback(
    private val activity: Activity,                // Activity reference for UI updates
    private val scanneValue: String,               // Raw scan value
    private val isZebraScanner: Boolean,           // Flag for Zebra-specific handling
    private val calculateValueCommand: String,  // Action type
    private val relativeProgressCal: RelativeLayout  // Progress overlay to hide
) : Callback<beanCalculateValue> {

    /**
     * May be invoked off the main thread, so view changes are posted to the UI thread.
     */
    override fun onResponse(call: Call<beanCalculateValue>, response: Response<beanCalculateValue>) {
        activity.runOnUiThread {
            relativeProgressCal.visibility = View.GONE  // Hide loader on UI thread
        }

        AppConstants.logD("CALCULATEVALUE Response", response.body().toString())

        var errorMessage = ""
        var scan = ""
        var rebuildMeta = ""
        var quantity = ""
        var sound = ""
        var action = ""
        var filter = ""

        when {
            response.body() != null -> {
                val resJson = response.body()!!

                if (resJson.status.count > 0) {
                    // Extract processed fields from response table
                    val table = resJson.table[0]
                    errorMessage = table.errorMessage
                    sound = table.sound ?: ""
                    action = table.action ?: ""  // Action for UI/process update
                    filter = table.filter ?: ""
                    // BACK closes the screen at once, skipping the global updates, error handling
                    // and refreshUI below.
                    if(action == "BACK"){
                        activity.runOnUiThread {
                            activity.finish()  // Close activity on back action
                        }
                        return
                    }
                    scan = table.scan ?: ""  // Scanned value
                    rebuildMeta = table.rebuildMeta ?: ""
                    quantity = table.quantity ?: ""  // Quantity update
                    val lineNum = table.lineNum ?: ""
                    val itemCode = table.itemCode ?: ""
                    val locCode = table.locCode ?: ""
                    val newLocCode = table.newLocCode ?: ""

                    // Dynamic updates to global constants for next screen/logic
                    if (newLocCode != "") AppConstants.locCode = newLocCode
                    // Checked after newLocCode, so a non-empty locCode wins, and it always forces
                    // REFRESH even when unchanged.
                    if (locCode != "") {
                        AppConstants.locCode = locCode
                        action = "REFRESH"  // Force refresh on loc change
                    }
                    // REFRESH only when the line number actually differs from the stored one; an
                    // empty value changes nothing.
                    if (lineNum != "" && AppConstants.lineNum != lineNum) {
                        AppConstants.lineNum = lineNum
                        action = "REFRESH"
                    }
                    if (itemCode != "" && AppConstants.itemCode != itemCode) {
                        action = "REFRESH"
                        AppConstants.itemCode = itemCode
                    }
                    // INFO keeps the raw scan text, e.g. "ABC123", for manual entry.
                    if (action == "INFO") {
                        AppConstants.manualScanText = scanneValue
                    }

                    // Zebra scans skip these globals; the values are passed to refreshUI instead.
                    if (!isZebraScanner) {
                        // Store parsed data globally for non-Zebra scanners
                        AppConstants.scannResult = scan
                        AppConstants.scannAction = action
                        AppConstants.rebuildMeta = rebuildMeta
                        AppConstants.scannQuantity = quantity
                        AppConstants.scannLineNum = lineNum
                        AppConstants.scannItemCode = itemCode
                        AppConstants.scannLocCode = locCode
                    }
                } else {
                    errorMessage = resJson.status.message.toString()
                }
            }

            // Reached with a null body and no errorBody; names the action type, e.g.
            // "CALCULATEVALUE_SCAN". An error body that is not the JSON status object gets it too.
            response.errorBody() == null -> {
                // Neither body nor error body: fallback message
                errorMessage = "Problem executing action: CALCULATEVALUE_" + calculateValueCommand
            }

            else -> {
                // Parse API error message from errorBody JSON
                val responseBody = response.errorBody()!!.string()
                // Expects {"status":{"message":...}}; any other shape gives the fallback message.
                errorMessage = try { JSONObject(responseBody)
                    .getJSONObject("status")
                    .getString("message") } catch (e: JSONException) { "Problem executing action: CALCULATEVALUE_" + calculateValueCommand }
            }
        }

        // The table's errorMessage decides success, even when count is above zero.
        if (errorMessage.isNotEmpty()) {
            // Handle failure: Play error sound if none given, show dialog, close activity unless line scan or document lines screen
            if (sound == "") {
                AppConstants.soundGlobleFuncation(activity, "E")
            }
            AppConstants.alertDialog(activity, errorMessage, false, false)
            // Line up/down scans and DocumentLinesActivity stay open so scanning can continue.
            if (!isZebraScanner && scanneValue != "scanLineUp" && scanneValue != "scanLineDown" && activity.javaClass.simpleName != "DocumentLinesActivity") {
                activity.finish()
            }
        } else {
            // Success: Set scan, refresh UI, close activity if applicable
            AppConstants.scannResult = scanneValue
            activity.runOnUiThread {
                relativeProgressCal.visibility = View.GONE  // Re-hide loader
            }
            if (!isZebraScanner && scanneValue != "scanLineUp" && scanneValue != "scanLineDown" && activity.javaClass.simpleName != "DocumentLinesActivity") {
                activity.finish()
            }
            // Runs after finish(), which only schedules closing, so the activity can still be
            // updated.
            AppConstants.refreshUI(
                activity,
                sound,
                errorMessage,
                action,
                filter,
                scan,
                rebuildMeta,
                quantity
            )  // Update UI with parsed data
        }
    }

    /**
     * Same stay-open rule as a failed response: line moves and DocumentLinesActivity are not
     * closed.
     */
    override fun onFailure(call: Call<beanCalculateValue>, t: Throwable) {
        activity.runOnUiThread {
            AppConstants.soundGlobleFuncation(activity, "EX")  // Exception sound
            relativeProgressCal.visibility = View.GONE
        }
        AppConstants.toastMessage(activity, t.localizedMessage)
        if (!isZebraScanner && scanneValue != "scanLineUp" && scanneValue != "scanLineDown" && activity.javaClass.simpleName != "DocumentLinesActivity") {
            activity.finish()
        }
    }
}

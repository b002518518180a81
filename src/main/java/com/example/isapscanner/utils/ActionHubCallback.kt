/*
 * Receives the Retrofit reply for an action list and turns it into rows for a RecyclerView, hiding
 * the progress layout on every outcome. On a positive status count it clears the caller's list and
 * refills it in place. In long-click mode it filters by each row's kind; otherwise it saves the
 * full table, list and adapter in AppConstants and, outside LoginActivity and ScenariosActivity,
 * calls applyActionGroupFilter. A zero count, an HTTP error or a transport failure each play a
 * sound and show a toast on AppConstants.activityMain.
 */
package com.example.isapscanner.utils

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The list belongs to the caller and is already bound to the adapter, so rows are changed in place
 * and only the adapter is notified; action appears only in the HTTP error text.
 */
class ActionHubCallback(private val relativeProgress: RelativeLayout,
                        private val recyclerViewAction: RecyclerView,
                        private val arrActions: ArrayList<beanActionTable>,
                        private val adapterActions: ActionsAdapter,
    private val action: String) : Callback<beanActions> {
    override fun onResponse(call: Call<beanActions>, response: Response<beanActions>) {
        AppConstants.logD("ACTION LIST Response",""+ response.body())
        // Retrofit leaves body null for non-2xx replies, which the else branch handles through
        // errorBody.
        if (response.body() != null) {
            val bActions: beanActions? = response.body()
            val statusMessage: String = bActions!!.status.message
            // Success is judged by the server's status count, not by the table size.
            if (bActions.status.count > 0) {
                relativeProgress.visibility = View.GONE
                recyclerViewAction.visibility = View.VISIBLE
                // Cleared before either branch, so old rows never mix with new ones; in the
                // group-filter path this method leaves the list empty.
                arrActions.clear()
                // On a long click the list is filtered here by row kind, then the adapter is
                // notified.
                if (AppConstants.isLongClick == true) {
                    // Example: kinds HEADER, GROUP_A, LINE and null keep HEADER, LINE and the null
                    // row (read as HEADER) in LoginActivity or ScenariosActivity, but only LINE
                    // elsewhere.
                    for (kk in 0 until bActions.table.size) {
                        // Rows without a kind are treated as HEADER
                        val rowKind = bActions.table[kk].kind ?: "HEADER"
                        // Login and Scenarios: skip GROUP rows; elsewhere keep only LINE rows
                        if (AppConstants.controllerName == "LoginActivity" ||
                                AppConstants.controllerName == "ScenariosActivity") {
                            if (!rowKind.startsWith("GROUP")) {
                                arrActions.add(bActions.table[kk])
                            }
                        } else {
                            if (rowKind == "LINE") {
                                arrActions.add(bActions.table[kk])
                            }
                        }
                    }
                    adapterActions.notifyDataSetChanged()
                } else {
                    // Store all fetched actions for filtering
                    AppConstants.allFetchedActions.clear()
                    AppConstants.allFetchedActions.addAll(bActions.table)
                    // Set before applyActionGroupFilter is called, so code reading these fields
                    // during that call sees this reply's list and adapter.
                    AppConstants.currentArrActions = arrActions
                    AppConstants.currentAdapterActions = adapterActions

                    // Login and Scenarios skip GROUP rows; elsewhere apply the group filter
                    if (AppConstants.controllerName == "LoginActivity" ||
                            AppConstants.controllerName == "ScenariosActivity") {
                        for (k in 0 until bActions.table.size) {
                            // Unlike the long-click path, kind is read here with no HEADER
                            // default.
                            if (!bActions.table[k].kind.startsWith("GROUP")) {
                                arrActions.add(bActions.table[k])
                            }
                        }
                        adapterActions.notifyDataSetChanged()
                    } else {
                        AppConstants.applyActionGroupFilter()
                    }
                }

            } else {
                // A zero count leaves the list untouched and reports the server's status message.
                AppConstants.soundGlobleFuncation(AppConstants.activityMain,"E")
                relativeProgress.visibility = View.GONE
                AppConstants.toastMessage(AppConstants.activityMain,statusMessage)
            }
        } else {
            var statusMessage = "Problem executing GETACTIONS_$action"
            if (response.errorBody() != null) {
                // The error body is parsed as JSON with a "status" object holding "message"; a
                // body of another shape keeps the fallback text.
                try {
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    statusMessage = jsonObject.getJSONObject("status").getString("message")
                } catch (e: JSONException) {
                }
            }
            AppConstants.soundGlobleFuncation(AppConstants.activityMain,"E")
            AppConstants.toastMessage(AppConstants.activityMain,statusMessage)
            relativeProgress.visibility = View.GONE
        }
    }

    /**
     * Retrofit calls this when no HTTP reply arrives; it uses the EX sound code and the
     * throwable's message rather than a server text.
     */
    override fun onFailure(call: Call<beanActions>, t: Throwable) {
        AppConstants.soundGlobleFuncation(AppConstants.activityMain,"EX")
        relativeProgress.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain,"ACTION LIST fail => Failure => " + t.localizedMessage)
    }
}

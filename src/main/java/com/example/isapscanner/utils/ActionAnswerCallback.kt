package com.example.isapscanner.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.adapters.ActionAnswersAdapter
import com.example.isapscanner.models.actionAnswers.actionsAnswers
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Callback for API calls to fetch actions/answers and populate RecyclerView adapter
class ActionAnswerCallback(
    private val recyclerActionAnswer: RecyclerView,  // Target recycler view
    private val arrActionAnswers: ArrayList<actionsAnswersTable>,  // Data list to update
    private val adapterActionAnswers: ActionAnswersAdapter  // Adapter for list management
) : Callback<actionsAnswers> {

    /**
     * Retrofit delivers this on the main thread, so views are changed directly.
     */
    override fun onResponse(call: Call<actionsAnswers>, response: Response<actionsAnswers>) {
        // Hide progress bar after response
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.logD("ACTION Response", response.body().toString())

        // A null body, as with an error status, produces no sound, toast or list change; only the
        // loader is hidden.
        if (response.body() != null) {
            val resJson = response.body()!!
            val statusMessage = resJson.status.message

            // A count of zero or less keeps the previous list contents and shows the server's
            // message instead.
            if (resJson.status.count > 0) {
                // Show recycler view with data
                recyclerActionAnswer.visibility = View.VISIBLE
                // Clear then addAll keeps the same list instance the adapter holds, so
                // notifyDataSetChanged sees the new rows.
                arrActionAnswers.clear()
                arrActionAnswers.addAll(resJson.table)
                adapterActionAnswers.notifyDataSetChanged()
            } else {
                // Handle empty/error response
                AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")  // Error sound
                AppConstants.toastMessage(AppConstants.activityMain, statusMessage)
            }
        }
    }

    /**
     * Hides the loader here too, so it never stays up after a failed call.
     */
    override fun onFailure(call: Call<actionsAnswers>, t: Throwable) {
        // Handle network/API failure
        AppConstants.soundGlobleFuncation(AppConstants.activityMain, "EX")  // Exception sound
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain, t.localizedMessage)
    }
}

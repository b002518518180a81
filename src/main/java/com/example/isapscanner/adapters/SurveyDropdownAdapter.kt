package com.example.isapscanner.adapters

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.R
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable

/**
 * Lets the user choose one answer from the item's pipe-separated options. The change is reported
 * after a short delay.
 */
class SurveyDropdownAdapter(
    activity: SurveysDetailsActivity,
    private val list: List<beanSurveysDetailsTable>,
    private val onAnswerChanged: (beanSurveysDetailsTable) -> Unit // called with the item whose answer changed
) : RecyclerView.Adapter<SurveyDropdownAdapter.SurveyViewHolder>() {
    /**
     * The main looper makes the delayed callback run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper()) // to deliver the answer update after a delay
    private var workRunnable: Runnable? = null

    inner class SurveyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val buttonDropdown: Button = view.findViewById(R.id.buttonDropdown)
        val txtValue: TextView = view.findViewById(R.id.txtValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SurveyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dropdown, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        val surveyItem = list[position]
        holder.txtValue.text = surveyItem.answer

        // Button Click Listener for Popup
        holder.buttonDropdown.setOnClickListener {

            // Options are split on "|" and trimmed, so "Yes | No" gives ["Yes", "No"]. An empty
            // options string gives a single empty choice.
            val items = surveyItem.options.split("|").map { it.trim() }
            showOptionPopup(holder.txtValue, items, surveyItem)

        }

    }
    /**
     * The dialog uses the TextView's context, so it needs the activity context that the row was
     * inflated with.
     */
    fun showOptionPopup(anchorView: TextView, options: List<String>, surveyItem: beanSurveysDetailsTable) {
        val builder = AlertDialog.Builder(anchorView.context)
        builder.setTitle("Choose Option")

        builder.setItems(options.toTypedArray()) { dialog, which ->
            val selectedOption = options[which]
            anchorView.text = selectedOption // Set to TextView
            Log.d("Popup", "Selected: $selectedOption")

            // The answer is updated at once. Only the listener notification is delayed.
            surveyItem.answer = selectedOption
            // This item's pending notification is cancelled, so several picks within 500 ms report
            // the item only once, with the last choice.
            handler.removeCallbacksAndMessages(surveyItem) // to remove this item's pending update if there is any
            workRunnable = Runnable { onAnswerChanged(surveyItem) } // to update after 500ms
            HandlerCompat.postDelayed(handler, workRunnable!!, surveyItem, 500)

            dialog.dismiss()
        }

        builder.show()
    }

}

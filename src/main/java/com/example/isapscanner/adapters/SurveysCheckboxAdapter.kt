package com.example.isapscanner.adapters

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.R
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable

class SurveysCheckboxAdapter(
    surveysActivity: SurveysDetailsActivity,
    private val list: List<beanSurveysDetailsTable>,
    private val onAnswerChanged: (beanSurveysDetailsTable) -> Unit
) : RecyclerView.Adapter<SurveysCheckboxAdapter.SurveyViewHolder>() {

    /**
     * A single handler is shared by all rows; each pending report carries its row as token, so a
     * change cancels only the report still pending for the same row.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var workRunnable: Runnable? = null

    inner class SurveyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.checkBoxAnswer)
        val txtQuestion: TextView = view.findViewById(R.id.txtQuestion)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_checkbox, parent, false)
        return SurveyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        val item = list[position]
        holder.txtQuestion.text = item.question
        holder.txtQuestion.visibility = View.GONE

        // Removes the old listener first, so setting isChecked for the bound item does not fire a
        // change for the wrong item.
        holder.checkBox.setOnCheckedChangeListener(null)
        // Only "1" counts as checked. Unchecking stores "-1".
        holder.checkBox.isChecked = item.answer == "1"

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.answer = if (isChecked) "1" else "-1"

            // Cancel this row's previous pending call
            handler.removeCallbacksAndMessages(item)

            // Report the change once no further change came within 500 ms
            workRunnable = Runnable {
                // Reports the row's latest answer; other rows keep their own pending reports.
                onAnswerChanged(item)
            }

            HandlerCompat.postDelayed(handler, workRunnable!!, item, 500)
        }
    }


}

/*
 * Shows a list of survey items as rows, each with the current answer text and a button whose icon
 * and click action depend on answerType: "DD" picks a date, "DT" picks a time, and "DDT" picks a
 * date and then a time. Each pick writes a formatted string into the row's TextView, stores it in
 * the item's answer, and hands the changed item to onAnswerChanged at once. showDatePicker and
 * showTimePicker update the item themselves. showDateTimePicker only returns its string through a
 * callback, and the click handler in onBindViewHolder does the update. For any other answerType,
 * the button gets no icon and clicks do nothing.
 */
package com.example.isapscanner.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.R
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Items in list are changed in place. The answer is assigned before onAnswerChanged runs, so the
 * caller's object already holds the new value.
 */
class SurveyDateTimeAdapter(
    private val activity: SurveysDetailsActivity,
    private val list: List<beanSurveysDetailsTable>,
    private val onAnswerChanged: (beanSurveysDetailsTable) -> Unit // this allows external user to get what changed after the edit
) : RecyclerView.Adapter<SurveyDateTimeAdapter.SurveyViewHolder>() {

    private val handler = Handler(Looper.getMainLooper())
    private var workRunnable: Runnable? = null

    inner class SurveyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val buttonDateTime: Button = view.findViewById(R.id.buttonDateTime)
        val txtValue: TextView = view.findViewById(R.id.txtValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SurveyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_date_time, parent, false))

    override fun getItemCount() = list.size

    /**
     * Only the three known answerType values set a background. A recycled row bound to any other
     * type keeps whatever background it had before.
     */
    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        val surveyItem = list[position]
        holder.txtValue.text = surveyItem.answer

        // Show the correct icon
        when (surveyItem.answerType) {
            "DD" -> holder.buttonDateTime.background = ContextCompat.getDrawable(activity, R.drawable.ic_date)
            "DT" -> holder.buttonDateTime.background = ContextCompat.getDrawable(activity, R.drawable.ic_time)
            "DDT" -> holder.buttonDateTime.background = ContextCompat.getDrawable(activity, R.drawable.ic_datetime)
        }

        // Button Click Listener for Popup
        holder.buttonDateTime.setOnClickListener {
            // The type is read when the button is clicked, from the item captured when the row was
            // bound.
            when (surveyItem.answerType) {
                "DD" -> showDatePicker(activity, holder.txtValue, surveyItem)
                "DT" -> showTimePicker(activity, holder.txtValue, surveyItem)
                "DDT" -> showDateTimePicker(activity) { selectedDateTime ->
                    holder.txtValue.text = selectedDateTime
                    Log.d("TimePicker", "Selected Time: $selectedDateTime")

                    // This callback receives a string shaped like yyyy-MM-dd HH:mm. The item is
                    // updated here because showDateTimePicker never touches it.
                    surveyItem.answer = selectedDateTime
                    onAnswerChanged(surveyItem) // update immediately when picked
                }
            }
        }

    }
    // show date Picker
    fun showDatePicker(activity: Activity, targetView: TextView, surveyItem: beanSurveysDetailsTable) {
        // The dialog always opens on today's date, not on any date already stored in the answer.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(activity, { _, selectedYear, selectedMonth, selectedDay ->
            val selectedDate = String.format("%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
            // selectedMonth is zero-based, which is why the format adds 1. A value of 0 is written
            // as 01, and every part is zero-padded to give yyyy-MM-dd.
            targetView.text = selectedDate
            Log.d("DatePicker", "Selected Date: $selectedDate")

            surveyItem.answer = selectedDate
            onAnswerChanged(surveyItem) // Send updated value to the listener
        }, year, month, day)

        datePickerDialog.show()
    }

    // show time picker
    @SuppressLint("DefaultLocale")
    fun showTimePicker(activity: Activity, targetView: TextView, surveyItem: beanSurveysDetailsTable) {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog(activity, { _, selectedHour, selectedMinute ->
            val selectedTime = String.format("%02d:%02d", selectedHour, selectedMinute)
            // selectedHour arrives as 0–23 even though the dialog shows AM/PM, so picking 2:05 PM
            // stores "14:05".
            targetView.text = selectedTime
            Log.d("TimePicker", "Selected Time: $selectedTime")

            surveyItem.answer = selectedTime
            onAnswerChanged(surveyItem) // Send updated value to the listener
        }, hour, minute, false) // `false` = AM/PM, `true` = 24-hour format

        timePickerDialog.show()
    }

    // show date and time picker
    fun showDateTimePicker(activity: Activity, onDateTimeSelected: (String) -> Unit) {
        // One Calendar instance is shared by both dialogs. It starts at the current moment, gets
        // the chosen date, and then the chosen time. Its seconds stay at their current value, but
        // the output format drops them.
        val calendar = Calendar.getInstance()

        // First, show the DatePickerDialog
        val datePickerDialog = DatePickerDialog(
            activity,
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // After selecting the date, show the TimePickerDialog
                val timePickerDialog = TimePickerDialog(
                    activity,
                    { _, hourOfDay, minute ->
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        // By now the calendar holds the date from the first dialog, so the string
                        // combines both picks.
                        calendar.set(Calendar.MINUTE, minute)

                        // Format the date and time into a string
                        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                        val formattedDateTime = format.format(calendar.time)

                        // Return the selected datetime
                        onDateTimeSelected(formattedDateTime)
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true  // true for 24-hour format, false for AM/PM format
                )
                // The time dialog opens only after a date is confirmed. Cancelling the date dialog
                // ends the flow with no callback.
                timePickerDialog.show()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Only the date dialog is shown directly. The time dialog and the final callback follow
        // from its listener.
        datePickerDialog.show()
    }

}

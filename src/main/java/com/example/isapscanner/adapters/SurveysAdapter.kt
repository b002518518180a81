/*
 * Shows a list of surveys in a RecyclerView whose row contents are drawn by a caller-supplied
 * builder, and keeps the selection in shared AppConstants fields so a first tap selects a row and
 * a second tap on the same row tries to open it. setData must run before the first bind, because
 * binding reads the lateinit fields it sets. Opening a survey sends a request built from stored
 * preferences and global scenario values. Depending on the reply, the adapter shows an error, asks
 * for confirmation, or starts SurveysDetailsActivity with the survey handed over through static
 * fields. A long press selects the row, stores its docNum and opens an action sheet.
 */
package com.example.isapscanner.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.models.beanSurveys.beanCenterSurvey
import com.example.isapscanner.models.beanSurveys.beanSurveysTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SurveysAdapter : RecyclerView.Adapter<SurveysAdapter.MyViewHolder>() {

    private lateinit var activity: Activity
    private lateinit var arrSurveys: ArrayList<beanSurveysTable>

    /**
     * Fills one row's container for an item; the adapter empties the container first, so the
     * builder always starts from a blank layout.
     */
    private lateinit var cellBuilder: (RelativeLayout, beanSurveysTable) -> Unit
    private lateinit var clickListener: (beanSurveysTable) -> Unit

    /**
     * Keeps the given list by reference and does not notify the adapter, so the caller must call
     * this before attaching the adapter or refresh the adapter afterwards.
     */
    fun setData(
        mActivity: Activity,
        marrSurveys: ArrayList<beanSurveysTable>,
        clickListener: (beanSurveysTable) -> Unit,
        cellBuilder: (RelativeLayout, beanSurveysTable) -> Unit
    ) {
        this.activity = mActivity
        this.arrSurveys = marrSurveys
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_surveys, parent, false)

        return MyViewHolder(
            v
        )
    }

    @SuppressLint("ResourceAsColor", "RecyclerView")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val objSurveys = arrSurveys[position]

        // Holders are recycled, so without this the views built for an earlier item would stay in
        // the row.
        holder.relativeItemView.removeAllViews()

        cellBuilder(holder.relativeItemView, objSurveys)

        // A second click on the already selected row opens the survey
        holder.relativeItemView.setOnClickListener {

            // Example: with row 1 selected, a tap on row 3 sets both indexes to 3, highlights row
            // 3 and calls clickListener. A second tap on row 3 finds the indexes equal, resets the
            // previous index to -1 and requests the survey details. A third tap then selects the
            // row again.
            AppConstants.selectedIndex = position
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {

                AppConstants.selectedPreviousIndex = -1
                notifyDataSetChanged()
                getCanterSurveyDetails(objSurveys)
            } else {

                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener(objSurveys)
            }
        }

        // Auto-selects the first row while nothing is selected yet, so the caller's click listener
        // runs once on the first bind. The indexes live in AppConstants, so this happens only
        // while selectedIndex is still -1.
        if (position == 0 && AppConstants.selectedIndex == -1) {

            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position

            clickListener(objSurveys)

            holder.relativeItemView.setBackgroundColor(
                activity.getResources().getColor(R.color.light_grey)
            )
        }

        // Sets only selectedIndex, so whether a later tap on this row opens the survey depends on
        // the earlier selectedPreviousIndex.
        holder.relativeItemView.setOnLongClickListener {
            AppConstants.selectedIndex = position
            notifyDataSetChanged()
            AppConstants.docNum = objSurveys.docNum

            AppConstants.showDynamicActionBottomSheet(activity, "SURVEYS", "SurveysActivity", true, "")

            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            true
        }

        // Both branches set a colour because a recycled holder would otherwise keep the highlight
        // of its earlier row.
        if (AppConstants.selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(
                activity.getResources().getColor(R.color.light_grey)
            )
        } else {
            holder.relativeItemView.setBackgroundColor(
                activity.getResources().getColor(R.color.white)
            )
        }

    }

    override fun getItemCount(): Int {
        return arrSurveys.size
    }


    private fun getCanterSurveyDetails(objSurveys: beanSurveysTable) {

        val device_name =
            AppPreference.getStringPreference(activity, AppPreference.device_name).toString()
        val user_code =
            AppPreference.getStringPreference(activity, AppPreference.user_code).toString()
        val whs_code =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
                .toString()

        var mUrl = AppConstants.getCanenterSurvey
        mUrl += "@hostname='" + escapeLiteral(device_name) + "',"
        mUrl += "@ObjType='" + escapeLiteral(AppConstants.objScenariosMain.objType) + "'," +
                        " @UserCode='" + escapeLiteral(user_code) + "',"
        mUrl += "@DocNum='" + escapeLiteral(objSurveys.docNum) + "',"
        mUrl += "@View='1',"
        mUrl += "@Scenario='" + escapeLiteral(AppConstants.scenario) + "' "

        AppConstants.logE("CANENTERServey Request => ", "URL => $mUrl")

        val canEnterCall: Call<beanCenterSurvey> =
            API.getAPI(activity).getCanterSurveys(AppConstants.appDatabase, mUrl)
        canEnterCall.enqueue(object : Callback<beanCenterSurvey> {
            override fun onResponse(
                call: Call<beanCenterSurvey>, response: Response<beanCenterSurvey>
            ) {
                AppConstants.logD("CANENTERServey Response", "${response.body()}")

                // A null body, for example on a non-2xx reply, takes the failure path.
                val objCanEnter = response.body() ?: run {
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    AppConstants.toastMessage(activity, "Problem executing CANENTERServey")
                    return
                }
                val status = objCanEnter.status.status
                var strConfirmation = ""
                var strMessage = ""
                // A non-empty table supplies the first row's error message and its optional
                // confirmation text. Otherwise the message comes from the status block.
                if (objCanEnter.table.size > 0) {
                    strMessage = objCanEnter.table[0].errorMessage
                    objCanEnter.table[0].confirmation?.let {
                        strConfirmation = it
                    }
                } else {
                    strMessage = objCanEnter.status.message
                }
                val count = objCanEnter.status.count

                // Checks in order: an error message shows an alert and stops, a confirmation text
                // asks the user first, and with neither the survey opens at once.
                if (strMessage.isNotEmpty()) {
                    AppConstants.soundGlobleFuncation(activity, "E")
                    AppConstants.alertDialog(activity, strMessage, true, false)
                } else if (strConfirmation.isNotEmpty()) {

                    val dialog = Dialog(activity)
                    dialog.apply {
                        setCancelable(true)
                        setContentView(R.layout.dialog_comman_layout)
                        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        window!!.setWindowAnimations(R.style.DialogAnimation)


                        val window = activity.window
                        val layoutParams = window.attributes
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                        window.attributes = layoutParams
                    }

                    val textTitle = dialog.findViewById<TextView>(R.id.textTitle)
                    val buttonCancel = dialog.findViewById<Button>(R.id.buttonCancel)
                    // The shared dialog layout's buttons are relabelled, and only YES goes on to
                    // open the survey.
                    buttonCancel.text = "NO"
                    val buttonOk = dialog.findViewById<Button>(R.id.buttonOk)
                    buttonOk.text = "YES"
                    textTitle.visibility = View.VISIBLE
                    textTitle.text = strConfirmation

                    buttonCancel.setOnClickListener {
                        dialog.dismiss()
                    }

                    buttonOk.setOnClickListener {
                        dialog.dismiss()
                        enterSurveysLine(objSurveys)
                    }
                    dialog.show()
                } else {
                    enterSurveysLine(objSurveys)
                }
            }

            // Network or parsing failures play the "EX" sound and show the throwable's message as
            // a toast.
            override fun onFailure(call: Call<beanCenterSurvey>, t: Throwable) {
                AppConstants.soundGlobleFuncation(activity, "EX")
                AppConstants.toastMessage(activity, t.localizedMessage)
            }
        })
    }

    /**
     * Doubles each single quote so a value cannot close its quoted parameter, for example a'b
     * becomes a''b. A null value becomes the text "null" through Kotlin's toString on Any?.
     */
    private fun escapeLiteral(value: Any?): String {
        return value.toString().replace("'", "''")
    }

    /**
     * The survey reaches the next screen only through static fields, which must be set before
     * startActivity because the intent carries no extras.
     */
    private fun enterSurveysLine(objSurveys: beanSurveysTable) {
        SurveysDetailsActivity.objScenarios = AppConstants.objScenariosMain
        SurveysDetailsActivity.objSurveys = objSurveys
        AppConstants.docNum = objSurveys.docNum

        activity.startActivity(
            Intent(
                activity,
                SurveysDetailsActivity::class.java
            )
        )
    }

    fun enterCurrentSurveysLines() {
        val objSurveysDetails = arrSurveys[AppConstants.selectedIndex]

    }

}

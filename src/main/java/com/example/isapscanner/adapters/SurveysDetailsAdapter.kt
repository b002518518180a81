/*
 * A RecyclerView adapter that lists survey detail rows, hands each row's content to a
 * caller-supplied builder and highlights the row at the shared selected index. setData must run
 * before the adapter is attached, because binding and counting read its lateinit fields. Selection
 * lives in AppConstants.selectedIndex and selectedPreviousIndex, shared with other code, and a row
 * tap updates both and rebinds the whole list. A separate request path builds an "@name='value'"
 * parameter string from preferences and a survey, sends it through the API client, and then shows
 * an error, asks a yes/no question, or goes on to the line-entry step.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.app.Dialog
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
import com.example.isapscanner.models.beanSurveys.beanCenterSurvey
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SurveysDetailsAdapter : RecyclerView.Adapter<SurveysDetailsAdapter.MyViewHolder>() {
    private lateinit var activity: Activity
    /**
     * The list is held by reference, so changes the caller makes show up only after a notify call.
     */
    private lateinit var arrSurveysDetails: ArrayList<beanSurveysDetailsTable>
    private lateinit var clickListener : ((beanSurveysDetailsTable) -> Unit)
    /**
     * Receives an emptied container for each bind and fills it with the row's views.
     */
    private lateinit var cellBuilder : ((RelativeLayout , beanSurveysDetailsTable) -> Unit)

    /**
     * Stores all four references; any binding or getItemCount before this throws an
     * uninitialized-property error.
     */
    fun setData(mActivity : Activity, marrSurveysDetails : ArrayList<beanSurveysDetailsTable>
    ,clickListener: (beanSurveysDetailsTable) -> Unit,cellBuilder: (RelativeLayout , beanSurveysDetailsTable) -> Unit){
        this.activity = mActivity
        this.arrSurveysDetails = marrSurveysDetails
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }

    fun enterCurrentSurveysLines(){

        // Requires selectedIndex to be a valid position; the initial -1 or a stale index past the
        // list end throws.
        val objSurveys = arrSurveysDetails[AppConstants.selectedIndex]
    }

    private fun enterSurveysLine( objSurveys: beanSurveysDetailsTable) {}


    /**
     * Asks the server whether this survey may be entered, using host name, user and warehouse from
     * preferences plus the current scenario and object type.
     */
    private fun getCanterSurveyDetails(objSurveys: beanSurveysDetailsTable) {

        val hostName = AppPreference.getStringPreference(activity,AppPreference.device_name)
        val strUserCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val strWarehouseCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Each value passes through quoteValue so an apostrophe cannot end its quoted slot, e.g.
        // O'Neil is sent as O''Neil; View is always '1'.
        val mURL = AppConstants.getCanenterSurvey+"@hostname='"+quoteValue(hostName)+"',"+"@ObjType='"+quoteValue(AppConstants.objScenariosMain.objType)+"', @UserCode='"+quoteValue(strUserCode)+"',@DocNum='"+quoteValue(objSurveys.docNum)+"',@View='1',@Scenario='"+quoteValue(AppConstants.scenario)+"' "
        AppConstants.logE("CANENTERServey Request => ", "URL => " + mURL)
        API.getAPI(activity).getCanterSurveys(AppConstants.appDatabase,mURL)
            .enqueue(object : Callback<beanCenterSurvey> {
                override fun onResponse(call: Call<beanCenterSurvey>, response: Response<beanCenterSurvey>) {
                    AppConstants.logD("CANENTERServey Response", "" + response.body())
                    // A missing body plays the "EX" sound, shows a toast and stops before any
                    // field is read.
                    val objCenterSurvey = response.body() ?: run {
                        AppConstants.soundGlobleFuncation(activity, "EX")
                        AppConstants.toastMessage(activity, "Problem executing CANENTERServey")
                        return
                    }
                    val objStatus = objCenterSurvey.status
                    val arrRows = objCenterSurvey.table
                    var strError: String = ""
                    var strConfirmation: String = ""
                    // With rows, the error and confirmation come from the first row only; with no
                    // rows, the status message is treated as the error.
                    if (arrRows.size > 0){
                        strError = arrRows[0].errorMessage
                        if (arrRows[0].confirmation!= null)
                            strConfirmation = arrRows[0].confirmation
                    }else{
                        strError = objStatus.message
                    }
                    val intCount: Int = objStatus.count
                    // An error takes priority over a confirmation; when both are empty the
                    // line-entry step runs at once.
                    if (strError.isNotEmpty()) {
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.alertDialog(activity, strError,true, false)
                    } else if (strConfirmation.isNotEmpty()) {
                        val dialog = Dialog(activity)
                        dialog.setCancelable(true)
                        dialog.setContentView(R.layout.dialog_comman_layout)
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
                        val lp: WindowManager.LayoutParams = activity.window.attributes
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        activity.window.attributes = lp
                        val tvTitle = dialog.findViewById<TextView>(R.id.textTitle)
                        val buttonCancel = dialog.findViewById<Button>(R.id.buttonCancel)
                        buttonCancel.text = "NO"
                        val buttonOk = dialog.findViewById<Button>(R.id.buttonOk)
                        buttonOk.text = "YES"
                        tvTitle.visibility = View.VISIBLE
                        tvTitle.text = strConfirmation
                        buttonCancel.setOnClickListener {
                                dialog.dismiss()
                        }
                        // Only YES goes on to line entry; NO or cancelling just closes the dialog.
                        buttonOk.setOnClickListener {
                            dialog.dismiss()
                            enterSurveysLine(objSurveys)
                        }
                        dialog.show()

                    } else{
                        enterSurveysLine(objSurveys)
                    }
                }

                // Network or parsing failures play the "EX" sound and toast the throwable's
                // message.
                override fun onFailure(call: Call<beanCenterSurvey>, t: Throwable) {
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    AppConstants.toastMessage(activity, t.localizedMessage)
                }
            })
    }

    private fun quoteValue(value: Any?): String {
        // A null value becomes the text "null" through Any?.toString before quoting.
        return value.toString().replace("'", "''")
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objSurveys = arrSurveysDetails[position]
        // Holders are recycled, so old child views are removed before the builder adds this row's
        // views.
        holder.relativeItemView.removeAllViews()
        cellBuilder(holder.relativeItemView,objSurveys)
        // A tap sets selectedIndex; tapping the row already recorded as previous resets previous
        // to -1, otherwise previous becomes this position, and the whole list is rebound either
        // way.
        holder.relativeItemView.setOnClickListener {
            AppConstants.selectedIndex=position
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex){
                AppConstants.selectedPreviousIndex = -1
                notifyDataSetChanged()
            }else{
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
            }
        }
        //Select the first item by default
        if (position==0 && AppConstants.selectedIndex==-1){
            // Only the first bind of position 0 while nothing is selected lands here, and it is
            // the only place clickListener is invoked.
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener(objSurveys)
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }

        // Runs on every bind so recycled rows lose a stale highlight: only the row at
        // selectedIndex is grey.
        if (AppConstants.selectedIndex==position){
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }else{
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater  = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_surveys_details, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Uses the list set through setData.
        return arrSurveysDetails.size
    }
}

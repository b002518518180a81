/*
 * Shows action titles as rows and decides what a tap does from the action's type. CONTROLLER, any
 * type starting with GROUP, SQL/empty/SIMPLE and PROCESS/CLOSESURVEY/CLEARSURVEY are handled, and
 * any other type only shows a toast. In the non-group branches a non-empty Message shows an alert
 * and stops. Otherwise a non-empty confirmation builds a stored-procedure call string and opens a
 * yes/no dialog, and failing that the sheet is dismissed and AppConstants.actionHubPerform runs
 * with no answer. One of the two setData overloads must run before binding.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.R
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

class ActionsAdapter : RecyclerView.Adapter<ActionsAdapter.MyViewHolder>() {

    private lateinit var activity: Activity
    private lateinit var arrActionList: ArrayList<beanActionTable>
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var dialogBottomSheetDialog: BottomSheetDialog
    /**
     * Both setData overloads replace this with a new empty list.
     */
    var arrActionAnswers: ArrayList<actionsAnswersTable> = arrayListOf()
    private var PICK_FILE_REQUEST_CODE = 1001
    private lateinit var resultListener: OnActivityResultListener

    class MyViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        var txtActionName: TextView = itemView.findViewById(R.id.txtActionName)
        var relativeAction: RelativeLayout = itemView.findViewById(R.id.relativeAction)
    }

    /**
     * Only this overload sets resultListener. A CONTROLLER row with action ATTACHMENTAUTO and an
     * empty Message and confirmation reaches resultListener, which throws if it was never set.
     */
    fun setData(
        mActivity: Activity,
        marrActionList: ArrayList<beanActionTable>,
        relativeProgress: RelativeLayout,
        dialogBottomSheetDialog: BottomSheetDialog,
        resultListener: OnActivityResultListener
    ) {
        this.activity = mActivity
        this.arrActionList = marrActionList
        this.relativeProgress = relativeProgress
        this.dialogBottomSheetDialog = dialogBottomSheetDialog
        this.arrActionAnswers = arrayListOf()
        this.resultListener = resultListener
    }

    /**
     * This overload leaves resultListener as it was, so it is still uninitialized unless the other
     * overload ran earlier.
     */
    fun setData(
        mActivity: Activity,
        marrActionList: ArrayList<beanActionTable>,
        relativeProgress: RelativeLayout,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        this.activity = mActivity
        this.arrActionList = marrActionList
        this.relativeProgress = relativeProgress
        this.dialogBottomSheetDialog = dialogBottomSheetDialog
        this.arrActionAnswers = arrayListOf()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_action_bottomsheet, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj = arrActionList[position]

        holder.txtActionName.text = obj.title

        holder.relativeAction.setOnClickListener {

            // Preferences are read on every tap, so the call string uses the device and user
            // values current at tap time.
            val deviceName = AppPreference.getStringPreference(activity,AppPreference.device_name)
            val userCode = AppPreference.getStringPreference(activity,AppPreference.user_code)
            val warehouseCode = AppPreference.getStringPreference(activity,AppPreference.whs_code_warehouse)
            // Both values are blanked before any branch runs, so an answer or parameter from an
            // earlier action is not left in place for this one.
            AppPreference.setStringPreference(activity,AppPreference.user_answer_value, "")
            AppPreference.setStringPreference(activity,AppPreference.user_param_value, "")

            // Checks run in a fixed order: Message wins over confirmation, and confirmation wins
            // over the ATTACHMENTAUTO check.
            if (obj.type == "CONTROLLER"){

                if (obj.Message.isNotEmpty()) {
                    AppConstants.alertDialog(activity, obj.Message, false, false)
                }else if (obj.confirmation.isNotEmpty()) {
                    // Example: with action "X", device "Dev's", user "U1", this gives
                    // commonGetActions + "X @Hostname='Dev''s', @UserCode='U1', @Param='',
                    // @Type='CONTROLLER', @Variable='',@Answer='' ". The action is appended
                    // without passing through sqlText.
                    var strSql: String =
                        AppConstants.commonGetActions + obj.action + " @Hostname='" + sqlText(deviceName) + "'," +
                                " @UserCode='" + sqlText(userCode) + "', @Param=''," + " @Type='" + sqlText(obj.type) + "'," + " @Variable=''" + "," + "@Answer='' "
                    AppConstants.alertYesNoDialog(activity, obj, strSql, relativeProgress, dialogBottomSheetDialog)
                }else if (obj.action == "ATTACHMENTAUTO") {
                    // The sheet is closed before the file picker starts, and no actionHubPerform
                    // call is made on this path.
                    dialogBottomSheetDialog.dismiss()
                    resultListener.startFilePicker()
                }else{
                    dialogBottomSheetDialog.dismiss()
                    AppConstants.actionHubPerform(activity, relativeProgress, obj, null, dialogBottomSheetDialog)
                }

            } else if (obj.type.startsWith("GROUP")) {
                AppConstants.CurrentActionGroup = obj.type
                AppConstants.applyActionGroupFilter()
            } else if (obj.type == "SQL" || obj.type == "" || obj.type == "SIMPLE") {

                if (obj.Message.isNotEmpty()) {
                    AppConstants.alertDialog(activity, obj.Message, false, false)
                }else if (obj.confirmation.isNotEmpty()) {
                    var strSql: String =
                        AppConstants.commonGetActions + obj.action + " @Hostname='" + sqlText(deviceName) + "'," +
                                " @UserCode='" + sqlText(userCode) + "', @Param=''," + " @Type='" + sqlText(obj.type) + "'," + " @Variable=''" + "," + "@Answer='' "
                    AppConstants.alertYesNoDialog(activity, obj, strSql, relativeProgress, dialogBottomSheetDialog)
                }else{
                    dialogBottomSheetDialog.dismiss()
                    AppConstants.actionHubPerform(activity, relativeProgress, obj, null, dialogBottomSheetDialog)
                }


            } else if (obj.type == "PROCESS" || obj.type == "CLOSESURVEY" || obj.type == "CLEARSURVEY") {

                if (obj.Message.isNotEmpty()) {
                    AppConstants.alertDialog(activity, obj.Message, false, false)
                }else if (obj.confirmation.isNotEmpty()) {
                    var strSql: String =
                        AppConstants.commonGetActions + obj.action + " @Hostname='" + sqlText(deviceName) + "'," +
                                " @UserCode='" + sqlText(userCode) + "', @Param=''," + " @Type='" + sqlText(obj.type) + "'," + " @Variable=''" + "," + "@Answer='' "
                    AppConstants.alertYesNoDialog(activity, obj, strSql, relativeProgress, dialogBottomSheetDialog)
                }else{
                    dialogBottomSheetDialog.dismiss()
                    AppConstants.actionHubPerform(activity, relativeProgress, obj, null, dialogBottomSheetDialog)

                }

            } else {
                // Unknown types leave the sheet open and change nothing except the two cleared
                // preferences.
                AppConstants.toastMessage(activity, "Action not supported.")
            }
        }

    }

    override fun getItemCount(): Int {
        return arrActionList.size
    }

    /**
     * Doubles each single quote so the value stays inside its quoted literal, e.g. O'Neil becomes
     * O''Neil. A null value becomes the text "null" through Any?.toString().
     */
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

}

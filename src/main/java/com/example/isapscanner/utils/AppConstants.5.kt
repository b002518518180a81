package com.example.isapscanner.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.google.android.material.bottomsheet.BottomSheetDialog

// This part of the AppConstants object holds the dialog builders, the calculate-value
// request and the camera permission check.
// Members used here that are declared in other parts:
//   private constructor AppConstants()
//   val objType: String
//   val objScenariosMain: beanScenarios
//   var activityMain: Activity
//   var relativeProgressMain: RelativeLayout
//   var dialogEditText: EditText
//   var dialogButtonOK: Button
//   fun logD(tag: String, message: String)
//   fun actionHubPerform(activity: Activity, relativeProgress: RelativeLayout, objActionTable: beanActionTable, objActionAnswer: actionsAnswersTable?, dialogBottomSheetDialog: BottomSheetDialog)
//   fun refreshUI(activity: Activity, soundName: String, message: String, action: String, filter: String, scan: String, rebuildMeta11: String, quantity: String)
object AppConstants {
    private var isDialogOnScreen = false

    private var appDatabase = ""
    private var commandtCalculateValue = "exec _YPR_AS_CALCULATEVALUE_"
    private var LocCode = ""
    private var DocNum = "-1"
    private var LineNum = "-1"
    private var selecatedFotterView = "-1"
    private var Scenario = ""

    fun alertMessageDialog(activity: Activity, objMessages: beanMessagesTable?, isCancelV: Boolean) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val textPasswordSent = dialog.findViewById<View>(R.id.textTitle) as TextView
        val textMessage = dialog.findViewById<View>(R.id.textMessage) as TextView
        val buttonCancel =
            dialog.findViewById<View>(R.id.buttonCancel) as Button
        val buttonOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        buttonCancel.visibility = View.GONE
        textMessage.visibility = View.VISIBLE
        if (isCancelV) {
            textPasswordSent.text = objMessages?.message
            textMessage.visibility = View.GONE
        } else {
            textPasswordSent.text = objMessages?.sender
            textMessage.text = objMessages?.message

            if (objMessages?.confirmationRequired != "") {
                buttonCancel.visibility = View.VISIBLE
                buttonCancel.text = "NO"
                buttonOK.text = "YES"
            }
        }
        buttonCancel.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null) {
                getConformationMessage(activity, objMessages?.id.toString(), "NO")
            }
            dialog.dismiss()
        }
        buttonOK.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null) {
                getConformationMessage(activity, objMessages?.id.toString(), "YES")
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    fun alertYesNoDialog(
        activity: Activity,
        objActionTable: beanActionTable,
        baseActionURL: String,
        relativeProgress: RelativeLayout,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        activityMain = activity
        relativeProgressMain = relativeProgress
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val txtTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val btnCancel = dialog.findViewById<View>(R.id.buttonCancel) as Button
        btnCancel.text = "NO"
        val btnOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        btnOK.text = "YES"
        txtTitle.visibility = View.VISIBLE
        txtTitle.text = objActionTable.confirmation
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOK.setOnClickListener {
            dialog.dismiss()
            actionHubPerform(
                activity,
                relativeProgress,
                objActionTable,
                null,
                dialogBottomSheetDialog
            )
        }
        dialog.show()
    }

    fun alertDialogWithParameter(
        activity: Activity,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_printlabel)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val txtTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val btnCancel = dialog.findViewById<View>(R.id.buttonCancel) as Button
        dialogEditText = dialog.findViewById<View>(R.id.edtParameter) as EditText
        dialogButtonOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        isDialogOnScreen = true
        txtTitle.text = objActionTable.parameter
        dialogEditText.setText(objActionTable.paramValue)
        dialogButtonOK.setOnClickListener {
            isDialogOnScreen = false
            dialog.dismiss()
            AppPreference.setStringPreference(
                activity,
                AppPreference.user_param_value,
                dialogEditText.text.toString().trim()
            )
            actionHubPerform(
                activity,
                relativeProgress,
                objActionTable,
                null,
                dialogBottomSheetDialog
            )
        }
        btnCancel.setOnClickListener {
            isDialogOnScreen = false
            dialog.dismiss()
        }
        dialog.show()
    }

    fun alertYesNoDialogConform(activity: Activity, message: String) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val txtTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val btnCancel = dialog.findViewById<View>(R.id.buttonCancel) as Button
        btnCancel.text = "NO"
        val btnOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        btnOK.text = "YES"
        txtTitle.visibility = View.VISIBLE
        txtTitle.text = message
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOK.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    @SuppressLint("SuspiciousIndentation")
    fun calculateValueAPIs(
        activity: Activity,
        activityName: String?,
        scanneValue: String,
        relativeProgressCal: RelativeLayout,
        isZebraScanner: Boolean
    ) {
        val deviceName = sqlText(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val userCode = sqlText(AppPreference.getStringPreference(activity, AppPreference.user_code))
        val whsCode = sqlText(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))
        val SouceURL: String
        val screenScan: String = sqlText(AppConstants.selecatedFotterView)
        // Every value is placed inside quoted SQL literals, so its quotes are doubled
        val serialValue = sqlText(scanneValue)
        val scenarioObjType = sqlText(objScenariosMain.objType)
        val docNum = sqlText(DocNum)
        val lineNum = sqlText(LineNum)
        val locCode = sqlText(LocCode)
        val scenario = sqlText(Scenario)
        var calculateValueCommand = ""
        if (activityName.equals("ProductListActivity", false)) {
            calculateValueCommand = "ITEMSEARCH"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanItemSearch',@Scenario='$scenario', @WhsCode='$whsCode'"""
        } else if (activityName.equals("BusinessPartnerstListActivity", false)) {
            calculateValueCommand = "PARTNERS"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanPARTNERS',@Scenario='$scenario', @WhsCode='$whsCode'"""

        } else if (activityName.equals("LocationActivity", false)) {
            calculateValueCommand = "BIN"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanBIN',@Scenario='$scenario', @WhsCode='$whsCode',@LocCode='$locCode'"""

        } else if (activityName.equals("DocumentActivity", false)) {
            calculateValueCommand = "DOC"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanDoc',@Scenario='$scenario', @WhsCode='$whsCode'"""

        } else if (activityName.equals("DocumentLinesActivity", false)) {
            calculateValueCommand = "ITEMS"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', @Serial='$serialValue',@CartonSerial='scanItem', @ModeBox='0', @WhsCode='$whsCode', @LocCode='$locCode',@Scenario='${scenario}',@View='$screenScan',@Type='(null)', @LineType='(null)'"""

        } else if (activityName.equals("BoxActivity", false)) {
            calculateValueCommand = "BOX"
            SouceURL = if (scanneValue.equals("scanLineUp") || scanneValue.equals("scanLineDown")) {
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', @Serial='',@CartonSerial='$serialValue',@modeSerialNumber=0,@modeBatchNumber=0, @ModeBox='0', @WhsCode='$whsCode', @LocCode='$locCode',@Scenario='${scenario}',@Quantity='1'"""

            } else {
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', @Serial='$serialValue',@CartonSerial='scanSerial',@modeSerialNumber=0,@modeBatchNumber=0, @ModeBox='0', @WhsCode='$whsCode', @LocCode='$locCode',@Scenario='${scenario}',@Quantity='1'"""

            }

        } else {
            SouceURL = ""
        }
        AppConstants.logD("CALCULATEVALUE Request", "URL => $SouceURL")
        activity.runOnUiThread {
            relativeProgressCal.visibility = View.VISIBLE
        }
        API.getAPI(activity).getCalculateValue(appDatabase, SouceURL).enqueue(
            CalculateValueCallback(
                activity,
                scanneValue,
                isZebraScanner,
                calculateValueCommand,
                relativeProgressCal
            )
        )
    }


    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    fun hasPermissions(activity: Activity): Boolean {
        for (permis in Manifest.permission.CAMERA) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }


}

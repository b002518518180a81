package com.example.isapscanner.utils

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.adapters.ActionAnswersAdapter
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.google.android.material.bottomsheet.BottomSheetDialog

object AppConstants {

    /************************************* ACTIONS *****************************************/
    private var appDatabase: String = ""
    internal var ItemCode = ""
    internal var LocCode: String = ""
    internal var DocNum: String = "-1"
    /**
     * The progress view from this sheet becomes relativeProgressMain, so later action requests
     * show progress inside this sheet until another sheet replaces it.
     */
    fun showActionAnswersBottomSheet(objActionTable: beanActionTable, baseURL: String)
    {
        val mView: View =
            (LayoutInflater.from(activityMain)).inflate(R.layout.layout_action_answer_bottomsheet, null, false)
        val dialogActionAnswers = BottomSheetDialog(activityMain, R.style.MyTransparentBottomSheetDialogTheme)

        dialogActionAnswers.setContentView(mView)
        // Back-press cancelling is disabled, while a touch outside still closes the sheet.
        dialogActionAnswers.setCancelable(false)
        dialogActionAnswers.setCanceledOnTouchOutside(true)

        var textAnswerTitle: TextView = mView.findViewById(R.id.textAnswerTitle)
        var recyclerActionAnswer: RecyclerView = mView.findViewById(R.id.recyclerActionAnswer)
        var relativeProgress: RelativeLayout = mView.findViewById(R.id.relativeProgress)
        var relativeClose: RelativeLayout = mView.findViewById(R.id.relativeClose)

        textAnswerTitle.setText(objActionTable.getAnswer())
        recyclerActionAnswer.setHasFixedSize(true)

        recyclerActionAnswer.setNestedScrollingEnabled(false)
        var mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activityMain, LinearLayoutManager.VERTICAL, false)
        recyclerActionAnswer.setLayoutManager(mLayoutManager)

        // The list starts empty. ActionAnswerCallback receives the same list and adapter and fills
        // them when the response arrives.
        var arrActionAnswers = ArrayList<actionsAnswersTable>()
        var adapterActionAnswers: ActionAnswersAdapter

        adapterActionAnswers = ActionAnswersAdapter()
        // dialogActionAnswers is passed twice, in two parameter positions.
        adapterActionAnswers.setData(activityMain,arrActionAnswers, dialogActionAnswers,relativeProgress, objActionTable, dialogActionAnswers)
        recyclerActionAnswer.setAdapter(adapterActionAnswers)

         relativeProgressMain = relativeProgress;
        // The request is sent before show(), so the progress view is already visible when the
        // sheet opens.
        actionAnswer(arrActionAnswers, adapterActionAnswers, recyclerActionAnswer,baseURL)

        dialogActionAnswers.show()

        relativeClose.setOnClickListener(View.OnClickListener {

            dialogActionAnswers.dismiss()

        })
    }

    /**
     * relativeProgressMain must have been assigned before this is called, as
     * showActionAnswersBottomSheet does. Otherwise the visibility change fails.
     */
    fun actionAnswer(arrActionAnswers: ArrayList<actionsAnswersTable>, adapterActionAnswers: ActionAnswersAdapter, recyclerActionAnswer: RecyclerView, baseActionURL: String) {
        logD("ACTION Request", "URL => " + baseActionURL)
        relativeProgressMain.visibility = View.VISIBLE

        var call = API.getAPI(activityMain).getActionAnswersList(appDatabase,baseActionURL)
        call.enqueue(ActionAnswerCallback(recyclerActionAnswer, arrActionAnswers, adapterActionAnswers))


    }

    /**
     * Dispatches on the exact, case-sensitive action string. Unmatched or empty-branch actions do
     * nothing, and only the browser branches set a toast message.
     */
    fun controllerActionExecuteWithInfoDialog(activity: Activity, objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog, relativeProgress: RelativeLayout)
    {
        var toastMsg = ""
        var action = objActionTable.getAction()

        logD("ACTION => ", "CONTROLLER => " + action)
        if (objActionTable.getAction() == "ITEM")
        {
            AppPreference.setStringPreference(activity, AppPreference.whs_code_warehouse, objScenariosMain.whsCode)
            ProductListActivity.objScenarios = objScenariosMain
            activity.startActivity(Intent(activity, ProductListActivity::class.java))
        }
        else if (objActionTable.getAction() == "LOCATION")
        {
        }
        else if (objActionTable.getAction() == "PARTNER")
        {
        }
        else if (objActionTable.getAction() == "WAREHOUSES")
        {
        }
        else if (objActionTable.getAction() == "UPDATES")
        {
        }
        else if (objActionTable.getAction() == "DOWNLOAD")
        {
        }
        else if (objActionTable.getAction() == "SAFARI")
        {
            // SAFARI reads its URL from getVariable(), while BROWSER and WEB read getAddress(). An
            // empty value shows a toast instead of opening anything.
            if (objActionTable.getVariable().length > 0)
            {
                var urlString: String = objActionTable.getVariable()
                if (!urlString.startsWith("http")) {
                    // Prefix a scheme when the address has none.
                    urlString = "https://$urlString"
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                // NEW_TASK lets the browser start even when the passed context has no task of its
                // own.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(browserIntent)
            }
            else
            {
                toastMsg = "No address specified for BROWSER action"
            }
        }
        else if (objActionTable.getAction() == "BROWSER" || objActionTable.getAction() == "WEB")
        {
            if (objActionTable.getAddress().length > 0)
            {
                var urlString: String = objActionTable.getAddress()
                if (!urlString.startsWith("http")) {
                    // Prefix a scheme when the address has none.
                    urlString = "https://$urlString"
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(browserIntent)
            }
            else
            {
                toastMsg = "No address specified for BROWSER action"
            }
        }
        else if (objActionTable.getAction() == "SETTINGS" || objActionTable.getAction() == "TOKEN")
        {
        }
        else if (objActionTable.getAction() == "INFO")
        {
            // Only the exact title "Preview" opens the viewer. Other INFO titles do nothing.
            if (objActionTable.getTitle() == "Preview")
            {
                WebviewActivity.uploadPDF = false
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }
        }
        else if (objActionTable.getAction() == "INFOUPLOAD") {
            // Same viewer as "Preview", but with uploadPDF set to true. Both static fields are set
            // before startActivity so the new activity can read them.
            if (objActionTable.getTitle() == "Upload Survey") {
                WebviewActivity.uploadPDF = true
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }
            }
        else if (objActionTable.getAction() == "CHAT")
        {
        }
        else if (objActionTable.getAction() == "REFRESH")
        {
        }
        else if (objActionTable.getAction() == "BATTERY")
        {

        }
        else if (objActionTable.getAction() == "TIMESHEET")
        {


        }
        else if (objActionTable.getAction() == "ATTACHMENTAUTO")
        {

        }
        else if (objActionTable.getAction() == "CLEARCACHE")
        {

        }
        else if (objActionTable.getAction() == "N8N")
       {
            var actionCode = ""

            // Only LINE-kind actions send a code, chosen by the current controllerName. Document
            // and Lines screens both use DocNum, which defaults to "-1". Other kinds, or other
            // screens, send an empty code.
            if (objActionTable.getKind() == "LINE") {

                actionCode = if (controllerName == "ProductListActivity")
                    ItemCode
                else if (controllerName == "LocationActivity") {
                    LocCode
                } else if (controllerName == "DocumentActivity") {
                    DocNum
                } else if (controllerName == "LinesActivity") {
                    DocNum
                } else {
                    ""
                }
            }

            actionN8NPerform(activity,actionCode,relativeProgress,objActionTable,dialogBottomSheetDialog);

       }

        // Only a non-empty message is shown, so successful branches stay silent.
        if (toastMsg.length > 0) {
            toastMessage(activity, toastMsg)
        }
    }

    /**
     * The same sub-action endpoint is used by this method, executeCanClose and
     * launchExecutorWithInfoDialog. They differ only in which callback handles the reply.
     */
    fun simpleActionExecuteWithInfoDialog(baseActionURL: String, action: String, actionTitle: String)
    {

        logD("ACTION => ", "URL => " + baseActionURL)
        relativeProgressMain.visibility = View.VISIBLE

        val call = API.getAPI(activityMain)
            .getSubActionList(appDatabase, baseActionURL)
        call.enqueue(SubActionCallback(action))
    }

fun executeCanClose(baseActionURL: String, action: String, actionType: String)
{
    logE("ACTION => ", "URL => " + baseActionURL)
    relativeProgressMain.visibility = View.VISIBLE

    val call = API.getAPI(activityMain)
        .getSubActionList(appDatabase, baseActionURL)
    call.enqueue(CanCloseCallback(actionType, action))
}

//Executor

fun launchExecutorWithInfoDialog( baseActionURL: String, action: String, actionType: String)
{
    logD("EXECUTOR => ", "URL => " + baseActionURL)
    relativeProgressMain.visibility = View.VISIBLE

    val call = API.getAPI(activityMain)
        .getSubActionList(appDatabase, baseActionURL)
    call.enqueue(ExecutorCallback(action, actionType))
}

    fun TimerDialogMessage(baseURL: String, action: String, actionType: String, current_step: String) {
        val dialog = Dialog(activityMain)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_timer_message)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        // This widens the host activity's window, not the dialog's window, and the change remains
        // after the dialog closes.
        val lp = activityMain.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        activityMain.window.attributes = lp
        val textTimerMessage = dialog.findViewById<View>(R.id.textTitle) as TextView

        var i=1
        // The tick interval is current_step seconds and the total duration is Long.MAX_VALUE, so
        // onFinish is effectively never reached; every stop goes through dismiss plus tLogStatus
        // inside onTick. A non-numeric current_step throws NumberFormatException here, before the
        // dialog is shown.
        tlogTimer = object : CountDownTimer(Long.MAX_VALUE, (current_step.toLong() * 1000)) {
            override fun onTick(millisUntilFinished: Long) {

                // The "Auto-close" label shows when the counter equals current_step, or at the
                // sixth tick for ISCAN action types.
                if (i.toString() == current_step || i == 6 && actionType.contains("ISCAN")) {
                    val message: String? = "$i Auto-close ISCAN10"
                    textTimerMessage.text = message
                }

                // countSteps is shared state outside this timer, so a match here can depend on
                // earlier runs. After it fires, countSteps takes the local counter and is raised
                // by one while below 5. The timer itself is not cancelled by this branch.
                if (countSteps == current_step.toInt()) {
                    dialog.dismiss()
                    tLogStatus(baseURL, action, actionType, dialog)
                    countSteps = i
                    if (countSteps < 5) {
                        countSteps += 1
                    }
                } else {
                    // For ISCAN action types the sixth tick closes the dialog, requests the log
                    // status and resets the counter to 1, so the cycle repeats every six ticks for
                    // as long as the timer runs.
                    if (i == 6 && actionType.contains("ISCAN")) {
                        dialog.dismiss()
                        tLogStatus(baseURL, action, actionType, dialog)
                        i=1
                    } else {
                        // The counter is raised before the label is set, so the first label shown
                        // is "Executing #2".
                        ++i
                        val message: String? = "Executing #$i"
                        textTimerMessage.text = message
                        if (actionType.contains("ISCAN")) {
                            // Each non-closing ISCAN tick writes "0" to the stored logID
                            // preference.
                            AppPreference.setStringPreference(activityMain, AppPreference.logID, "0")
                        }
                    }
                }
            }

            override fun onFinish() {
                dialog.dismiss()
                tLogStatus(baseURL, action, actionType, dialog)
            }
        }.start()
        dialog.show()
    }

    /**
     * Writing "0" to the timer_active preference happens before the request is sent, so it is
     * written even if the request fails. The timer dialog is handed to the callback.
     */
    fun tLogStatus(baseActionURL: String, action: String, actionType: String, timerDialog: Dialog) {
        logE("ACTION => ", "URL => " + baseActionURL)
        relativeProgressMain.visibility = View.VISIBLE
        AppPreference.setStringPreference(activityMain, AppPreference.timer_active, "0")
        val call = API.getAPI(activityMain).getLogStatus(appDatabase, baseActionURL)
        call.enqueue(LogStatusCallback(timerDialog,action, actionType))
    }

    /**
     * When isError is true, the title is replaced by the message in red, so the passed title is
     * not shown.
     */
    fun alertTitleDialog(activity: Activity, title: String, message: String, isError: Boolean, isCancelV: Boolean) {

        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)

        val lp = activity.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = lp

        val textTitle = dialog.findViewById(R.id.textTitle) as TextView
        val textMessage = dialog.findViewById(R.id.textMessage) as TextView
        val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
        val buttonOk = dialog.findViewById(R.id.buttonOk) as Button

        textMessage.visibility = View.VISIBLE
        textTitle.text = title
        textMessage.text = message

        if (isCancelV) {
            buttonCancel.visibility=View.VISIBLE
        } else {
            buttonCancel.visibility = View.GONE
        }

        buttonCancel.setOnClickListener{
            dialog.dismiss()
        }

        buttonOk.setOnClickListener{
            dialog.dismiss()
        }

        if (isError)
        {
            textTitle.text = message
            textTitle.setTextColor(Color.RED)
            textTitle.visibility = View.VISIBLE
        }

        dialog.show()
    }

    fun alertDialog(activity: Activity, message: String, isError: Boolean, isCancelV: Boolean) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val lp = activity.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = lp
        val textTitle = dialog.findViewById(R.id.textTitle) as TextView
        val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
        val buttonOk = dialog.findViewById(R.id.buttonOk) as Button
        textTitle.text = message
        if (isCancelV) {
            buttonCancel.visibility=View.VISIBLE
        } else {
            buttonCancel.visibility = View.GONE
        }
        buttonCancel.setOnClickListener{

            dialog.dismiss()
        }
        buttonOk.setOnClickListener{
            // The comparison is exact, including the trailing space in "Survey Cleared ". Either
            // message closes the calling activity on OK. Only the cleared case removes survey
            // photos first.
            if (message == "Survey Closed" || message == "Survey Cleared ")
            {

                if (message == "Survey Cleared ") {
                    FileUtils.clearSurveyPhotos(activity)
                }
                activity.finish()
            }
           dialog.dismiss()
        }
        if (isError) {
            textTitle.text = message
            textTitle.setTextColor(Color.RED)
            textTitle.visibility = View.VISIBLE
        }
        dialog.show()
    }

}

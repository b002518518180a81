package com.example.isapscanner.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.google.android.material.bottomsheet.BottomSheetDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AppConstants {

    var appDatabase: String = ""

    var Scenario: String = ""
    var ItemCode: String = ""
    var LocCode: String = ""
    var CardCode: String = ""
    var DocNum: String = "-1"
    var LineNum: String = "-1"
    var Carton: String = "-1"
    var selecatedFotterView: String = "-1"

    var ObjType: String = "-1"
    var EndMessage: String = ""


    fun showDynamicActionBottomSheet(
        activity: Activity,
        Action: String,
        controller: String,
        isLongClick: Boolean,
        baseURLGloble: String
    ){

        val dialogView: View = LayoutInflater.from(activity)
            .inflate(R.layout.layout_action_bottomsheet, null, false)
        val dialogBottomSheetDialog =
            BottomSheetDialog(activity, R.style.MyTransparentBottomSheetDialogTheme)
        dialogBottomSheetDialog.setContentView(dialogView)
        dialogBottomSheetDialog.setCancelable(false)
        dialogBottomSheetDialog.setCanceledOnTouchOutside(true)

        val recyclerViewAction: RecyclerView = dialogView.findViewById(R.id.recyclerViewAction)
        val relativeProgress: RelativeLayout = dialogView.findViewById(R.id.relativeProgress)
        val relativeClose: RelativeLayout = dialogView.findViewById(R.id.relativeClose)

        val arrActions: ArrayList<beanActionTable> =  ArrayList()
        val adapterActions = ActionsAdapter()
        adapterActions.setData(activity, arrActions, relativeProgress, dialogBottomSheetDialog)

        recyclerViewAction.setHasFixedSize(true)
        recyclerViewAction.isNestedScrollingEnabled = false
        recyclerViewAction.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerViewAction.adapter = adapterActions

        activityMain = activity
        relativeProgressMain = relativeProgress
        controllerName = controller
        this.isLongClick = isLongClick
        CurrentActionGroup = ""
        getActionHub(arrActions, adapterActions, recyclerViewAction, Action, baseURLGloble, relativeProgress)

        dialogBottomSheetDialog.show()

        relativeClose.setOnClickListener(
            View.OnClickListener {
                dialogBottomSheetDialog.dismiss()

            })

    }

    fun applyActionGroupFilter() {
        currentArrActions.clear()
        for (objAction in allFetchedActions) {
            val kind = objAction.kind ?: ""
            if (CurrentActionGroup.isEmpty()) {
                if (!kind.startsWith("GROUP")) {
                    currentArrActions.add(objAction)
                }
            } else {
                if (kind == CurrentActionGroup) {
                    currentArrActions.add(objAction)
                }
            }
        }
        currentAdapterActions.notifyDataSetChanged()
    }

    // Builds the action list command for the current screen and loads the result into the list
    private fun getActionHub(
        arrActions: ArrayList<beanActionTable>,
        adapterActions: ActionsAdapter,
        recyclerViewAction: RecyclerView,
        action: String,
        baseURLGloble: String,
        relativeProgress: RelativeLayout
    ) {
        val deviceName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse)

        val selecatedFotterView = AppConstants.selecatedFotterView
        val URL: String

        if (controllerName == "LoginActivity") {

            URL = commonGetListOfActions + action +
                    " @hostName='" + deviceName + "'," +
                    "@userCode=''"

        } else if (controllerName == "ScenariosActivity") {

            URL = commonGetListOfActions + action +
                    " @hostName='" + deviceName + "'," +
                    "@userCode='" + userCode + "'"

        } else if (controllerName == "ProductListActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            }

        } else if (controllerName == "BusinessPartnerstListActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='-1'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CardCode='" + CardCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='-1'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CardCode=''"
            }

        } else if (controllerName == "LocationActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@LocCode='" + LocCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum=" + DocNum + "," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@LocCode='" + LocCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            }

        } else if (controllerName == "DocumentActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum=" + DocNum + "," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'"
            }

        } else if (controllerName == "DocumentLinesActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            }

        } else if (controllerName == "BoxActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "', " +
                        "@LineNum='" + LineNum + "'," +
                        "@ModeBox='0'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CartonId=" + Carton + " "
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "', " +
                        "@LineNum='" + LineNum + "'," +
                        "@ModeBox='0'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CartonId=" + Carton + " "
            }

        } else if (controllerName == "SurveysActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            }

        } else if (controllerName == "SurveysDetailsActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            }

        } else {

            URL = baseURLGloble

        }

        relativeProgress.visibility = View.VISIBLE
        recyclerViewAction.visibility = View.GONE

        logD("GETACTIONS Request", "URL => " + URL)

        API.getAPI(activityMain).getActionList(appDatabase, URL)
            .enqueue(object : Callback<beanActions> {
                override fun onResponse(call: Call<beanActions>, response: Response<beanActions>) {
                    relativeProgress.visibility = View.GONE
                    recyclerViewAction.visibility = View.VISIBLE

                    logD("GETACTIONS Response", action + " => " + response.body())

                    allFetchedActions.clear()
                    response.body()?.table?.let { allFetchedActions.addAll(it) }

                    arrActions.clear()
                    arrActions.addAll(allFetchedActions)
                    adapterActions.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<beanActions>, t: Throwable) {
                    relativeProgress.visibility = View.GONE
                    recyclerViewAction.visibility = View.VISIBLE
                }
            })
    }

    fun actionHubPerform(
        activity: Activity,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        objActionAnswer: actionsAnswersTable?,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        activityMain = activity
        relativeProgressMain = relativeProgress

        val deviceName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse)

        val userAnswer = AppPreference.getStringPreference(activity, AppPreference.user_answer_value)
        val userParam = AppPreference.getStringPreference(activity, AppPreference.user_param_value)

        var isStart = false
        var URL = ""

        val objType = AppConstants.ObjType
        val Scenario = AppConstants.Scenario

        //START CHECKING USER PARAM AND ANSWER
        val LineNum = AppConstants.LineNum

        if(objActionTable.answer != null && objActionTable.answer!!.isNotEmpty() && userAnswer == ""){
                URL =   commandGetAnsewers +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objType + "'," +
                        "@DocNum=" + DocNum + "," +
                        "@LineNum='" + LineNum + "'," +
                        "@Scenario='" + Scenario + "', " +
                        "@ItemCode='" + ItemCode + "', " +
                        "@WhsCode='" + whsCode + "', " +
                        "@Variable='" + objActionTable.variable + "'"

                dialogBottomSheetDialog.dismiss()
            showActionAnswersBottomSheet(objActionTable, URL)

        }else if(objActionTable.parameter != null && objActionTable.parameter!!.isNotEmpty() && userParam == ""){
            alertDialogWithParameter(activity, relativeProgress, objActionTable, dialogBottomSheetDialog)

        }else{
            isStart = true
        }

        if(isStart){
            dialogBottomSheetDialog.dismiss()

            if (objActionTable.type.equals("CONTROLLER")) {

                controllerActionExecuteWithInfoDialog(
                    activity,
                    objActionTable,
                    dialogBottomSheetDialog,
                    relativeProgress
                )

            } else if (objActionTable.type.equals("PROCESS")) {

                URL = commandCanClose +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objType + "'," +
                        "@userCode='" + userCode + "'," +
                        "@DocNum='" + DocNum + "'," +
                        "@LineNum='" + LineNum + "'," +
                        "@View='0'," +
                        "@Scenario='" + Scenario + "', " +
                        "@Answer='', " +
                        "@WhsCode='" + whsCode + "', " +
                        "@Type='" + objActionTable.type + "'"

                AppPreference.setStringPreference(
                    AppConstants.activityMain,
                    AppPreference.current_step,
                    "0"
                )
                EndMessage = ""

                executeCanClose(URL, objActionTable.action, objActionTable.type)

            } else if (objActionTable.type.equals("CLOSESURVEY") || objActionTable.type.equals("CLEARSURVEY")) {

                URL = commonGetActions + objActionTable.action +
                        " @Hostname='" + deviceName + "', " +
                        "@UserCode='" + userCode + "', " +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "' ," +
                        "@LineNum=-1 , " +
                        "@Param='', " +
                        "@LocCode='',@WhsCode='', " +
                        "@Scenario='" + Scenario + "', " +
                        "@Answer='', " +
                        "@Variable='', " +
                        "@Type='" + objActionTable.type + "', " +
                        "@LineType='(null)', " +
                        "@View='0'"

                EndMessage = ""
                executeCanClose(URL, objActionTable.action, objActionTable.type)

            } else {

                if (controllerName == "ProductListActivity") {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "'," +
                            "@ObjType='" + objType + "'," +
                            "@DocNum=" + DocNum + "," +
                            "@LocCode='" + LocCode + "'," +
                            "@ItemCode='" + ItemCode + "'," +
                            "@WhsCode='" + whsCode + "'," +
                            "@Variable='" + objActionTable.variable + "'," +
                            "@Answer='" + userAnswer + "'," +
                            "@Param='" + userParam + "'," +
                            "@Scenario='" + Scenario + "' "

                } else if (controllerName == "DocumentActivity") {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "'," +
                            "@ObjType='" + objType + "'," +
                            "@DocNum=" + DocNum + "," +
                            "@WhsCode='" + whsCode + "'," +
                            "@Variable='" + objActionTable.variable + "'," +
                            "@Answer='" + userAnswer + "'," +
                            "@Param='" + userParam + "'," +
                            "@Scenario='" + Scenario + "' "

                } else if (controllerName == "SurveysActivity") {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "',@ObjType='" + objType + "',@DocNum=" + DocNum + ", @Param='" + userParam + "'," +
                            "@WhsCode='" + whsCode + "', " +
                            "@Destination=''," +
                            "@Variable='" + objActionTable.variable + "', " +
                            "@Source='', " +
                            "@Scenario='" + Scenario + "'," +
                            "@Answer='" + userAnswer + "'"

                } else {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "'," +
                            "@ObjType='" + objType + "'," +
                            "@DocNum=" + DocNum + "," +
                            "@LocCode='" + LocCode + "'," +
                            "@WhsCode='" + whsCode + "'," +
                            "@Variable='" + objActionTable.variable + "'," +
                            "@Answer='" + userAnswer + "'," +
                            "@Param='" + userParam + "'," +
                            "@Scenario='" + Scenario + "'," +
                            "@LineNum='" + LineNum + "'," +
                            "@CartonId=" + Carton + " "
                }

                simpleActionExecuteWithInfoDialog(URL, objActionTable.action, objActionTable.title)

            }
        }
    }

    private var commonGetListOfActions: String = "exec _YPR_AS_GETACTIONS_"
    private var commonGetActions: String = "exec _YPR_AS_ACTION_"
    private var commandGetAnsewers =
        "exec _YPR_AS_GETANSWERS "
    private var commandCanClose =
        "exec _YPR_AS_CANCLOSE "
    private var isLongClick: Boolean = false
    private var CurrentActionGroup: String = ""
    private var allFetchedActions: ArrayList<beanActionTable> = arrayListOf()

}

package com.example.isapscanner.utils

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentLineListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveyDetailsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveysListener
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

// Shared settings strings and the functions that build and send requests for
// info-box data, attachment and photo uploads, and survey answers.
object AppConstants {
    var appName = "iSAPScanner"
    var appDatabase = ""
    /**
     * The sub-name is appended with no space between them. For example, "exec _YPR_AS_GETINFOBOX_"
     * plus "DOCUMENTS" gives "exec _YPR_AS_GETINFOBOX_DOCUMENTS".
     */
    var commandtgetInfoBox = "exec _YPR_AS_GETINFOBOX_"
    /**
     * With the "SURVEY" sub-name this becomes "exec _YPR_AS_GETINFOSURVEY".
     */
    var commandtgetInfoSurveys = "exec _YPR_AS_GETINFO"
    /**
     * The trailing space separates the command from the parameters that are appended directly
     * after it.
     */
    var uploadAttachment = "exec _YPR_AS_UPLOAD "
    /**
     * The trailing space separates the command from the first parameter, since the parameters are
     * appended directly after it.
     */
    var getSurveyAnswer = "exec _YPR_AS_SURVEYANSWER "
    var ItemCode = ""
    var LocCode = ""
    /**
     * DocNum, LineNum and ObjType start at "-1" and ItemCode, LocCode and Scenario start empty.
     * Every request reads these shared values when it is built, so callers must set them before
     * calling any function below.
     */
    var DocNum = "-1"
    var LineNum = "-1"
    var ObjType = "-1"
    var Scenario = ""

    // Doubles single quotes so a value stays inside its quoted SQL string literal.
    private fun sqlText(value: Any?): String = "$value".replace("'", "''")

    fun getINFOBOXDataDocuments(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxDocumentListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val banSubName = "DOCUMENTS"
        // ObjType is taken from getObjScenariosMain(), not from the ObjType field. The upload and
        // answer functions use the field instead, so the two can differ.
        val paramters =
            "$commandtgetInfoBox$banSubName " +
                    "@hostName='${sqlText(hostName)}'," +
                    "@ObjType='${sqlText(getObjScenariosMain().objType)}'," +
                    " @DocNum='${sqlText(DocNum)}'," +
                    " @LineNum='${sqlText(LineNum)}'," +
                    " @LocCode='${sqlText(LocCode)}'," +
                    " @ItemCode='${sqlText(ItemCode)}'," +
                    "@WhsCode='${sqlText(whsCode)}'," +
                    "@Scenario='${sqlText(Scenario)}'"
        // The progress layout is shown before the call is queued, and the callback receives the
        // same layout.
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX DOCUMENTS Request", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBoxDocuments(appDatabase, paramters)
            .enqueue(
                InfoBoxDocumentsCallback(
                    relativeProgressCal,
                    onElementListener,
                    banSubName,
                    activity
                )
            )
    }

    fun getINFOBOXDataDocumentsLine(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxDocumentLineListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val banSubName = "ITEMS"
        val paramters = "$commandtgetInfoBox$banSubName " +
                "@hostName='${sqlText(hostName)}'," +
                "@ObjType='${sqlText(getObjScenariosMain().objType)}'," +
                " @DocNum='${sqlText(DocNum)}'," +
                " @LineNum='${sqlText(LineNum)}'," +
                " @LocCode='${sqlText(LocCode)}', " +
                "@ItemCode='${sqlText(ItemCode)}'," +
                "@WhsCode='${sqlText(whsCode)}', " +
                "@Scenario='${sqlText(Scenario)}' "
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX ITEMS (LINES) Request => ", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBoxDocumentsLine(appDatabase, paramters)
            .enqueue(
                InfoBoxDocumentsLineCallback(
                    relativeProgressCal,
                    onElementListener,
                    banSubName,
                    activity,
                )
            )
    }

    fun getINFOBOXDataBox(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxListener
    ) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val banSubName = "BOX"
        val paramters =
            "$commandtgetInfoBox$banSubName " +
                    "@hostName='${sqlText(device_name)}'," +
                    "@ObjType='${sqlText(getObjScenariosMain().objType)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum='${sqlText(LineNum)}', " +
                    "@LocCode='${sqlText(LocCode)}', " +
                    "@ItemCode='${sqlText(ItemCode)}'," +
                    "@WhsCode='${sqlText(whs_code_warehouse)}', " +
                    "@Scenario='${sqlText(Scenario)}'"
        relativeProgressCal.visibility = View.VISIBLE
        logD("INFOBOX Request", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBox(appDatabase, paramters)
            .enqueue(
                InfoBoxBoxCallback(
                    relativeProgressCal,
                    onElementListener,
                    banSubName,
                    activity,
                )
            )
    }

    fun getINFOBOXDataSurveys(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxSurveysListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val banSubName = "SURVEY"
        // The survey requests send only @View, @Variable, @Param and @Answer as fixed values, with
        // no @ItemCode, @WhsCode or @Scenario.
        val paramters =
            "$commandtgetInfoSurveys$banSubName " +
                    "@hostName='${sqlText(hostName)}'," +
                    "@ObjType='${sqlText(getObjScenariosMain().objType)}'," +
                    "@userCode='${sqlText(userCode)}', " +
                    "@DocNum='${sqlText(DocNum)}'," +
                    " @LineNum='${sqlText(LineNum)}'," +
                    "@View='0', " +
                    "@LocCode='${sqlText(LocCode)}', @Variable='',@Param='', @Answer='' "
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX SURVEYS Request", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBoxSurveys(
                appDatabase, paramters
            )
            .enqueue(
                InfoBoxSurveysCallback(
                    relativeProgressCal,
                    onElementListener,
                    banSubName,
                    activity,
                )
            )
    }

    fun getINFOBOXDataSurveyDetails(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxSurveyDetailsListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val banSubName = "SURVEY"
        // This builds the same text as getINFOBOXDataSurveys. Only the endpoint and the listener
        // type differ.
        var paramters =
            "$commandtgetInfoSurveys$banSubName " +
                    "@hostName='${sqlText(hostName)}'," +
                    "@ObjType='${sqlText(getObjScenariosMain().objType)}'," +
                    "@userCode='${sqlText(userCode)}', " +
                    "@DocNum='${sqlText(DocNum)}'," +
                    " @LineNum='${sqlText(LineNum)}'," +
                    "@View='0', " +
                    "@LocCode='${sqlText(LocCode)}', @Variable='',@Param='', @Answer='' "
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOSURVEY Request", "URL => " + paramters)
        API.getAPI(activity)
            .getInfoBoxSurveyDetails(
                appDatabase,
                paramters
            )
            .enqueue(
                InfoBoxSurveyDetailsCallback(
                    relativeProgressCal,
                    onElementListener,
                    banSubName,
                    activity,
                )
            )
    }

    /**
     * The result is only printed, and nothing is returned. A caller cannot tell whether the file
     * was missing or the rename failed. renameTo may fail when the target already exists or lies
     * on another filesystem.
     */
    fun renameFile(oldName: String, newName: String) {
        val oldFile = File(oldName)
        val newFile = File(newName)
        if (oldFile.exists()) {
            val success = oldFile.renameTo(newFile)
            if (success) {
                println("File renamed successfully")
            } else {
                println("Failed to rename file")
            }
        } else {
            println("The file does not exist")
        }
    }

    fun uploadSingleFile(
        activty: Activity,
        uriPath: Uri,
        file: File,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseAttachmentCallBack
    ) {
        relativeProgress.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activty, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activty, AppPreference.user_code)
        // The listed characters are stripped from the name sent with the upload. The local File
        // keeps its original name.
        val fileName = file.name.replace("꞉", "").replace("?", "").replace("&", "")
        // The uri must open. If openInputStream returns null, the !! below throws before the
        // progress layout is hidden.
        val inputStream: InputStream? = activty.contentResolver.openInputStream(uriPath)
        // The whole file is read into memory before sending, so its size is limited by available
        // heap.
        val requestBody =
            inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val multipartBody = MultipartBody.Part.createFormData("file", fileName, requestBody)
        // The date uses the device locale's digits with a fixed yyyy-MM-dd pattern.
        val uploadDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // These values go as separate arguments rather than one SQL string, so sqlText is not
        // applied to them here. Here the LineNum argument is always "0".
        API.getAPI(activty)
            .uploadAttachment(
                appDatabase,
                uploadAttachment,
                hostName,
                userCode,
                ObjType,
                Scenario,
                DocNum,
                "0",
                "",
                "",
                "",
                "ATTACHMENT",
                uploadDate,
                multipartBody
            )
            .enqueue(
                UploadSingleFileCallback(
                    relativeProgress,
                    activty,
                    onAttachmentListener,
                    file
                )
            )
    }

    fun sendAttachmentData(
        activity: Activity,
        filename: String?,
        relativeProgressCal: RelativeLayout,
        onAttachmentListener: responseAttachmentCallBack
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        // This yields "exec _YPR_AS_UPLOAD &app=iSAPScanner @Hostname='…', …". The app tag sits
        // between the command and the first parameter.
        val paramters =
            "$uploadAttachment&app=iSAPScanner " +
                    "@Hostname='${sqlText(hostName)}', " +
                    "@UserCode='${sqlText(userCode)}', " +
                    "@ObjType='${sqlText(ObjType)}', " +
                    "@Scenario='${sqlText(Scenario)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum=0, " +
                    "@Param='', " +
                    "@Answer='', " +
                    "@Variable='', " +
                    "@Type='ATTACHMENT', " +
                    "@File='${sqlText(filename)}'"
        logD("_YPR_AS_UPLOAD Request", "URL => $paramters")
        API.getAPI(activity)
            .updateAttachmentData(
                appDatabase,
                paramters
            )
            .enqueue(
                SendAttachmentDataCallback(
                    relativeProgressCal,
                    onAttachmentListener, activity
                )
            )
    }

    /**
     * LineNum is always -1 and LocCode and ItemCode are always empty here, whatever the shared
     * fields hold.
     */
    fun sendAnswersToApi(
        activity: Activity,
        objSurveyDetails: beanSurveysDetailsTable,
        inputValues: String,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseSendSurveyCallBack,
    ) {
        Log.e("TAG Inputed Text=>", inputValues.toString())
        Log.e("TAG Answer=>", objSurveyDetails.answer)
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var paramters =
            "$getSurveyAnswer" +
                    "@Hostname='${sqlText(hostName)}', " +
                    "@UserCode='${sqlText(userCode)}', " +
                    "@ObjType='${sqlText(ObjType)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum=-1, " +
                    "@ModeBox='0'," +
                    "@WhsCode='${sqlText(whsCode)}', " +
                    "@LocCode='',@ItemCode='', " +
                    "@Scenario='${sqlText(Scenario)}', " +
                    "@View='0', " +
                    "@Type='', " +
                    "@Page='-1', " +
                    "@Sequence='', " +
                    "@Question='${sqlText(objSurveyDetails.number)}', " +
                    // Typed answers are free text; double quotes so they stay inside the SQL literal
                    "@Value='${inputValues.replace("'", "''")}'"
        // The progress layout is shown only after the parameters are built and the values have
        // been logged.
        relativeProgress.visibility = View.VISIBLE
        logD("_YPR_AS_SURVEYANSWER Request", "URL => $paramters")
        API.getAPI(activity)
            .sendAnswers(
                appDatabase, paramters
            )
            .enqueue(
                SendAnswersCallback(
                    relativeProgress,
                    onAttachmentListener,
                    objSurveyDetails,
                    activity,
                )
            )
    }

    /**
     * In this upload, LineNum carries the survey question's number rather than the shared LineNum
     * field.
     */
    fun uploadSurveyPhotos(
        activity: Activity,
        uriPath: Uri,
        file: File,
        objTempSurvey: beanSurveysDetailsTable,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseUploadCallBack
    ) {
        relativeProgress.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val inputStream: InputStream? = activity.contentResolver.openInputStream(uriPath)
        val requestBody =
            inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The unaltered file name is sent both as the multipart file name and as @Picture. The
        // names match, unlike in uploadSingleFile, which strips characters.
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val parameters =
            "$uploadAttachment" +
                    "@Hostname='${sqlText(hostName)}', " +
                    "@UserCode='${sqlText(userCode)}', " +
                    "@ObjType='${sqlText(ObjType)}', " +
                    "@Scenario='${sqlText(Scenario)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum='${sqlText(objTempSurvey.number)}'," +
                    "@Picture='${sqlText(file.name)}', " +
                    "@Param='', " +
                    "@Answer='', " +
                    "@Variable='', " +
                    "@Type='PICTURE'"
        logD("_YPR_AS_UPLOAD Request", "URL => " + parameters)
        // Unlike the other calls, this one also passes appName ahead of the database.
        API.getAPI(activity).uploadSurveyPhotos(
            appName,
            appDatabase, parameters, multipartBody
        ).enqueue(
            UploadSurveyPhotosCallback(
                relativeProgress,
                onAttachmentListener,
                objTempSurvey,
                activity,
            )
        )
    }

}

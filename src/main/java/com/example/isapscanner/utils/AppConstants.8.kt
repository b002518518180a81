package com.example.isapscanner.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

object AppConstants {

    private var appName = "iSAPScanner"
    private var appDatabase = ""

    private var uploadAttachment = "exec _YPR_AS_UPLOAD "
    private var getMessages = "exec _YPR_AS_GETMESSAGES "
    private var getConformationMessages = "exec _YPR_AS_CONFIRMMESSAGE "
    private var ItemCode = ""
    private var LocCode = ""
    private var DocNum = "-1"
    private var LineNum = "-1"
    private var ObjType = "-1"
    private var Scenario = ""

    fun uploadSurveyPDF(
        activity: Activity,
        uriPath: Uri,
        file: File,
        relativeProgress : RelativeLayout,
        onAttachmentListener: responseUploadPDFCallBack
    ) {

        relativeProgress.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val warehouseCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Throws if the resolver cannot open the uri. The whole file is read into memory before
        // the multipart part is built.
        val inputStream = activity.contentResolver.openInputStream(uriPath)!!
        val requestFile = inputStream.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val strAPI = uploadAttachment + "@Hostname='" + sqlText(hostName) + "'," +
                " @UserCode='" + sqlText(userCode) + "'," +
                " @ObjType='" + sqlText(ObjType) + "'," +
                " @Scenario='" + sqlText(Scenario) + "'," +
                " @DocNum='" + sqlText(DocNum) + "'," +
                " @LineNum='" + "-1" + "'," +
                "@File='" + sqlText(file.name) + "'," +
                " @Param='" + "" + "'," +
                " @Answer='" + "" + "'," +
                " @Variable='" + "" + "'," +
                " @Type='" + "ATTACHMENT" + "'"

        logD("_YPR_AS_UPLOAD Request", "URL => $strAPI")
        API.getAPI(activity).uploadSurveyPDF(
            appName,
            appDatabase,
            strAPI,
            body
        )
            .enqueue(UploadPdfCallback(relativeProgress, onAttachmentListener,activity))
    }

    fun getMessageNotification(activity: Activity, callback: (String, beanMessagesTable) -> Unit) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        // The object type is left empty when the caller is ScenariosActivity; every other screen
        // takes it from objScenariosMain.
        val objType = if (activity::class.java.simpleName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }
        val strAPI = getMessages + " @hostName='" + sqlText(hostName) + "'," +
                "@userCode='" + sqlText(userCode) + "'," +
                "@ObjType='" + sqlText(objType) + "'," +
                "@DocNum=" + DocNum

        logD("GETMESSAGE Request", "URL => $strAPI")
        API.getAPI(activity).getMessageNotification(appDatabase, strAPI)
            .enqueue(MessageNotificationCallback(callback,activity))
    }

    fun getConformationMessage(activity: Activity, messageID: String,strAnswers: String) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val objType = if (activity::class.java.simpleName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }
        val strAPI = getConformationMessages + " @hostName='" + sqlText(hostName) + "'," +
                "@userCode='" + sqlText(userCode) + "'," +
                "@ObjType='" + sqlText(objType) + "'," +
                "@DocNum='" + sqlText(messageID) + "'," +
                "@Param='" + sqlText(strAnswers) + "'," +
                "@Param2='" + "" + "'"

        logD("GET CONFORMATION MESSAGE Request", "URL => $strAPI")
        API.getAPI(activity).getMessageNotification(appDatabase, strAPI)
            .enqueue(ConformationMessageCallback(activity))
    }

    /**
     * Doubles each single quote so a value stays inside its quoted SQL literal; for example O'Neil
     * becomes O''Neil. A null value turns into the text null rather than an empty string.
     */
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    fun requestNotificationPermission(activity: Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions the
        // request is skipped, but the channel is still created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 2001 is how the activity's permission result callback tells this
                // request apart from others.
                activity.requestPermissions(arrayOf(permission), 2001)
            }
        }
        NotificationHelper.createChannel(activity)
    }

    fun isAppInForeground(activity: Context): Boolean {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can return null, and that case counts as not being in the
        // foreground.
        val processes = am.runningAppProcesses ?: return false
        val myPackage = activity.packageName
        for (process in processes) {
            if (process.processName == myPackage) {
                // Only the entry whose process name equals the package name is checked, and only
                // IMPORTANCE_FOREGROUND counts as foreground.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    fun sendLocalNotification(activity: Activity, objMessages: beanMessagesTable?) {
        // The intent reopens the same activity class that posted the notification, and CLEAR_TASK
        // starts a fresh task for it.
        val intent = Intent(activity, activity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("msg", objMessages?.message)
        }
        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A null message also takes this branch, because null is not equal to "". Only an empty
        // confirmationRequired shows a notification without the YES and NO buttons.
        if (objMessages?.confirmationRequired != "") {

            val yesIntent = Intent(activity, activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("notification_id", 1001)
                putExtra("notification_action", "YES")
                putExtra("messageID", objMessages?.id.toString())
                putExtra("msg", objMessages?.message)
            }

            // Request codes 0, 1 and 2 keep the three PendingIntents distinct; with the same code
            // and target, FLAG_UPDATE_CURRENT would make them share one intent and the last extras
            // would win.
            val yesPendingIntent = PendingIntent.getActivity(
                activity, 1, yesIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val noIntent = Intent(activity, activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("notification_id", 1001)
                putExtra("notification_action", "NO")
                putExtra("messageID", objMessages?.id.toString())
                putExtra("msg", objMessages?.message)
            }
            val noPendingIntent = PendingIntent.getActivity(
                activity, 2, noIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(activity, "MESSAGE_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(objMessages?.sender)
                .setContentText(objMessages?.message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)

                .addAction(0, "YES", yesPendingIntent)
                .addAction(0, "NO", noPendingIntent)

                .build()

            val manager = NotificationManagerCompat.from(activity)
            // Every message uses id 1001, so each new notification replaces the previous one
            // instead of stacking up. The YES and NO intents carry the same id in their
            // notification_id extra.
            manager.notify(1001, notification)

        } else {
            val notification = NotificationCompat.Builder(activity, "MESSAGE_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(objMessages?.sender)
                .setContentText(objMessages?.message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build()

            val manager = NotificationManagerCompat.from(activity)
            manager.notify(1001, notification)
        }
    }

    fun actionN8NPerform(activity: Activity, actionCode: String,relativeProgress : RelativeLayout,objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog) {

        // Stored in shared fields so N8nActionCallback and other later code can reach the activity
        // and progress view after this call returns.
        activityMain = activity
        relativeProgressMain = relativeProgress

        val hostName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        val objType = if (activity::class.java.simpleName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }

        // The webhook URL comes from the action row. Request.Builder.url throws on a malformed
        // URL, and that happens after the progress bar is already showing.
        val N8N_URL = objActionTable.address

        GlobalProgressBar.show(activity)
        val jsonBody = JSONObject().apply {
            put("hostname", hostName)
            put("username", userCode)
            put("dbname", appDatabase)
            put("objtype", objType)
            put("scenario", Scenario)
            put("docnum", DocNum)
            put("linenum", LineNum)
            put("itemcode", ItemCode)
            put("loccode", LocCode)
            put("whscode", whsCode)

            val ansJson = AppPreference.getStringPreference(activity, AppPreference.user_answer_value)
            val paramJson = AppPreference.getStringPreference(activity, AppPreference.user_param_value)

            // The answer, param, variable and code keys are added only when they hold text, so the
            // receiver sees the key missing rather than blank.
            if (ansJson.isNotBlank()) {
                put("answer", ansJson)
            }
            if (paramJson.isNotBlank()) {
                put("param", paramJson)
            }
            if (objActionTable.variable.isNotBlank()) {
                put("variable", objActionTable.variable)
            }
            if (actionCode.isNotBlank()) {
                put("code", actionCode)
            }
        }
        // The JSON is sent as a string body, and the Content-Type header repeats the media type.
        val requestBody = jsonBody.toString()
            .toRequestBody("application/json".toMediaType())

        // Timeouts allow long workflows: 60 s to connect, 5 min for each read or write, and at
        // most 15 min for the whole call. A new client is built on every call.
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .callTimeout(15, TimeUnit.MINUTES)
            .build()

        val request = Request.Builder()
            .url(N8N_URL)
            .post(requestBody)
            .addHeader("Content-Type", "application/json")
            .addHeader("Cache-Control", "no-cache")
            .addHeader("Pragma", "no-cache")
            .build()

        client.newCall(request)
            .enqueue(N8nActionCallback(activity,objActionTable))
    }
}

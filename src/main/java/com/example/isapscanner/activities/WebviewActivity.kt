/*
 * Shows server-built HTML for an item, bin, document, line, box or survey in a WebView. For
 * surveys, it also turns the rendered page into a PDF that can be shared, e-mailed or uploaded.
 * The caller sets the static activityName and uploadPDF before launching. onCreate uses
 * activityName to build one command string, which is sent with appDatabase through
 * API.getScannerHTML. The reply either fills the header and WebView or puts its status message
 * into the error text. For surveys, onPageFinished waits for the content height to settle, draws
 * the page into a bitmap, writes SUR-<scenario>-<docNum>.pdf and may hand it to uploadSurveyPDF
 * with this activity as the result callback.
 */
package com.example.isapscanner.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.R
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.models.actionHTML.beanScannerHTML
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppConstants.alertMessageDialog
import com.example.isapscanner.utils.AppConstants.appDatabase
import com.example.isapscanner.utils.AppConstants.appMessageInterval
import com.example.isapscanner.utils.AppConstants.getConformationMessage
import com.example.isapscanner.utils.AppConstants.isAppInForeground
import com.example.isapscanner.utils.AppConstants.logD
import com.example.isapscanner.utils.AppConstants.logE
import com.example.isapscanner.utils.AppConstants.objScenariosMain
import com.example.isapscanner.utils.AppConstants.requestNotificationPermission
import com.example.isapscanner.utils.AppConstants.sendLocalNotification
import com.example.isapscanner.utils.AppConstants.soundGlobleFuncation
import com.example.isapscanner.utils.AppConstants.toastMessage
import com.example.isapscanner.utils.AppConstants.uploadSurveyPDF
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.AppPreference.getStringPreference
import com.example.isapscanner.utils.MessagePollingManager

import java.io.File
import java.io.FileOutputStream

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements responseUploadPDFCallBack so the activity itself can be passed to uploadSurveyPDF and
 * receive the survey upload result in the two overrides at the end.
 */
class WebviewActivity : AppCompatActivity() , responseUploadPDFCallBack {
    private lateinit var lnrBack: LinearLayout
    private lateinit var textHeaderTitle: TextView
    /**
     * Shows the server's status message or the failure text in place of the WebView.
     */
    private lateinit var tvErrorMessage: TextView
    private lateinit var webviewContent: WebView
    /**
     * Spinner overlay, shown while the HTML request runs and also handed to uploadSurveyPDF.
     */
    private lateinit var relativeProgress: RelativeLayout
    /**
     * Opens the share / e-mail menu, which looks up the survey PDF by its file name.
     */
    private lateinit var linShare: LinearLayout

    /**
     * Shared static state that the caller sets before starting this activity. activityName chooses
     * which command is sent, and uploadPDF controls the survey upload.
     */
    companion object {
        /**
         * Read once in onCreate. A name that matches no branch still sends a request, but with an
         * empty command.
         */
        var activityName: String? = null
        /**
         * Nullable Boolean. Only an exact true starts the upload, so both null and false skip it.
         */
        var uploadPDF: Boolean? = false
    }

    /**
     * Views must be bound before loadHTMLCOntainsAPIs runs, because its callback writes to the
     * header, WebView and error text. The request is sent again on every creation, including
     * recreation.
     */
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        lnrBack = findViewById(R.id.lnr_back)
        textHeaderTitle = findViewById(R.id.textHeaderTitle)
        tvErrorMessage = findViewById(R.id.tvErrorMessage)
        // Hidden until a response or a failure decides which of the error text and the WebView is
        // shown.
        tvErrorMessage.visibility = View.GONE
        webviewContent = findViewById(R.id.webviewContent)
        relativeProgress = findViewById(R.id.relativeProgress)
        linShare = findViewById(R.id.linShare)

        lnrBack.setOnClickListener {
            // Going through the dispatcher lets any registered back callbacks run before the
            // activity finishes.
            onBackPressedDispatcher.onBackPressed()
        }

        linShare.setOnClickListener {
            sharePDFPopup(linShare)
        }

        // Passes the companion value. Inside the method, the parameter of the same name shadows
        // it.
        loadHTMLCOntainsAPIs(activityName, relativeProgress)

        // Runs after the request is queued and handles a launch that came from a notification
        // action.
        manageNotificationConformation()
    }

    /**
     * Builds the command for the given screen name, shows the spinner, and sends the request
     * asynchronously; all screen updates happen in the callback. relativeProgressCal is the
     * overlay shown while waiting and hidden on both response and failure.
     */
    fun loadHTMLCOntainsAPIs(
        activityName: String?, relativeProgressCal: RelativeLayout
    ) {
        // Stays empty unless a branch fills it, so an unmatched name sends an empty command.
        var commandText = ""

        // Read on each call. Each value goes through sqlLiteral before it is placed inside quotes.
        val deviceName = getStringPreference(this@WebviewActivity, AppPreference.device_name)
        val userCode = getStringPreference(this@WebviewActivity, AppPreference.user_code)
        val warehouseList = getStringPreference(this@WebviewActivity, AppPreference.whs_code_warehouse)

        // commandAPI is the command word, and commandText is the full server command text built as
        // a side effect of each branch. Each branch sends its own parameter set and @View value.
        // Any activity name not listed, and BusinessPartnerstListActivity, leaves both empty.
        val commandAPI = when {
            // Example: ProductListActivity gives commandAPI ITEMSEARCH and a commandText of
            // commandtScannerGetInfo, then ITEMSEARCH @hostName='<device>',@ObjType=... with
            // @View='0'. Parameter sets and spacing differ per branch and are sent exactly as
            // written.
            activityName.equals("ProductListActivity") -> {
                "ITEMSEARCH".also { command ->
                    commandText = AppConstants.commandtScannerGetInfo + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}'," +
                            "@LineNum='${sqlLiteral(AppConstants.lineNum)}'," +
                            "@View='0'," +
                            "@ItemCode='${sqlLiteral(AppConstants.itemCode)}'," +
                            "@LocCode='${sqlLiteral(AppConstants.locCode)}'," +
                            "@Variable=''," +
                            "@Scenario='${sqlLiteral(AppConstants.scenario)}'," +
                            " @WhsCode='${sqlLiteral(warehouseList)}'," +
                            "@Param=''," +
                            "@Answer=''"
                }
            }

            // Yields an empty command word and leaves commandText empty, yet the request below is
            // still sent.
            activityName.equals("BusinessPartnerstListActivity") -> {
                ""
            }

            // The only branch that sends @View='1'. It ends at @LocCode, with no Scenario, WhsCode
            // or answer parameters.
            activityName.equals("LocationActivity") -> {
                "BIN".also { command ->
                    commandText = AppConstants.commandtScannerGetInfo + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}'," +
                            " @LineNum='${sqlLiteral(AppConstants.lineNum)}'," +
                            "@View='1'," +
                            "@ItemCode='${sqlLiteral(AppConstants.itemCode)}'," +
                            "@LocCode='${sqlLiteral(AppConstants.locCode)}'"
                }
            }

            // Sends document-level parameters only, without LineNum, ItemCode or LocCode.
            activityName.equals("DocumentActivity") -> {
                "DOC".also { command ->
                    commandText = AppConstants.commandtScannerGetInfo + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}', " +
                            "@View='0'," +
                            "@Scenario='${sqlLiteral(AppConstants.scenario)}'," +
                            " @WhsCode='${sqlLiteral(warehouseList)}'," +
                            " @Variable=''," +
                            "@Param=''," +
                            " @Answer=''"
                }
            }

            // Sends line and location values but no ItemCode, Scenario or WhsCode.
            activityName.equals("DocumentLinesActivity") -> {
                "ITEM".also { command ->
                    commandText = AppConstants.commandtScannerGetInfo + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}'," +
                            "@LineNum='${sqlLiteral(AppConstants.lineNum)}'," +
                            " @View='0'," +
                            " @LocCode='${sqlLiteral(AppConstants.locCode)}'," +
                            "@Variable=''," +
                            " @Param=''," +
                            " @Answer=''"
                }
            }

            // Fills @ItemCode from itemCodeLine rather than itemCode.
            activityName.equals("BoxActivity") -> {
                "BOX".also { command ->
                    commandText = AppConstants.commandtScannerGetInfo + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}'," +
                            "@LineNum='${sqlLiteral(AppConstants.lineNum)}'," +
                            " @View='0'," +
                            "@LocCode='${sqlLiteral(AppConstants.locCode)}'," +
                            "@ItemCode='${sqlLiteral(AppConstants.itemCodeLine)}'"
                }
            }

            // Builds exactly the same command as BoxActivity; only the screen name differs.
            activityName.equals("BoxActivityProduct") -> {
                "BOX".also { command ->
                    commandText = AppConstants.commandtScannerGetInfo + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}'," +
                            "@LineNum='${sqlLiteral(AppConstants.lineNum)}'," +
                            " @View='0'," +
                            "@LocCode='${sqlLiteral(AppConstants.locCode)}'," +
                            "@ItemCode='${sqlLiteral(AppConstants.itemCodeLine)}'"
                }
            }

            // The only branch prefixed with commandtgetInfoSurveys, and @LineNum is always empty.
            // This name also turns on PDF capture once the page finishes loading.
            activityName.equals("SurveysDetailsActivity") -> {
                "SURVEY".also { command ->
                    commandText = AppConstants.commandtgetInfoSurveys + command +
                            " @hostName='${sqlLiteral(deviceName)}'," +
                            "@ObjType='${sqlLiteral(objScenariosMain.objType)}'," +
                            "@userCode='${sqlLiteral(userCode)}'," +
                            "@DocNum='${sqlLiteral(AppConstants.docNum)}'," +
                            "@LineNum=''," +
                            " @View='0'," +
                            "@LocCode='${sqlLiteral(AppConstants.locCode)}'," +
                            " @Variable=''," +
                            "@Param=''," +
                            " @Answer=''"
                }
            }

            else -> ""
        }

        // Logs the complete command text, including every quoted parameter value.
        logD("Scanner HTML => ", "URL => " + commandText)

        // runOnUiThread runs at once on the main thread and is posted otherwise, so the spinner
        // shows before the call is queued either way.
        runOnUiThread { relativeProgressCal.visibility = View.VISIBLE }

        // enqueue returns at once; the body or failure arrives in the callback object below.
        API.getAPI(this).getScannerHTML(appDatabase, commandText).enqueue(
            object : Callback<beanScannerHTML?> {
                override fun onResponse(call: Call<beanScannerHTML?>, response: Response<beanScannerHTML?>) {
                    // Hidden before the body is examined, so the spinner disappears for every
                    // outcome of the response.
                    runOnUiThread { relativeProgressCal.visibility = View.GONE }

                    logD("CALCULATEVALUE Response", response.body().toString())

                    // status becomes the text to show as an error, and an empty string means
                    // success. It comes from the body's status.message, from the JSON error body's
                    // status.message, or from a fallback naming commandAPI, e.g. Problem executing
                    // action: CALCULATEVALUE_DOC.
                    val status = if (response.body() != null) {
                        val htmlResponse = response.body()!!
                        // The row content is rendered only when status.count is positive and the
                        // table has a row. Even then, the body's message still decides whether the
                        // page or the error text is shown.
                        if (htmlResponse.status.count > 0) {
                            if (htmlResponse.table.size > 0) {

                                // Document and survey rows carry their title in name. Every other
                                // screen reads itemName from the first row.
                                if (activityName.equals("DocumentActivity") || activityName.equals("SurveysDetailsActivity")) {
                                    textHeaderTitle.text = htmlResponse.table[0].name
                                } else {
                                    textHeaderTitle.text = htmlResponse.table[0].itemName
                                }

                                val htmlLocal = htmlResponse.table[0].content
                                // Survey photos are inlined into the server HTML before it is
                                // wrapped in the body.
                                val htmlWithImages = getImageHTML(htmlLocal)
                                val html =
                                    "<html><body style=\"text-align:justify;color:grey;\">" + htmlWithImages + "</body></html>"
                                // Loaded straight from the string with empty base and history
                                // URLs. The photos are data: URIs built by getImageHTML.
                                webviewContent.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
                                val settings: WebSettings = webviewContent.getSettings()
                                // 70%, 80%, 90%, 100%, 110%, 120%, 130%,140%,150%,160%,170%
                                settings.setTextZoom(90)
                                settings.setJavaScriptEnabled(true)
                                settings.domStorageEnabled = true
                                // Together with a wide viewport, overview mode zooms out so the
                                // page width fits the view.
                                settings.loadWithOverviewMode = true
                                settings.useWideViewPort = true

                                // Makes the WebView transparent so the layout behind it shows
                                // through.
                                webviewContent.setBackgroundColor(Color.TRANSPARENT);
                                // Set on every successful response and replaces any client set
                                // earlier.
                                webviewContent.webViewClient = object : WebViewClient() {
                                    override fun onPageFinished(view: WebView?, url: String?) {
                                        // WebView page fully loaded, now capture the image
                                        if (activityName.equals("SurveysDetailsActivity")) {
                                            // The survey pipeline is capture, then write the PDF,
                                            // then upload if requested; the callback runs after
                                            // the height has settled.
                                            captureWebViewFully(view!!) { bitmap ->
                                                // Save the bitmap to a file or upload it to a server
                                                saveBitmapAsPdf(bitmap)
                                                val file = saveBitmapAsPdf(bitmap)
                                                // The PDF is always written. It is uploaded only
                                                // when the caller set uploadPDF to true before
                                                // opening this screen.
                                                if (uploadPDF == true) {
                                                    uploadPDFTOServer(file)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Returned as the status, so a non-empty message hides the page that
                            // was just loaded.
                            htmlResponse.status.message
                        } else htmlResponse.status.message.toString()
                    } else if (response.errorBody() == null) {
                        "Problem executing action: CALCULATEVALUE_$commandAPI"
                    } else try {
                        // When there is no body, the error body is expected to be JSON with a
                        // status.message field. Other shapes (e.g. a gateway's HTML page) get the
                        // fallback text.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        // A missing status or message key also throws JSONException, which leads
                        // to the fallback text.
                        jObjError.getJSONObject("status").getString("message")
                    } catch (e: JSONException) { "Problem executing action: CALCULATEVALUE_$commandAPI" }

                    // Any non-empty status hides the WebView, even after content was loaded into
                    // it. Only an empty message reveals the page.
                    if (status.length > 0) {
                        webviewContent.visibility = View.GONE
                        tvErrorMessage.text = status
                        tvErrorMessage.visibility = View.VISIBLE
                    } else {
                        webviewContent.visibility = View.VISIBLE
                        tvErrorMessage.visibility = View.GONE
                    }
                }

                // Covers network and conversion errors. It plays the EX sound, hides the spinner,
                // and shows the throwable's message both as a toast and in the error text.
                override fun onFailure(call: Call<beanScannerHTML?>, t: Throwable) {
                    runOnUiThread {
                        soundGlobleFuncation(this@WebviewActivity, "EX")
                        relativeProgressCal.visibility = View.GONE
                    }

                    toastMessage(this@WebviewActivity, t.localizedMessage)
                    webviewContent.visibility = View.GONE
                    tvErrorMessage.text = t.localizedMessage
                    tvErrorMessage.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Doubles every single quote so a value stays inside its quoted parameter, e.g. O'Neil becomes
     * O''Neil. Values go through toString, so a null becomes the text null.
     */
    private fun sqlLiteral(value: Any?): String {
        return value.toString().replace("'", "''")
    }

    /**
     * Runs on every return to the screen, so the permission request and setListener are called
     * again each time.
     */
    override fun onResume() {
        super.onResume()

        requestNotificationPermission(this)

        // appMessageInterval is parsed as an integer. A positive value turns polling on; zero or
        // less removes the listener instead.
        if (Integer.parseInt(appMessageInterval) > 0) {
            MessagePollingManager.setListener { status, messageData ->
                runOnUiThread {
                    // Only the exact status Success shows anything; every other status just logs.
                    if (status.equals("Success")) {
                        // In the foreground, the message appears as an in-app dialog; otherwise it
                        // is posted as a local notification.
                        if (isAppInForeground(this)) {
                            Log.d("MESSAGE", "App is in Foreground")
                            alertMessageDialog(this, messageData, false)
                        } else {
                            sendLocalNotification(this, messageData)
                        }

                        // The sound is played whenever the message's sound field is not the empty
                        // string.
                        if (messageData?.sound != "") {
                            soundGlobleFuncation(this, messageData?.sound.toString())
                        }
                    } else {
                        logE("Message: =>", "no message receive")
                    }
                }
            }
            MessagePollingManager.startPolling(this)
        } else {
            MessagePollingManager.removeListener()
        }
    }

    /**
     * Reads extras from the launching intent. Without them, notificationId falls back to -1 and
     * action to null, so only the cancel call runs.
     */
    fun manageNotificationConformation() {
        if (intent != null) {
            val notificationId = intent.getIntExtra("notification_id", -1)
            val action = intent.getStringExtra("notification_action")
            val message = intent.getStringExtra("msg")
            val messageID = intent.getStringExtra("messageID")

            // Cancel the notification
            NotificationManagerCompat.from(this).cancel(notificationId)

            // YES and NO both forward the action and messageID to getConformationMessage. Any
            // other action, including none, sends nothing.
            if (action == "YES") {
                getConformationMessage(this, messageID.toString(), action)
            } else if (action == "NO") {
                getConformationMessage(this, messageID.toString(), action)
            }
        }
    }


    override fun onPause() {
        super.onPause()

    }

    /**
     * Each photo becomes an img tag at 20% width. With two photos, both tags go right after the
     * Photos label cell. The marker must match exactly, including case and quotes. replace changes
     * every occurrence, and when there is no match the HTML comes back unchanged.
     */
    fun getImageHTML(htmlString: String): String {
        val imageBase64List = getSurveyPhotoList(this@WebviewActivity)

        var imageHTML = ""
        // Tags are appended in the order getSurveyPhotoList returns them.
        for (i in 0 until imageBase64List.size) {
            imageHTML += "\n            <img src=\"data:image/jpeg;base64,${imageBase64List[i]}\"\n                 style=\"width:20%; margin-top:8px; border-radius:8px;\" />\n        "
        }

        // Insert the survey photos into the "Photos" cell when there are any
        return if (imageHTML.length > 0) {
            val htmlBodyLocal = "<TD class=\"left\">Photos</TD><TD class=\"left\">"
            val htmlBodyUpdate = htmlBodyLocal + imageHTML + "</TD>"
            htmlString.replace(htmlBodyLocal, htmlBodyUpdate)
        } else {
            htmlString
        }
    }

    /**
     * Collects photos from the app's Pictures/iSAPScanner folder whose names start with
     * P-<scenario>-<docNum>- (the dash keeps survey 120 out of survey 12). It returns an empty
     * list when the folder is missing or cannot be listed.
     */
    fun getSurveyPhotoList(activity: Activity): List<String> {
        val photoList = mutableListOf<String>()
        // The folder is Pictures/iSAPScanner under the app's external files directory.
        val storageDir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "iSAPScanner")

        if (storageDir.exists()) {
            val files = storageDir.listFiles()
            files?.forEach { file ->
                if (file.isFile) {
                    val fileName = file.name
                    // Check if the filename matches the expected pattern
                    if (fileName.startsWith("P-${AppConstants.scenario}-${AppConstants.docNum}-")) {
                        // Photos keep the order listFiles gives, which the file API does not fix.
                        photoList.add(FileUtils.convertImageToBase64(file))
                    }
                }
            }
        }

        return photoList
    }

    // Function to capture the entire WebView content as a bitmap
    internal fun captureWebViewFully(webView: WebView, onCaptured: (Bitmap) -> Unit) {
        // Delay to wait for WebView to fully load content
        webView.postDelayed(object : Runnable {
            // Kept in the Runnable so the value survives each repost of this same object.
            var lastHeight = 0
            override fun run() {
                val contentHeight = webView.contentHeight // Full height of content (in CSS pixels)
                // Any height that is not larger, including a smaller one, counts as settled.
                if (contentHeight > lastHeight) {
                    lastHeight = contentHeight
                    webView.postDelayed(this, 300) // Check again after 300ms
                } else {
                    // The height is stable, so capture the full content
                    val scale = webView.scale
                    // scale converts CSS pixels to view pixels, e.g. a height of 1200 with a scale
                    // of 2.0 gives 2400.
                    val fullHeight = (contentHeight * scale).toInt()

                    // Create a bitmap to capture the full content
                    val bitmap = Bitmap.createBitmap(webView.width, fullHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    webView.draw(canvas)  // Draw the WebView content to the canvas

                    // Runs on the view's handler thread, the same one postDelayed was called from.
                    onCaptured(bitmap) // Return the captured bitmap
                }
            }
        }, 300)
    }

    // Function to save the bitmap as a PDF
    fun saveBitmapAsPdf(bitmap: Bitmap): File {
        val fileName = "SUR-${AppConstants.scenario}-${AppConstants.docNum}.pdf"
        val pdfFile = File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName)
        val pdfDocument = PdfDocument()

        // Page size in points equals the bitmap size in pixels; this single page is numbered 1.
        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
        val page = pdfDocument.startPage(pageInfo)

        // Draw the bitmap on the PDF page
        val canvas: Canvas = page.canvas
        // Drawn at the origin with no Paint, one bitmap pixel per page point.
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        // The page must be finished before writeTo, or PdfDocument rejects the write.
        pdfDocument.finishPage(page)

        // Write the document to the file system
        FileOutputStream(pdfFile).use { outputStream ->
            pdfDocument.writeTo(outputStream)
        }

        // Frees the document's native resources; the written file stays on disk.
        pdfDocument.close()

        return pdfFile
    }

    // Shows the share / e-mail menu for the survey PDF
    fun sharePDFPopup(anchorView: LinearLayout) {
        // Both items rebuild the same name as saveBitmapAsPdf, so they find a file only after a
        // survey PDF was saved for the current scenario and docNum.
        val popup = PopupMenu(this, anchorView)
        popup.menuInflater.inflate(R.menu.share_manu, popup.menu)

        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_share -> {
                    val pdfFileName = "SUR-${AppConstants.scenario}-${AppConstants.docNum}.pdf"
                    val pdfFile = FileUtils.getPdfFile(this@WebviewActivity, pdfFileName)
                    if (pdfFile != null) {
                        shareReport(pdfFile)
                    } else {
                        Toast.makeText(this@WebviewActivity, "PDF file not found", Toast.LENGTH_SHORT)
                            .show()
                    }

                    // Returning true marks the click as handled; unknown items return false.
                    return@setOnMenuItemClickListener true
                }

                R.id.menu_email -> {
                    val pdfFileName = "SUR-${AppConstants.scenario}-${AppConstants.docNum}.pdf"
                    val pdfFile = FileUtils.getPdfFile(this@WebviewActivity, pdfFileName)
                    if (pdfFile != null) {
                        sendEmail(pdfFile)
                    } else {
                        Toast.makeText(this@WebviewActivity, "PDF file not found", Toast.LENGTH_SHORT)
                            .show()
                    }
                    return@setOnMenuItemClickListener true
                }

                else -> false
            }
        }
        popup.show()
    }

    /**
     * Sends the PDF through a chooser with a generic send intent. The read-URI flag lets the
     * receiving app open the stream. Any exception is shown as a toast.
     */
    fun shareReport(file: File) {
        try {
            val fileUri = FileUtils.getUriFromFile(this@WebviewActivity, file)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/pdf"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Survey")
            startActivity(Intent.createChooser(shareIntent, "Share report"))
        } catch (e: Exception) {
            Toast.makeText(this@WebviewActivity, "Error during sending Email: $e", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This MIME type limits the chooser to apps that accept it. The PDF goes as the stream extra
     * with an empty subject.
     */
    fun sendEmail(file: File) {
        try {
            val fileUri = FileUtils.getUriFromFile(this@WebviewActivity, file)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "vnd.android.cursor.dir/email"
                putExtra(Intent.EXTRA_STREAM, fileUri)
                putExtra(Intent.EXTRA_SUBJECT, "")
            }
            this@WebviewActivity.startActivity(
                Intent.createChooser(
                    shareIntent, "Send email ..."
                )
            )
        } catch (e: Exception) {
            Toast.makeText(this@WebviewActivity, "Error during sending Email: $e", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called only from the survey capture, when uploadPDF is true. It passes the file, its URI,
     * the spinner and this activity as the callback to uploadSurveyPDF.
     */
    fun uploadPDFTOServer(pdfFile: File) {
        val pdfFileUri = FileUtils.getUriFromFile(this@WebviewActivity, pdfFile)
        uploadSurveyPDF(this@WebviewActivity, pdfFileUri, pdfFile, relativeProgress,this@WebviewActivity)
    }

    /**
     * The code S shows a fixed success text; any other text, including null, is shown as it
     * stands.
     */
    override fun onSuccessAttachmentResponse(successMessage: String?) {
        if (successMessage.equals("S")) {
            toastMessage(this@WebviewActivity, "Survey uploaded successfully")
        } else {
            toastMessage(this@WebviewActivity, successMessage)
        }
    }

    /**
     * The error text is shown as received.
     */
    override fun onFailedAttachmentResponse(errorMessage: String?) {
        toastMessage(this@WebviewActivity, errorMessage)
    }
}

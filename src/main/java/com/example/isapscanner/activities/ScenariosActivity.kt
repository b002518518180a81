/*
 * Shows the scenarios available to the logged-in user and warehouse, with the screen headings and
 * every list row laid out from a server-supplied dynamic interface description. At startup, stored
 * login values are read and refreshInterface asks AppConstants for the interface elements.
 * onSuccessResponse keeps those elements in arrDynamicInterfaceElements, applies the headings and
 * calls getScenarioList, whose response fills arrScenarios (the same list the adapter holds) and
 * rebuilds the sub header. Each row and heading label is drawn by buildItem, which places views by
 * point rectangles and fills their text from scenario fields, quoted literals or the scenario's
 * JSON meta. Later updates come from a local refresh broadcast, swipe-to-refresh and message
 * polling; the receiver is registered in onResume and removed in onStop.
 */
package com.example.isapscanner.activities

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues.TAG
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.ScenariosAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxScenarioListener
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.example.isapscanner.models.scenariosModels.beanItems
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.squareup.picasso.Picasso
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both loader listener interfaces so AppConstants can report results back to this
 * screen; only the dynamic interface callbacks do any work here.
 */
class ScenariosActivity : AppCompatActivity(), onDynamicInterfcaeElementListener, onInfoBoxScenarioListener
{

    // Created in onCreate and used with !! afterwards, so nothing may touch it before
    // setContentView and the setup code have run.
    private var adapterScenarios: ScenariosAdapter? = null
    // The same list instance is handed to the adapter, so it is only ever changed in place (clear
    // then addAll) followed by notifyDataSetChanged; assigning a new list would leave the adapter
    // showing stale rows.
    private val arrScenarios = ArrayList<beanScenarios>()
    // Progress overlay shown while a request runs; it is also passed to the adapter and the
    // interface loader so they can toggle it.
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var relativeActions: RelativeLayout
    // Hidden until a scenario list arrives; UIDesignHeadingLabel shows it and fills it with
    // heading labels built from the first scenario.
    private lateinit var relativeSubHeader1: RelativeLayout
    private lateinit var relativeBottomView: RelativeLayout
    private lateinit var txtLogOut: TextView
    private lateinit var txtHeadingLeft: TextView
    private lateinit var txtDatabaseName: TextView
    private lateinit var txtBraces: TextView
    private lateinit var txtHeadingRight: TextView
    private lateinit var recyclerViewItems: RecyclerView

    private lateinit var containerSwipeRefreshLayout: SwipeRefreshLayout


    // Login values read from preferences in onCreate and sent as parameters of every list request.
    var deviceName = ""
    var appName = ""
    var userCode = ""
    var whsCode = ""
    var loginPassword = ""
    // Set to false when a refresh broadcast already played its own sound, so the next list
    // response skips its default sound once and then sets this back to true.
    var isRefreshSoundNeeded = true
    // Filled from the interface element named "Command" and returned whenever a label
    // configuration asks for the "@command" key.
    var extraCommand: String = ""
    // Tag for the runtime permission request made in makeRequest, matched again in
    // onRequestPermissionsResult.
    private val REQUEST_CODE_PERMISSIONS = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scenarios)

        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name)
        userCode = AppPreference.getStringPreference(this, AppPreference.user_code)
        whsCode = AppPreference.getStringPreference(this, AppPreference.whs_code)
        // When no warehouse code is stored, the warehouse-specific preference is used instead and
        // written back, so later reads of whs_code find it directly.
        if (whsCode == "") {
            whsCode =
                AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
            AppPreference.setStringPreference(this, AppPreference.whs_code, whsCode)
        }
        loginPassword =
            AppPreference.getStringPreference(this, AppPreference.login_password)
        appName = getString(R.string.app_name)

        // Clears the shared item selection each time this screen is created, so screens opened
        // from here start with no item and an index of -1.
        AppConstants.itemCode = ""
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1



        recyclerViewItems = findViewById(R.id.recyclerViewItems)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        // Tints the actions button black regardless of the theme colour set in the layout.
        relativeActions.backgroundTintList = ColorStateList.valueOf(getColor(R.color.black))
        relativeSubHeader1 = findViewById(R.id.relativeSubHeader1)
        // Kept hidden until a list response with at least one scenario triggers
        // UIDesignHeadingLabel.
        relativeSubHeader1.visibility = View.GONE

        relativeBottomView = findViewById(R.id.relativeBottomView)

        txtLogOut = findViewById(R.id.txtLogout)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        txtDatabaseName = findViewById(R.id.txtDatabaseName)
        txtBraces = findViewById(R.id.txtbraces)
        txtHeadingRight = findViewById(R.id.txtWHS)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)

        // Default headings; UIDesignTable replaces them with the "Path" and "Path2" element values
        // once the interface arrives.
        txtHeadingLeft.setText("SCENARIOS")
        txtHeadingRight.setText("" + whsCode)



        // Fixed size and disabled nested scrolling let the list scroll on its own without resizing
        // for content changes.
        recyclerViewItems.setHasFixedSize(true)
        recyclerViewItems.isNestedScrollingEnabled = false
        val layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        recyclerViewItems.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            recyclerViewItems.context,
            layoutManager.orientation
        )
        recyclerViewItems.addItemDecoration(dividerItemDecoration)

        // The adapter calls back into buildCell for each row it binds, passing the row view and
        // its scenario; the lambda asserts both are non-null.
        adapterScenarios = ScenariosAdapter()
        adapterScenarios!!.setData(
            this,
            arrScenarios,
            relativeProgress
        ) { view , data -> buildCell(view!!, data!!) }
        recyclerViewItems.adapter = adapterScenarios

        // Logout asks for confirmation first; the dialog cannot be dismissed by tapping outside
        // it.
        txtLogOut.setOnClickListener(View.OnClickListener {

            val builder = AlertDialog.Builder(this)
            builder.setMessage("Are you sure, you want to logout?")
            builder.setTitle("Logout")
            builder.setCancelable(false)

            // Starts the login screen, finishes this one, then blanks the stored login state so
            // the login screen will not consider the user signed in.
            builder.setPositiveButton(
                "Logout"
            ) { dialog, id ->
                val mainIntent = Intent(this, LoginActivity::class.java)
                startActivity(mainIntent)
                finish()
                AppPreference.setStringPreference(this, AppPreference.isLogin, "")
                AppPreference.setStringPreference(this, AppPreference.message, "")
                AppPreference.setStringPreference(this, AppPreference.user_count, "")
                AppPreference.setStringPreference(this, AppPreference.user_code, "")
                AppPreference.setStringPreference(this, AppPreference.branch, "")
                AppPreference.setStringPreference(this, AppPreference.department, "")
                AppPreference.setStringPreference(this, AppPreference.sap_user, "")
            }

            builder.setNegativeButton(
                "Cancel",
                DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })

            val alert = builder.create()
            alert.show()

        })

        // Opens the shared bottom sheet of dynamic actions, identified by this screen's heading
        // and class name.
        relativeActions.setOnClickListener {
            AppConstants.showDynamicActionBottomSheet(
                this,
                "SCENARIOS",
                "ScenariosActivity",
                false,
                ""
            )
        }


        // The swipe spinner is stopped at once because getScenarioList shows its own progress
        // overlay; a swipe reloads only the list, not the interface definition.
        containerSwipeRefreshLayout.setOnRefreshListener {
            containerSwipeRefreshLayout.isRefreshing = false
            getScenarioList()
        }

        txtDatabaseName.text = AppConstants.appDatabase
        txtDatabaseName.text = ""
        txtBraces.text = ""

        // Loads the interface first; the scenario list is fetched only from onSuccessResponse,
        // because rows cannot be laid out without the interface elements.
        refreshInterface()

        setupPermissions()

        // Handles any notification action carried by the intent that launched this screen.
        manageNotificationConformation()
    }

    // Only write-storage access is checked here; when it is missing, a rationale dialog is shown
    // if the system asks for one, otherwise makeRequest runs straight away.
    private fun setupPermissions() {
        val permission = ContextCompat.checkSelfPermission(this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission to writing denied")
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                val builder = android.app.AlertDialog.Builder(this)
                builder.setMessage("Permission to access the storage is required")
                    .setTitle("Permission required")

                // makeRequest runs only when the dialog's positive button is pressed.
                builder.setPositiveButton("") { dialog, id ->
                    Log.i(TAG, "Clicked")
                    makeRequest()
                }

                val dialog = builder.create()
                dialog.show()
            } else {
                makeRequest()
            }

        }
    }

    // Builds the list of permissions the app needs and asks only for those not yet granted, all in
    // one system request under REQUEST_CODE_PERMISSIONS.
    private fun makeRequest() {
        val REQUIRED_PERMISSIONS = arrayOf<String>(
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE,
            CAMERA,
            READ_MEDIA_IMAGES,
            READ_MEDIA_AUDIO
        )
        // Check missing permissions and request them
        val missingPermissions = ArrayList<String>()
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    this, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                missingPermissions.add(permission)
            }
        }
        // When every permission is already granted, no request is made and no result callback
        // follows.
        if (missingPermissions.isNotEmpty()) {
            // request all missing permissions
            val permissions = missingPermissions.toTypedArray()
            ActivityCompat.requestPermissions(
                this,
                permissions,
                REQUEST_CODE_PERMISSIONS
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> {
                if(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }){
                }

                return
            }
        }
    }

    // Pairs with the registration in onResume, so broadcasts are received only while the screen is
    // between onResume and onStop.
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()


    }

    override fun onResume() {
        super.onResume()

        // Resets the shared document and item context each time the screen comes to the front, so
        // values from a scenario opened earlier do not carry over into the next one.
        AppConstants.objType = ""
        AppConstants.scenario = ""
        AppConstants.itemCode = ""
        AppConstants.locCode = ""
        AppConstants.docNum = "-1"
        AppConstants.lineNum = "-1"
        AppConstants.itemCodeLine = ""
        AppConstants.carton = "-1"

        // Re-registers the refresh receiver; registerLocalReceiver first removes any previous
        // registration.
        registerLocalReceiver()
        AppConstants.requestNotificationPermission((this))

        val msgInterval: String = AppConstants.appMessageInterval
        // For example, "30" gives 30 and starts polling, while a non-numeric value gives 0, which
        // removes the polling listener instead.
        val msgIntervalInt : Int = msgInterval.toIntOrNull() ?: 0


        if (msgIntervalInt > 0) {
            // The callback may arrive off the main thread, so everything it does is posted to the
            // UI thread before it touches dialogs or sounds.
            MessagePollingManager.setListener { status, msgBean ->
                runOnUiThread {
                    if (status == "Success") {
                        // A message is shown as a dialog while the app is in the foreground and as
                        // a system notification otherwise.
                        if (AppConstants.isAppInForeground(this)) {
                            Log.d("MESSAGE", "App is in Foreground")
                            AppConstants.alertMessageDialog(this, msgBean, false)
                        } else {
                            AppConstants.sendLocalNotification(this, msgBean)
                        }

                        // A message that names a sound also plays that sound, whichever way it was
                        // shown.
                        if (msgBean?.sound != "") {
                            AppConstants.soundGlobleFuncation(this, msgBean?.sound.toString())
                        }

                    } else {
                        AppConstants.logE("Message: =>", "no message receive")
                    }
                }
            }
            MessagePollingManager.startPolling(this)
        } else {
            MessagePollingManager.removeListener()
        }
    }

    // Reads the notification extras from the launching intent, dismisses that notification and
    // reports a confirmation for the message ID.
    fun manageNotificationConformation(){
        if (intent != null) {
            // Check the notification action
            val intNotificationID = intent.getIntExtra("notification_id",-1)
            val notificationAction = intent.getStringExtra("notification_action")
            var notificationMessage = intent.getStringExtra("msg")
            var notificationMessageID = intent.getStringExtra("messageID")

            // Dismiss the notification
            val notificationManager = NotificationManagerCompat.from(this)

            // With no "notification_id" extra, the default of -1 is passed as the ID to cancel.
            notificationManager.cancel(intNotificationID) // Pass the same notification ID used when showing the notification

            // A confirmation is sent both for "YES" and for an empty action; when the action extra
            // is absent, nothing is sent.
            if (notificationAction == "YES") {
                // Action when "YES" is clicked
                AppConstants.getConformationMessage(this, notificationMessageID.toString(), notificationAction)
            } else if (notificationAction == "") {
                AppConstants.getConformationMessage(this, notificationMessageID.toString(), notificationAction)
            }
        }
    }



    override fun onPause() {
        super.onPause()

    }


    // Called by the interface loader; stores the elements before UIDesignTable and getScenarioList
    // run, since both of them and buildCell read this list.
    override fun onSuccessResponse(arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>) {

        this.arrDynamicInterfaceElements = arrDynamicInterfaceElements
        UIDesignTable()
        getScenarioList()


    }

    // Interface load errors are only shown as a toast; no scenario list is requested in that case.
    override fun onFailedResponse(error: String) {
        AppConstants.toastMessage(this,error)
    }


    // Null until the first successful interface load; buildCell treats null as "no labels and
    // default row height".
    var arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>? = null
    // Builds the command string for the scenario list, sends it through the API with the current
    // database, and on success replaces the list contents and rebuilds the sub header.
    private fun getScenarioList() {
        runOnUiThread {
            relativeProgress.visibility = View.VISIBLE
        }
        // Every user-supplied value is quoted, so a user code of ab'c is sent as @sparam='ab''c'.
        val sUrl = AppConstants.commandExec +
                "@sparam='" + quoteLiteral(userCode) + "'," +
                "@sparam2='" + quoteLiteral(loginPassword) + "'," +
                "@hostname='" + quoteLiteral(deviceName) + "'," +
                "@device='android'," +
                "@app='" + quoteLiteral(appName + "" + whsCode) + "'"

        // the password is masked before logging
        AppConstants.logD("GETLIST (GETSCENARIOS) Request", "URL => " + sUrl.replace("@sparam2='" + quoteLiteral(loginPassword) + "'", "@sparam2='***'"))


        // Retrofit runs the call asynchronously; results arrive in the callback below.
        val getCall = API.getAPI(this).getItemsList(
            AppConstants.appDatabase,
            sUrl
        )
        getCall.enqueue(object : Callback<beanItems?> {
            override fun onResponse(
                call: Call<beanItems?>,
                response: Response<beanItems?>
            ) {
                AppConstants.logD("GETLIST (GETSCENARIOS) Response", response.body().toString())
                // An HTTP error leaves no body: it takes the failure path
                val objResponse = response.body() ?: return onFailure(call, Throwable("HTTP " + response.code()))
                val status = objResponse.status.status
                val message = objResponse.status.message
                val count = objResponse.status.count
                // A positive count means rows are present; otherwise the server message is shown
                // as a toast and the existing rows are left in place.
                if (count > 0) {


                    // Plays the default response sound unless a refresh broadcast has just played
                    // its own sound; either way the flag ends up true.
                    if(isRefreshSoundNeeded)
                        AppConstants.soundGlobleFuncation(this@ScenariosActivity, "")
                    else
                         isRefreshSoundNeeded = true

                    runOnUiThread {
                        relativeProgress.visibility = View.GONE
                    }

                    // Replaces the rows in place and notifies the adapter, which rebinds each row
                    // through buildCell.
                    arrScenarios.clear()
                    arrScenarios.addAll(objResponse.table)
                    adapterScenarios!!.notifyDataSetChanged()

                    // Old heading views are removed first because buildItem only ever adds views,
                    // so each refresh would otherwise stack another set of labels.
                    relativeSubHeader1.removeAllViews()
                    UIDesignHeadingLabel()


                } else {

                    // The header is emptied even when no rows come back, so it never shows labels
                    // left over from an earlier list.
                    relativeSubHeader1.removeAllViews()

                    if(isRefreshSoundNeeded)
                        AppConstants.soundGlobleFuncation(this@ScenariosActivity, "")
                    else
                        isRefreshSoundNeeded = true

                    runOnUiThread {
                        relativeProgress.visibility = View.GONE
                    }
                    AppConstants.toastMessage(this@ScenariosActivity, message)

                }


            }

            // Network errors and missing response bodies both end here: the overlay is hidden, a
            // sound plays and the error text is shown as a toast.
            override fun onFailure(call: Call<beanItems?>, t: Throwable) {
                runOnUiThread {
                    AppConstants.soundGlobleFuncation(this@ScenariosActivity, "")
                    relativeProgress.visibility = View.GONE
                }
                AppConstants.toastMessage(
                    this@ScenariosActivity,
                    "GETSCENARIOS => Failure => " + t.localizedMessage
                )
            }
        })
    }



    // Reloads the interface definition; a successful load ends in onSuccessResponse, which also
    // refetches the scenario list.
    private fun refreshInterface() {

        AppConstants.getDynamicInterfaceGETPATH(this, "ScenariosActivity", relativeProgress, this);

    }

    // doubles single quotes so the value stays inside its quoted command parameter
    private fun quoteLiteral(value: String): String {
        // For example, ab'c becomes ab''c.
        return value.replace("'", "''")
    }



    // Held so removeLocalReceiver can unregister the same instance that was registered.
    private var broadcastReceiver : BroadcastReceiver? = null
    private fun registerLocalReceiver(){

        // Unregistering first keeps a second onResume without an onStop from leaving two receivers
        // active.
        removeLocalReceiver()

        broadcastReceiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent){

                val getMessage = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                val getFilter = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter")
                var getAction = intent.getStringExtra("com.interconcept.isapscanner.refresh.action")
                val getScan = intent.getStringExtra("com.interconcept.isapscanner.refresh.scan")
                var getSound = intent.getStringExtra("com.interconcept.isapscanner.refresh.sound")


                 // Missing action and sound extras are treated as empty strings, so the checks
                 // below need no null handling.
                 if (getAction == null)
                     getAction = ""
                if (getSound == null)
                    getSound = ""

                // A broadcast sound plays immediately and suppresses the default sound of the list
                // response that follows.
                if (getSound != "") {
                    AppConstants.soundGlobleFuncation(this@ScenariosActivity, getSound)
                    isRefreshSoundNeeded = false
                }

                if (getMessage != null &&  getMessage.isNotEmpty()){
                    AppConstants.toastMessage(this@ScenariosActivity, getMessage)
                }

                // An empty action means REFRESH, and REFRESH is the only operation that does
                // anything here; any other action value is ignored.
                var operation = "REFRESH"
                if (getAction != ""){
                    operation = getAction
                }


                if (operation == "REFRESH"){
                    refreshInterface()
                }

            }
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(broadcastReceiver, IntentFilter("com.interconcept.isapscanner.refresh"), RECEIVER_NOT_EXPORTED);

    }

    // Unregistering a receiver that is not currently registered throws, for instance on a second
    // onStop; that exception is caught and ignored so this can be called repeatedly.
    private fun removeLocalReceiver(){
        try {
            broadcastReceiver?.let {
                unregisterReceiver(it);
            }
        }catch (e:Exception){

        }

    }


    // Walks the interface elements to fill the sub header: it stores the extra command, applies
    // heading height and background colour, and builds each heading label from the first scenario.
    // Any exception stops the remaining elements without an error being shown.
    fun UIDesignHeadingLabel() {
        relativeSubHeader1.visibility = View.VISIBLE
        try {
            var count = arrDynamicInterfaceElements!!.size
            for (i in 0..count) {
                val strName = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val strValue = arrDynamicInterfaceElements?.get(i)?.value.toString()

                // getting extra command from dynamic interface
                if (strName == "Command"){
                    // Stored for getTextFromConfig's "@command" key, so it must be set before
                    // labels that use that key are built.
                    extraCommand = strValue
                }

                // Height comes from the first "kHeadingHeight" element, converted by
                // PixelConverter; the background colour comes from the element at the current
                // index.
                if (strName == "kHeadingHeight") {
                    val objDynaObject: beanDynamicInterfaceTable? =
                        arrDynamicInterfaceElements!!.firstOrNull { it.name == "kHeadingHeight" }
                    val layoutParamsMain = relativeSubHeader1.layoutParams

                    if (objDynaObject != null) {
                        val pixelConverter: PixelConverter = PixelConverter(this)
                        layoutParamsMain.height =
                            pixelConverter.getDPFromPX(objDynaObject.value.toDouble()).toInt()
                    }

                    relativeSubHeader1.setBackgroundColor(
                        ViewConfigurator.getColorFromString(
                            arrDynamicInterfaceElements!![i].bcolor,
                            true
                        )
                    )
                }


                // A heading label whose value is just its own name is skipped. Text comes from
                // arrScenarios[0], which holds a row because this runs only after a response with
                // a positive count.
                if (strName == "kHeadingLabel") {
                    if (strValue != "kHeadingLabel") {
                        buildItem(
                            relativeSubHeader1,
                            arrDynamicInterfaceElements!![i],
                            arrScenarios[0],
                            "INFOBOX"
                        )
                    }
                }
                if (i == count) {
                    break
                }
            }
        }catch (e: Exception){}

    }


    // Copies "Path" into the left heading and "Path2" into the right heading; any exception ends
    // the loop without an error being shown.
    fun UIDesignTable() {
        try {
            var count = arrDynamicInterfaceElements!!.size
            for (i in 0..count) {
                val strName = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val strValue = arrDynamicInterfaceElements?.get(i)?.value.toString()

                if (strName == "Path") {
                    txtHeadingLeft.setText(strValue)
                }
                if (strName == "Path2") {
                    txtHeadingRight.setText(strValue)
                }


                if (i == count) {
                    break
                }
            }
        } catch (e: Exception){}

    }

    // Lays out one list row: it sets the row height from the first "kTableRowHeight" element when
    // there is one, then adds a view for every "kTableLabel" element in the order the interface
    // lists them.
    @SuppressLint("ResourceAsColor")
    fun buildCell(scenarioCell: View, scenario: beanScenarios) {
        val objDynaCell: beanDynamicInterfaceTable? =
            arrDynamicInterfaceElements?.firstOrNull { it.name == "kTableRowHeight" };

        // orEmpty lets rows bound before the interface has loaded get no labels instead of
        // failing.
        val tableLabels: List<beanDynamicInterfaceTable> =
            arrDynamicInterfaceElements.orEmpty().filter{ it.name == "kTableLabel" };

        val viewParams = scenarioCell.layoutParams

        if (objDynaCell != null) {
            val pixelConverter = PixelConverter(this);
            viewParams.height = pixelConverter.getDPFromPX(objDynaCell.value.toDouble()).toInt()
        }

        for (dynaElement in tableLabels) {
            buildItem(scenarioCell, dynaElement, scenario, "CELL")
        }
    }

    // Key/value pairs collected by getValueFromMeta from a scenario's meta JSON; buildItem clears
    // the list before building each text label and then reads it for per-row colours.
    val arrExtraMetaFieldList =ArrayList<keyValueModel>()
    // Adds one view to the parent for a configuration element: a picture for "Picture" labels, an
    // info button for "infobutton" values, and otherwise a styled text label. The viewType is
    // "CELL" for rows and "INFOBOX" for heading labels.
    @SuppressLint("ResourceAsColor")
    fun buildItem(
        parent: View,
        configuration: beanDynamicInterfaceTable,
        scenarioData: beanScenarios,
        viewType: String
    ) {
        // The parent must be a RelativeLayout, because positions are set with RelativeLayout
        // margins.
        val parentLayout = parent as RelativeLayout

        if ((configuration.name == "kTableLabel" || configuration.name == "kInfoLabel") && configuration.value == "Picture") {
            val objImage = ImageView(this)
            // The view is added before its layout params are read, because adding it to the
            // RelativeLayout gives it RelativeLayout.LayoutParams, which the cast below needs.
            parentLayout.addView(objImage)
            val params = objImage.layoutParams as RelativeLayout.LayoutParams


            // rect holds "left,top,width,height" in points; for example "10,5,100,20" becomes
            // margins of ptToPx(10) and ptToPx(5) with a size of ptToPx(100) by ptToPx(20). Fewer
            // than four numbers, or text that is not a number, throws.
            var arrRect: List<String?> = configuration.rect.split(",")
            if ( arrRect != null && arrRect.isNotEmpty()) {
                val leftMargin = ptToPx(arrRect.get(0)!!.toInt())
                val topMargin = ptToPx(Integer.parseInt(arrRect.get(1)!!))
                params.setMargins(leftMargin, topMargin, 0, 0)
                val width = ptToPx(Integer.parseInt(arrRect.get(2)!!))
                val height = ptToPx(Integer.parseInt(arrRect.get(3)!!))
                params.width = width
                params.height = height
            }
            // For a "Picture" value this resolves through getTextFromConfig's "picture" case to a
            // download URL.
            val srcImageUrl = getTextForItem(scenarioData, configuration);



            try {
                // The image is scaled to fill its box; a failed load, or a load call that throws,
                // shows the no_picture drawable instead.
                Picasso.get().load(srcImageUrl).fit().centerCrop()
                    .into(objImage, object : com.squareup.picasso.Callback {
                        override fun onSuccess() {

                        }

                        override fun onError(e: Exception?) {
                            Picasso.get().load(R.drawable.no_picture).into(objImage);
                        }

                    })
            } catch (e: Exception) {
                Picasso.get().load(R.drawable.no_picture).into(objImage);
            }

            objImage.layoutParams = params
            return;
        }
        else if ( configuration.value == "infobutton") {
            // Both views are added to the parent, and the rect is applied to the button.
            val objInfo: TextView = TextView(this)
            parentLayout.addView(objInfo)
            val params = objInfo.layoutParams as RelativeLayout.LayoutParams

            val objInfoButton: Button = Button(this)
            parentLayout.addView(objInfoButton)


            objInfoButton.setBackgroundResource(R.drawable.info_button)
            val arrRect = configuration.rect.split(",")
            objInfoButton.setBackgroundResource(R.drawable.info_button)
            objInfoButton.setOnClickListener(View.OnClickListener {
                AppConstants.objScenariosMain.objType
            })


            if (arrRect != null && arrRect.isNotEmpty()) {
                val leftMargin = ptToPx(arrRect[0].toInt())
                val topMargin = ptToPx(Integer.parseInt(arrRect[1]))
                params.setMargins(leftMargin, topMargin, 0, 0)
                val width = ptToPx(Integer.parseInt(arrRect[2]))
                val height = ptToPx(Integer.parseInt(arrRect[3]))

                params.width = width
                params.height = height


            }
            objInfoButton.layoutParams = params
            return;

        }

        else{
            // Text labels take their colour, alignment, font style, size and text from the
            // configuration; then the colours may be overridden from the scenario's meta, and the
            // view is sized to its rect.
            val objTextView: TextView = TextView(this)
            parentLayout.addView(objTextView)
            val params = objTextView.layoutParams as RelativeLayout.LayoutParams

            val foregroundColor = ViewConfigurator.getColorFromString(configuration.fcolor)
            var arrRect: List<String?> = configuration.rect.split(",")

            objTextView.gravity = ViewConfigurator.getAlignForItem(configuration.align)

            objTextView.visibility = View.VISIBLE
            // Cleared here so that the getTextForItem call below leaves only this scenario's meta
            // pairs in the list for the colour checks that follow.
            arrExtraMetaFieldList.clear()


            objTextView.setText(getTextForItem(scenarioData, configuration))
            // The configured size is reduced by 2 and applied in dip; for example "14" gives 12dp.
            if (configuration.fsize.isNotEmpty()) {
                objTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    configuration.fsize.toFloat() - 2
                )
            }


            objTextView.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor))
            objTextView.setTextColor(foregroundColor);

            // Heading labels get horizontal padding and a click listener that does nothing, which
            // makes them clickable.
            if (configuration.name == "kHeadingLabel"){
                objTextView.setPadding(10, 0, 10, 0)
                objTextView.setOnClickListener {  }
            }

            // For rows, any meta pairs found while resolving the text decide the colours: keys
            // containing "BColor" set the background and keys containing "FColor" replace the text
            // colour. With no meta pairs, the configured background is used.
            if (viewType == "CELL") {

                if (arrExtraMetaFieldList.size > 0){
                    for (i in 0..arrExtraMetaFieldList.size - 1) {
                        var objToAdd : keyValueModel

                        if (i < arrExtraMetaFieldList.size) {
                            objToAdd = arrExtraMetaFieldList.get(i)

                            val key = objToAdd.keyName
                            val value = objToAdd.valueName


                            // With '+' or '/' values the meta is parsed once per key, so pairs can
                            // appear more than once; repeats apply the same colours again.
                            if (key.contains("BColor")) {
                                objTextView.setBackgroundColor(ViewConfigurator.getColorFromString(value, true))
                            } else if (key.contains("FColor")) {
                                val objFColor = ViewConfigurator.getColorFromString(value)
                                objTextView.setTextColor(objFColor)
                            }
                        }
                    }
                }
                else{
                    objTextView.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                }

            }
            else {
                objTextView.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
            }



            if (arrRect != null && arrRect.isNotEmpty()) {
                val leftMargin = ptToPx(arrRect.get(0)!!.toInt())
                val topMargin = ptToPx(Integer.parseInt(arrRect.get(1)!!))
                params.setMargins(leftMargin, topMargin, 0, 0)
                val width = ptToPx(Integer.parseInt(arrRect.get(2)!!))
                val height = ptToPx(Integer.parseInt(arrRect.get(3)!!))

                params.width = width
                params.height = height

                // Text is truncated with an ellipsis at the number of lines that fits the box
                // height.
                val lines = calculateLinesForTextView(objTextView, params.height, params.width)
                objTextView.ellipsize = TextUtils.TruncateAt.END
                objTextView.maxLines = lines

                // The tap-to-expand behaviour is added only to heading labels whose "active"
                // setting is blank or "0".
                if (configuration.active.isNullOrBlank() || configuration.active == "0") {
                    if (viewType == "INFOBOX") {
                        // Truncation can only be checked once the view has been laid out, so the
                        // check waits for the first layout pass.
                        addViewObserver(objTextView) {
                            // showing the full text on click when long text is clipped
                            val lineCount = objTextView.lineCount
                            if (lineCount > 0) {
                                val layout = objTextView.layout
                                val lineIndex = lineCount - 1
                                val ellipsisCount = layout.getEllipsisCount(lineIndex)
                                // A positive ellipsis count on the last visible line means the
                                // text was cut off; only then does the label get touch feedback
                                // and a full-text dialog.
                                if (ellipsisCount > 0) {

                                    // Turns the text white while the label is pressed and restores
                                    // the configured colour on release.
                                    objTextView.setOnTouchListener { view, event ->
                                        if (event != null) {
                                            when (event.action) {
                                                MotionEvent.ACTION_DOWN -> {
                                                    objTextView.setTextColor(Color.WHITE)
                                                }

                                                MotionEvent.ACTION_UP -> {
                                                    objTextView.setTextColor(foregroundColor);
                                                }
                                            }
                                        }

                                        // Passing the event on to the view's own onTouchEvent
                                        // keeps its click handling, so the click listener below
                                        // still fires.
                                        return@setOnTouchListener if (view != null) view.onTouchEvent(event) else true
                                    }
                                    objTextView.setOnClickListener {
                                        AlertDialog.Builder(this)
                                            .setTitle("Full description")
                                            .setMessage(objTextView.text)
                                            .setPositiveButton("") { _, _ -> }
                                            .show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Params are set last, after the margins and size have been written into them.
            objTextView.layoutParams = params

        }
    }

//     TO build complete text against scenario data according to configuration provided
    private fun getTextForItem(scenarioData: beanScenarios, configuration:beanDynamicInterfaceTable): String {
        // Builds label text from a configuration value. A value containing '/' puts each part on
        // its own line, one containing '+' joins the parts with spaces, and any other value is
        // resolved as a single key. For example "name+description" gives name + " " + description
        // + " ".
        var textToDisplay = ""

        // '/' is checked before '+', so a value containing both is split only on '/'.
        if (configuration.value.contains('/')) {
            // firstFieldText / secondFieldText
            configuration.value.split('/').forEach { key ->
                textToDisplay += if (key.startsWith('$')) {

                    getTextFromConfig(scenarioData, key) + System.lineSeparator()
                } else {
                    getTextFromConfig(scenarioData, key) + System.lineSeparator()
                }
            }
        } else if (configuration.value.contains('+')) {
            // firstFieldText + secondFieldText
            configuration.value.split('+').forEach { key ->
                textToDisplay += if (key.startsWith('$')) {
                    getTextFromConfig(scenarioData, key) + " "
                } else {
                    getTextFromConfig(scenarioData, key) + " "
                }
            }
        } else {
            // $FieldValue
            textToDisplay += getTextFromConfig(scenarioData, configuration.value);
        }
        return textToDisplay;
    }

    // getting value against configuration key from scenario data mappings
    private fun getTextFromConfig(scenariosData: beanScenarios, configuration:String): String {
        // A key starting with a double quote is a literal: every double quote is removed and the
        // rest is shown as typed, so "Qty:" in quotes shows as Qty:.
        if (configuration.startsWith("\"")) {
            return configuration.replace("\"", "")
        } else {

            // Keys match without regard to case; names not listed here are looked up in the
            // scenario's meta JSON.
            when (configuration.lowercase()){

                "description" -> {
                    return scenariosData.description ?: ""
                }

                "picture"-> {
                    // The picture URL is built from the configured protocol, server, port and
                    // endpoint, with the scenario's picture name and the default database as query
                    // parameters.
                    return AppConstants.appProtocol + AppConstants.appServer + ":" + AppConstants.appPort + AppConstants.endpoint + "Download?name=" + scenariosData.picture + "&dbname=" + AppConstants.appDatabaseDefault;
                }

                "name" -> return scenariosData.name ?: ""

                "@command" -> return extraCommand

                "command" -> return scenariosData.command

                else ->{
                    return getValueFromMeta(scenariosData, configuration)
                }
            }
        }
    }




    // Parses the scenario's meta as a JSON object and returns the value whose key matches the
    // configuration key without regard to case; a key that is not found gives an empty string.
    // With no meta at all, the configuration key itself is returned.
    private fun getValueFromMeta(scenariosData: beanScenarios, configuration:String): String {

        val strMetaFields: String? =  scenariosData.meta
        var strReturnValue: String = ""
        if (strMetaFields != null && strMetaFields.isNotEmpty()) {

            // All '/' characters are removed before parsing; text that is still not valid JSON
            // makes the JSONObject constructor throw.
            val strMetaValid: String =
                strMetaFields.replace("/", "");


            val objFieldsJson: JSONObject = JSONObject(strMetaValid);
            val keys: Iterator<String> = objFieldsJson.keys();

            // Every key is visited; if more than one key matches without regard to case, the last
            // one wins.
            while (keys.hasNext()) {
                var currentKey: String = keys.next();
                if (currentKey.equals(configuration, ignoreCase = true)) {
                    strReturnValue = objFieldsJson.getString(currentKey);
                }

                // Every pair is also recorded, matched or not, so buildItem can apply "BColor" and
                // "FColor" entries to the row.
                arrExtraMetaFieldList.add(keyValueModel(currentKey, objFieldsJson.getString(currentKey)))
            }

            return strReturnValue;
        }
        else {
            return configuration
        }

    }


    //     calculating how many lines fit into the height of the textview
    private fun calculateLinesForTextView(
        textView: TextView,
        height: Int,
        width: Int,
    ): Int {
        // The text size in pixels, rounded down, serves as the line height; the box height divided
        // by it gives the number of lines that fit. For example, height 120 with size 36 gives
        // 3.33, floored to 3.
        val pSize = Math.floor(textView.textSize.toDouble()).toFloat()
        val lineHeight = Math.floor(pSize.toDouble()).toFloat()
        val verticalSum = (height / lineHeight)
        val sum = Math.floor(verticalSum.toDouble()).toFloat().toInt()
        // One line is kept back whenever more than one fits, so the example above shows 2 lines; a
        // result of 0 or 1 is returned unchanged.
        return if (sum > 1) {
            sum - 1
        } else {
            sum
        }
    }


    // triggering function when view is rendered on the screen
    private fun addViewObserver(textView: TextView, function: () -> Unit) {
        // Runs the callback once, after the next layout pass, when the TextView's line count and
        // layout are available.
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before running the callback, so later layout passes
                // do not run it again.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                function()
            }

        })
    }


    //  function to change the pt to px units
    private fun ptToPx(pt: Int): Int {
        // Converts a point value from a rect into whole pixels through PixelConverter, dropping
        // the fractional part.
        val pixelConverter = PixelConverter(this)
        return pixelConverter.getPxFromPt(pt).toInt()
    }

    override fun onSuccessInfoBoxResponse(arrScenarios: ArrayList<beanScenarios>) {
    }

    override fun onFailedInfoBoxResponse(error: String) {
    }


}

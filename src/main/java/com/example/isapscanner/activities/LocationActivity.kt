/*
 * Lists warehouse locations that a server command returns, lets the user filter, tab, scan or tap
 * a row, and shows a configurable info box for the chosen location. onCreate wires the views and
 * asks AppConstants for the screen's layout elements. onSuccessResponse stores them, builds the
 * headings and footer tabs, and loads the list; each loaded list selects a row through
 * listItemClicked, whose info box request comes back in onSuccessInfoBoxResponseLocations. Rows
 * and info box labels are built by buildItem from those elements, with rect values given in
 * points. Selection, location code, footer view and camera scan result are shared with other
 * screens through AppConstants globals. objScenarios must be set before launch, because the list
 * request and the actions buttons dereference it with !!.
 */
package com.example.isapscanner.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.adapters.LocationAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxLocationsListener
import com.example.isapscanner.models.beanLocations.beanLocation
import com.example.isapscanner.models.beanLocations.beanLocationTable
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.squareup.picasso.Picasso
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.EMDKResults
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.ScannerException
import com.symbol.emdk.barcode.ScannerResults
import com.symbol.emdk.barcode.StatusData
import com.symbol.emdk.barcode.StatusData.ScannerStates
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Implements the listener interfaces so that layout element results, info box results, EMDK
 * manager life cycle, scanner status and scanned data are all delivered to this activity.
 */
class LocationActivity : AppCompatActivity(),onDynamicInterfcaeElementListener, onInfoBoxLocationsListener,
    EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {
    /**
     * Backs the location adapter. After setData the code changes it only in place, with clear and
     * addAll followed by a notify, and never assigns a new list.
     */
    private var arrLocations: ArrayList<beanLocationTable> = ArrayList()
    private lateinit var recyclerLocations: RecyclerView
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var relativeActions: RelativeLayout
    private lateinit var relativeBottomView: RelativeLayout
    private lateinit var relativeFooterTabs: RelativeLayout
    private lateinit var relativeErrorLayout: RelativeLayout
    private lateinit var containerSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerviewFooterTabs: RecyclerView
    private var arrFooterTabs: ArrayList<beanFooterTabs> = ArrayList()
    private var adapterFooterTabs: FooterTabsAdapter? = null
    private var adapterLocation: LocationAdapter? = null
    private lateinit var lnrBack: LinearLayout
    private lateinit var imageSearch: ImageView
    private lateinit var btnScanAuto: Button
    private lateinit var imageScanner: ImageView
    private lateinit var edtSearch: EditText
    private lateinit var edtScan: EditText
    private lateinit var txtHeadingRight: TextView
    private lateinit var txtHeadingLeft: TextView
    private lateinit var linearTitlesView: LinearLayout
    /**
     * Toggle states for the search field and the typed scan field; each click handler flips its
     * flag and swaps which views are shown.
     */
    var isSearchVisible = false
    var isScanVisible = false
    private lateinit var emdkManager: EMDKManager
    private lateinit var barcodeManager: BarcodeManager
    private var scanner: Scanner? = null
    /**
     * Read only in onStatus when the scanner goes idle: the soft trigger flag chooses SOFT_ONCE
     * for one read and then resets, and the disconnected flag stops a new read from being started.
     */
    private var bSoftTriggerSelected = false
    private var bExtScannerDisconnected = false
    /**
     * When true, the next idle status applies setDecoders once and clears the flag.
     */
    private var bDecoderSettingsChanged = false
    /**
     * Filled by the info box response and read by UIDesignKInfoBox; it is lateinit, so reading it
     * before the first response throws.
     */
    private lateinit var objLocationFullData: beanLocationTable
    companion object {
        /**
         * Scenario supplied by the launching screen. The list request reads its objType and
         * scenario, and the actions buttons copy it into AppConstants.objScenariosMain.
         */
        var objScenarios: beanScenarios? = null
        var fromWitchClass = ""
    }

    var deviceName = ""
    var userCode = ""
    var whsCodeWareHouse = ""
    var loginPassword = ""
    /**
     * Last search text that actually started a reload. The delayed text watcher compares against
     * it so that a text it has already loaded is not requested again.
     */
    var searchTMP = ""
    /**
     * Set to false by the refresh broadcast after it plays its own sound, so the next list
     * response skips its sound once and then sets the flag back to true.
     */
    var isRefreshSoundNeeded = true
    /**
     * onCreate requests the layout itself and clears this flag, so the onResume that immediately
     * follows creation skips a second request and only re-arms the flag for later resumes.
     */
    var isGetPathNeeded = true
    /**
     * Cleared by the broadcast before it writes a filter into the search field, so the delayed
     * watcher block skips one reload (the broadcast refreshes directly) and sets the flag back.
     */
    var isSearchChangedActionNeeded = true
    private var broadcastReceiver: BroadcastReceiver? = null
    private var statusString = ""
    /**
     * Layout elements from the dynamic interface response; null until onSuccessResponse runs, and
     * buildCell dereferences it with !!.
     */
    var arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>? = null
    /**
     * Scratch list of every meta key and value seen while resolving one label's text; buildItem
     * clears it per label and then reads its BColor and FColor entries.
     */
    val arrExtraMetaFieldList = ArrayList<keyValueModel>()


    /**
     * Order matters here: views must be bound before the listeners and adapter use them, and the
     * layout request at the end must follow the adapter setup because its response loads rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(this.resources.getColor(R.color.brown))

        // Login context read once from preferences; deviceName and whsCodeWareHouse go into every
        // list request.
        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name).toString()
        userCode = AppPreference.getStringPreference(this, AppPreference.user_code).toString()
        whsCodeWareHouse = AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
            .toString()
        loginPassword = AppPreference.getStringPreference(this, AppPreference.login_password)
            .toString()

        // Resets the shared selection globals, where -1 means no selection. The footer view "-1"
        // lets UIDesignTable apply the server's default view.
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
        AppConstants.selectedViewIndex = -1
        AppConstants.selecatedFotterView = "-1"
        recyclerLocations = findViewById(R.id.recyclerLocations)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        relativeActions.backgroundTintList =
            ColorStateList.valueOf(getColor(R.color.brown))
        relativeBottomView = findViewById(R.id.relativeBottomView)
        relativeFooterTabs = findViewById(R.id.relativeFooterTabs)
        // The info box stays hidden until the first info box response makes it visible.
        relativeBottomView.visibility = View.GONE
        relativeErrorLayout = findViewById(R.id.relativeErrorLayout)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)

        recyclerviewFooterTabs = findViewById(R.id.recyclerviewFooterTabs)
        lnrBack = findViewById(R.id.lnr_back)
        imageSearch = findViewById(R.id.imageSearch)
        btnScanAuto = findViewById(R.id.btnScanAuto)
        imageScanner = findViewById(R.id.imageScanner)
        edtSearch = findViewById(R.id.edtSearch)
        edtScan = findViewById(R.id.edtScan)
        txtHeadingRight = findViewById(R.id.txtWHS)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        linearTitlesView = findViewById(R.id.linearTitlesView)
        // Temporary headings; Path and Path2 layout elements overwrite them once the layout
        // arrives.
        txtHeadingRight.text = "" + whsCodeWareHouse
        txtHeadingLeft.text = "LOCATIONS"
        // Calling this here and again in onResume leaves only one receiver registered, because
        // registerLocalReceiver first unregisters any earlier one.
        registerLocalReceiver()
        // The fresh lists are created before setData below hands arrLocations to the adapter.
        arrLocations = ArrayList()
        arrFooterTabs = ArrayList()
        // Enter or GO only hides the keyboard. Returning false leaves the event to the default
        // handling.
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO)) {
                AppConstants.hideKeyboard(this@LocationActivity, edtSearch)
            }
            false
        }
        edtScan.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_GO)) {
                AppConstants.hideKeyboard(this@LocationActivity, edtScan)
            }
            false
        }
        // Rows do not change the RecyclerView's own size, and nested scrolling is off so the list
        // scrolls by itself inside the swipe-refresh container.
        recyclerLocations.setHasFixedSize(true)
        recyclerLocations.isNestedScrollingEnabled = false
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerLocations.layoutManager = linearLayoutManager
        adapterLocation = LocationAdapter()
        // Without a scenario the adapter is attached with no data or callbacks, so rows are
        // neither bound through buildCell nor clickable here.
        if (objScenarios != null) {
            adapterLocation?.setData(
                this@LocationActivity,
                arrLocations,
                relativeProgress,
                clickListener = { product ->
                    listItemClicked(
                        product,
                        ""
                    )
                },
                cellBuilder = { cell, product ->
                    buildCell(cell, product)
                }
            )
        }
        recyclerLocations.setAdapter(adapterLocation)
        recyclerviewFooterTabs.setHasFixedSize(true)
        recyclerviewFooterTabs.isNestedScrollingEnabled = false
        val footerLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerviewFooterTabs.layoutManager = footerLayoutManager
        // The back row goes through the dispatcher, so any registered back callbacks still run.
        lnrBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Closing the search clears the text, which triggers the text watcher; if the previous
        // search was non-empty, the list reloads unfiltered two seconds later. Opening it hides
        // the titles and shows the keyboard.
        imageSearch.setOnClickListener {
            if (isSearchVisible == true) {
                linearTitlesView.visibility = View.VISIBLE
                isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search)
                edtSearch.visibility = View.GONE
                edtSearch.setText("")
                AppConstants.lastSearchProducts = ""
                AppConstants.hideKeyboard(this@LocationActivity, edtSearch)
            } else {
                linearTitlesView.visibility = View.GONE
                isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close)
                edtSearch.visibility = View.VISIBLE
                edtSearch.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Shows the manual scan field in place of the auto-scan button, or hides it again and
        // discards what was typed.
        btnScanAuto.setOnClickListener {
            if (isScanVisible == true) {
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this@LocationActivity, edtScan)
            } else {
                isScanVisible = true
                btnScanAuto.visibility = View.GONE
                edtScan.visibility = View.VISIBLE
                edtScan.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // With camera permission, opens the camera scanner, which is told to return to
        // "LocationActivity"; its result is read from AppConstants.scannResult in onResume.
        // Without permission it requests CAMERA with request code 101.
        imageScanner.setOnClickListener {
            if (AppConstants.hasPermissions(this@LocationActivity)) {
                QRScannerActivity.activityName = "LocationActivity"
                val intent = Intent(this@LocationActivity, QRScannerActivity::class.java)
                startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(
                    this@LocationActivity, arrayOf(Manifest.permission.CAMERA),
                    101
                )
            }
        }
        // Debounces typing into list reloads: each change posts a block that runs 2000 ms later.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                AppConstants.logE("afterTextChanged ", s.toString())
                try {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // s is read when the block runs, so it holds the field's text at that
                        // moment. If A, 1 and 2 are typed within two seconds, three blocks run:
                        // the first sees "A12", which differs from searchTMP, and reloads; the
                        // other two find it equal and skip.
                        if (isSearchChangedActionNeeded) {
                            if (searchTMP != s.toString()) {
                                AppConstants.selectedPreviousIndex = -1
                                // Old rows are cleared before the request is sent, so stale
                                // locations are not shown while the filtered list loads.
                                arrLocations.clear()
                                adapterLocation?.notifyDataSetChanged()
                                getLocationList(s.toString())
                                AppConstants.logE("SEARCH TEXT", s.toString())
                                searchTMP = s.toString()
                            }
                        } else {
                            // This run was caused by the broadcast writing the filter, which
                            // refreshes by itself; skip once and re-arm the flag.
                            isSearchChangedActionNeeded = true
                        }
                    }, 2000)
                } catch (ex: Exception) {
                }
            }
        })
        // Handles a code typed or wedged into the scan field on Done or on Enter key-down.
        // Returning true consumes the event.
        edtScan.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                event != null &&
                event.keyCode == KeyEvent.KEYCODE_ENTER &&
                event.action == KeyEvent.ACTION_DOWN
            ) {
                val str = edtScan.getText().toString().trim()
                AppConstants.hideKeyboard(this@LocationActivity, edtScan)
                try {
                    if (str != "") {
                        // Clearing the camera result global stops onResume from applying an older
                        // camera scan on top of this one.
                        AppConstants.scannResult = ""
                        val cleanBarcode = str.trim()
                        // Compares the code to each row's trimmed code, ignoring case; the first
                        // match becomes the location code, is scrolled to and selected, and opens
                        // its info page. With no rows loaded, nothing happens and no message is
                        // shown.
                        if (arrLocations.size > 0) {
                            var found = false
                            for (s in arrLocations.indices) {
                                val barcodeInData =
                                    arrLocations[s].code.toString().trim()
                                if (barcodeInData.equals(cleanBarcode, ignoreCase = true)) {
                                    AppConstants.locCode = barcodeInData
                                    recyclerLocations.layoutManager?.scrollToPosition(s)
                                    AppConstants.selectedIndex = s
                                    AppConstants.selectedPreviousIndex = s
                                    listItemClicked(arrLocations[s], "INFO")
                                    found = true
                                    break
                                }
                            }
                            if (!found) {
                                AppConstants.toastMessage(
                                    this@LocationActivity,
                                    "Scan Result not found"
                                )
                            }
                        }
                    } else {
                        AppConstants.toastMessage(this@LocationActivity, "Scan Cancled")
                    }
                } catch (ex: java.lang.Exception) {
                }
                // Whatever the outcome, the scan field is hidden, emptied and replaced by the
                // auto-scan button.
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this@LocationActivity, edtScan)
                handled = true
            }
            handled
        }
        // Opens the shared action sheet for "BIN" actions. objScenarios is copied into
        // AppConstants.objScenariosMain first and throws if it is null.
        relativeActions.setOnClickListener {
            AppConstants.objScenariosMain = objScenarios!!
            AppConstants.showDynamicActionBottomSheet(
                this@LocationActivity,
                "BIN",
                "LocationActivity",
                false,
                ""
            )
        }
        containerSwipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is stopped at once; relativeProgress shows the loading state
            // instead.
            containerSwipeRefreshLayout.isRefreshing = false
            refresh()
        }
        // The response arrives in onSuccessResponse or onFailedResponse. Setting isGetPathNeeded
        // afterwards keeps the following onResume from asking again.
        AppConstants.getDynamicInterfaceGETPATH(
            this@LocationActivity,
            "LocationActivity",
            relativeProgress,
            this@LocationActivity
        )
        isGetPathNeeded = false
        // Handles any notification reply carried by the intent that launched this activity.
        manageNotificationConformation()
    }

    /**
     * Pairs with the registration in onResume, so refresh broadcasts are handled only between
     * onResume and onStop.
     */
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()
    }

    /**
     * The elements are stored before the headings are built and the list is loaded, because
     * buildCell reads them when the new rows are bound.
     */
    override fun onSuccessResponse(
        arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>
    ) {
        this.arrDynamicInterfaceElements = arrDynamicInterfaceElements
        UIDesignTable()
        getLocationList(edtSearch.getText().toString())
    }

    /**
     * The failure message is dereferenced with !!, so a null message throws.
     */
    override fun onFailedResponse(failureMessage: String?) {
        AppConstants.toastMessage(this, failureMessage!!)
    }

    /**
     * Sends the location query as one command string and replaces arrLocations with the result.
     * Each parameter passes through quoteValue so an embedded apostrophe cannot close its quoted
     * value.
     */
    private fun getLocationList(searchText: String) {
        runOnUiThread { relativeProgress.visibility = View.VISIBLE }
        var strCommand = AppConstants.commandLocations
        val objType = objScenarios!!.objType
        val locCode = AppConstants.locCode
        val selecatedFotterView = AppConstants.selecatedFotterView
        strCommand =
            (strCommand + "@HostName='" + quoteValue(deviceName) + "',@ObjType='" + quoteValue(objType.toString()) + "',@Filter='" + quoteValue(searchText)
                    + "" + quoteValue(locCode.toString()) + "',@View='" + quoteValue(selecatedFotterView.toString()) + "',@Scenario='" + quoteValue(objScenarios!!.scenario.toString()) + ""
                    + quoteValue(whsCodeWareHouse) + "',@ItemCode='" + quoteValue(AppConstants.itemCode.toString()) + "',@LineNum='" + quoteValue(AppConstants.lineNum.toString())
                    + "', @DocNum='" + quoteValue(AppConstants.docNum.toString()) + "'")
        AppConstants.logD("GETLIST Request", "URL => $strCommand")
        API.getAPI(this)!!.getLocationsList(AppConstants.appDatabase, strCommand)!!
            .enqueue(object : Callback<beanLocation?> {
                override fun onResponse(
                    call: Call<beanLocation?>,
                    response: Response<beanLocation?>
                ) {
                    AppConstants.logD("GETLOCLIST Response",response.body().toString())
                    if (response.body() != null) {
                        val objLocations = response.body()!!
                        objLocations.status.message
                        // With at least one row, the list is replaced and row 0 is selected and
                        // passed to listItemClicked with no action, which only loads its info box.
                        if (objLocations.status.count > 0) {
                            runOnUiThread { relativeProgress.visibility = View.GONE }
                            // A sound plays unless a broadcast already played one; in that case
                            // the flag is re-armed for the next response.
                            if (isRefreshSoundNeeded) {
                                AppConstants.soundGlobleFuncation(this@LocationActivity, "")
                            } else {
                                isRefreshSoundNeeded = true
                            }
                            arrLocations.clear()
                            arrLocations.addAll(objLocations.table)
                            adapterLocation!!.notifyDataSetChanged()
                            AppConstants.selectedIndex = 0
                            AppConstants.selectedPreviousIndex = -1
                            listItemClicked(arrLocations[0], "")
                        } else {
                            runOnUiThread { relativeProgress.visibility = View.GONE }
                            if (isRefreshSoundNeeded) {
                                AppConstants.soundGlobleFuncation(this@LocationActivity, "")
                            } else {
                                isRefreshSoundNeeded = true
                            }
                            arrLocations.clear()
                            arrLocations.addAll(objLocations.table)
                            adapterLocation!!.notifyDataSetChanged()
                        }
                    } else {
                        // No body: the message comes from the error body's status.message JSON
                        // field, and falls back to a fixed text when there is no error body or it
                        // is not such JSON.
                        val errorMessage: String
                        if (response.errorBody() == null) {
                            errorMessage = "Problem executing GETLOCLIST"
                        } else {
                            val errorBody = response.errorBody()!!.string()
                            errorMessage = try {
                                val `object` = JSONObject(errorBody).getJSONObject("status")
                                `object`.getString("message")
                            } catch (e: JSONException) { "Problem executing GETLOCLIST" }
                        }
                        runOnUiThread { relativeProgress.visibility = View.GONE }
                        AppConstants.soundGlobleFuncation(this@LocationActivity, "")

                        AppConstants.toastMessage(this@LocationActivity, "GETLOCLIST ERROR => $errorMessage")
                    }
                }

                // Network or conversion failure: the progress is hidden, a sound plays and the
                // throwable's message is shown.
                override fun onFailure(call: Call<beanLocation?>, t: Throwable) {
                    runOnUiThread { relativeProgress.visibility = View.GONE }
                    AppConstants.soundGlobleFuncation(this@LocationActivity, "")

                    AppConstants.toastMessage(
                        this@LocationActivity,
                        "GETLOCLIST FAILURE => " + t.localizedMessage
                    )
                }
            })
    }

    /**
     * Registers the receiver and asks the EMDK for its manager. The manager arrives asynchronously
     * in onOpened, which sets up the scanner again.
     */
    override fun onResume() {
        super.onResume()
        registerLocalReceiver()
        try {
            // Clearing the scanner makes initScanner fetch and enable a fresh device once the
            // manager opens.
            scanner = null
            val results = EMDKManager.getEMDKManager(applicationContext, this)
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
            } else updateStatus("EMDKManager object initialization is   in   progress.......")
        } catch (e: Exception) {
            // Devices without the EMDK service throw here; the error is only logged and the screen
            // works without the hardware scanner.
            Log.e(
                "TAG Error=> ",
                "Your device is not supported scanning functionality. Please try to check in Zebra Device."
            )
        }

        // A camera scan result is used only once: the global is cleared first, and a row whose
        // trimmed code matches it, ignoring case, is selected and given AppConstants.scannAction.
        val scanResult = AppConstants.scannResult
        if (scanResult.length > 0) {
            if (scanResult.length > 0) {
                AppConstants.scannResult = ""
                if (arrLocations.size > 0) {
                    for (s in arrLocations.indices) {
                        val barcodeInData = arrLocations[s].code.toString().trim()
                        if (barcodeInData.equals(scanResult, ignoreCase = true)) {
                            AppConstants.locCode = barcodeInData
                            recyclerLocations.layoutManager?.scrollToPosition(s)
                            AppConstants.selectedIndex = s
                            AppConstants.selectedPreviousIndex = s
                            listItemClicked(arrLocations[s], AppConstants.scannAction)
                            break
                        }
                    }
                }
            }
        } else {
            // Without a new scan, the last chosen location is highlighted again, matched
            // case-sensitively against trimmed codes, without opening anything. Both "" and "-1"
            // count as no location.
            if (AppConstants.locCode != "" && AppConstants.locCode != "-1") {
                if (arrLocations.size > 0) {
                    for (s in arrLocations.indices) {
                        val barcodeInData = arrLocations[s].code.toString().trim()
                        if (barcodeInData == AppConstants.locCode) {
                            recyclerLocations.layoutManager?.scrollToPosition(s)
                            AppConstants.selectedIndex = s
                            AppConstants.selectedPreviousIndex = s
                            adapterLocation?.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }
        // Every resume after the first asks for the layout again, and its success reloads the
        // list.
        if (isGetPathNeeded == true) {
            AppConstants.getDynamicInterfaceGETPATH(
                this@LocationActivity,
                "LocationActivity",
                relativeProgress,
                this@LocationActivity
            )
        } else {
            isGetPathNeeded = true
        }
        // A positive message interval starts server message polling. Each successful poll shows a
        // dialog when the app is in the foreground, otherwise a local notification, and plays the
        // message's sound when it is not empty. An interval of zero or less only removes the
        // listener.
        AppConstants.requestNotificationPermission(this)
        val messagesIntervalTimmer =
            AppConstants.appMessageInterval.toInt()
        if (messagesIntervalTimmer > 0) {
            MessagePollingManager.setListener { status, table ->
                runOnUiThread {
                    if (status == "Success") {
                        val isAppRunning: Boolean = AppConstants.isAppInForeground(this)
                        if (isAppRunning == true) {
                            Log.d("MESSAGE", "App is in Foreground");
                            AppConstants.alertMessageDialog(this, table, false)
                        } else {
                            AppConstants.sendLocalNotification(this, table)
                        }
                        val soundString = table?.sound
                        if(soundString != ""){
                            AppConstants.soundGlobleFuncation(this, soundString.toString());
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

    /**
     * Handles a reply from a message notification that launched this activity: the notification is
     * cancelled, and a confirmation is sent for action "YES" or "". When the intent has no action
     * extra, getStringExtra returns null, which matches neither case, so nothing is sent. The id
     * defaults to -1 when absent.
     */
    fun manageNotificationConformation() {
        if (intent != null) {
            val notificationId = intent.getIntExtra("notification_id", -1)
            val action = intent.getStringExtra("notification_action")
            val title = intent.getStringExtra("msg")
            val messageID = intent.getStringExtra("messageID")
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.cancel(notificationId)
            if(action ==  "YES"){
                AppConstants.getConformationMessage(this, messageID.toString(),action)
            }else if(action ==  ""){
                AppConstants.getConformationMessage(this, messageID.toString(),action)
            }
        }
    }

    /**
     * Reloads with the current search text, so an active filter stays applied.
     */
    private fun refresh() {
        getLocationList(edtSearch.getText().toString())
    }

    /**
     * Doubles single quotes for the quoted command values, for example O'Neil becomes O''Neil.
     */
    private fun quoteValue(value: String): String {
        return value.replace("'", "''")
    }

    /**
     * Listens for this app's refresh broadcast, whose extras can carry a sound, a code to select,
     * a toast, a filter and an action. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
     * this app.
     */
    private fun registerLocalReceiver() {
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val strMessage =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                val strFilter =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.filter") ?: ""
                val strAction =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.action") ?: ""
                val strScan =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.scan") ?: ""
                val strSound =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.sound") ?: ""
                // The sound is played here, and the next list response is told not to play its
                // own.
                if (strSound != "") {
                    AppConstants.soundGlobleFuncation(this@LocationActivity, strSound)
                    isRefreshSoundNeeded = false
                }
                // A scanned code selects the row whose trimmed code equals it exactly and runs the
                // broadcast action on it, for example "NEXT" enters that location.
                if (strScan != "") {
                    AppConstants.toastMessage(this@LocationActivity, strScan)
                    AppConstants.scannResult
                    AppConstants.scannResult = ""
                    if (arrLocations.size > 0) {
                        for (s in arrLocations.indices) {
                            val barcodeInData =
                                arrLocations[s].code.toString().trim()
                            if (barcodeInData == strScan) {
                                recyclerLocations.layoutManager?.scrollToPosition(s)
                                AppConstants.selectedIndex = s
                                AppConstants.selectedPreviousIndex = s
                                listItemClicked(arrLocations[s], strAction)
                                break
                            }
                        }
                    }
                }
                if (strMessage != null) {
                    if (strMessage.length > 0) {
                        AppConstants.toastMessage(this@LocationActivity, strMessage)
                    }
                }
                // A filter writes the search text with the watcher suppressed, opens the search UI
                // and forces a refresh. An empty action also means refresh, so a broadcast that
                // carries only a message still reloads the list. "NEXT" with no filter selects and
                // enters the location without a reload.
                var action = strAction
                if (strFilter != "") {
                    isSearchChangedActionNeeded = false
                    edtSearch.setText(strFilter)
                    linearTitlesView.setVisibility(View.GONE)
                    isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close)
                    edtSearch.setVisibility(View.VISIBLE)
                    action = "REFRESH"
                }
                if (action == "") {
                    action = "REFRESH"
                }
                if (action == "REFRESH") {
                    refresh()
                }
            }
        }
        registerReceiver(
            broadcastReceiver,
            IntentFilter("com.interconcept.isapscanner.refresh"),
            RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * After onStop the field still holds the unregistered receiver, so the next
     * registerLocalReceiver unregisters it again; the resulting exception is absorbed here.
     */
    private fun removeLocalReceiver() {
        try {
            val receiver = broadcastReceiver
            if (receiver != null) {
                unregisterReceiver(receiver)
            }
        } catch (ex: Exception) {
        }
    }
    /**
     * Scanner status is only logged, at error level.
     */
    private fun updateStatus(statusString: String) {
        Log.e("TAG LocationActivity=> ", statusString)
    }
    /**
     * Needs emdkManager, which onOpened sets just before calling this.
     */
    private fun initBarcodeManager() {
        barcodeManager =
            emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager
    }


    /**
     * Fetches the default scanner only when none is held. It registers this activity for data and
     * status, starts in hard-trigger mode and enables the device; if enabling fails, it releases
     * the device.
     */
    private fun initScanner() {
        if (scanner == null) {
            scanner = barcodeManager
                .getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                scanner!!.addDataListener(this)
                scanner!!.addStatusListener(this)
                scanner!!.triggerType = Scanner.TriggerType.HARD
                try {
                    scanner!!.enable()
                } catch (e: ScannerException) {
                    updateStatus(e.message!!)
                    deInitScanner()
                }
            } else {
                updateStatus("Failed to   initialize the scanner device.")
            }
        }
    }

    /**
     * Releases the scanner and then disables it. Failures are logged or ignored so teardown
     * continues.
     */
    private fun deInitScanner() {
        try {
            if (scanner != null) {
                try {
                    scanner!!.release()
                } catch (e: Exception) {
                    updateStatus(e.message!!)
                }
                if (scanner != null) scanner!!.disable()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * If the EMDK passes null and no earlier manager was stored, the lateinit read in
     * initBarcodeManager throws.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager
        }
        // Acquire the barcode manager resources
        initBarcodeManager()
        // Open the default scanner device
        initScanner()
    }

    /**
     * Called when the EMDK closes the manager by itself; the manager is released and the event
     * logged.
     */
    override fun onClosed() {
        emdkManager!!.release()
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.")
    }

    /**
     * Drives the read cycle. Each time the scanner reports IDLE after enabling or after a scan, a
     * new read is started unless one is pending or the external scanner is disconnected, which
     * keeps the trigger armed. Other states are only logged.
     */
    override fun onStatus(statusData: StatusData) {
        updateStatus(statusData.toString())
        val state: ScannerStates? = statusData.state
        when (state) {
            ScannerStates.IDLE -> {
                statusString = statusData.friendlyName.toString() + " is enabled and idle..."
                updateStatus(statusString)
                if (bSoftTriggerSelected) {
                    scanner!!.triggerType = Scanner.TriggerType.SOFT_ONCE
                    bSoftTriggerSelected = false
                } else {
                    scanner!!.triggerType = Scanner.TriggerType.HARD
                }
                if (bDecoderSettingsChanged) {
                    setDecoders()
                    bDecoderSettingsChanged = false
                }

                if (!scanner!!.isReadPending() && !bExtScannerDisconnected) {
                    try {
                        scanner!!.read()
                        updateStatus("Ready to Scan.")
                    } catch (e: ScannerException) {
                        updateStatus(e.message!!)
                    }
                }
            }

            ScannerStates.WAITING -> {
                statusString = "Scanner is waiting for trigger press..."
                updateStatus(statusString)
            }

            ScannerStates.SCANNING -> {
                statusString = "Scanning..."
                updateStatus(statusString)
            }

            ScannerStates.DISABLED -> {
                statusString = statusData.friendlyName.toString() + " is disabled."
                updateStatus(statusString)
            }

            ScannerStates.ERROR -> {
                statusString = "An error has occurred."
                updateStatus("An error has occurred.")
            }

            else -> {}
        }
    }

    /**
     * Reads the current config, turns on EAN-8, EAN-13, Code 39 and Code 128, and writes the
     * config back; a rejected config is logged.
     */
    private fun setDecoders() {
        if (scanner != null) {
            try {
                val config = scanner!!.getConfig()
                config.decoderParams.ean8.enabled = true
                config.decoderParams.ean13.enabled = true
                config.decoderParams.code39.enabled = true
                config.decoderParams.code128.enabled = true
                scanner!!.setConfig(config)
            } catch (e: ScannerException) {
                updateStatus(e.message!!)
            }
        }
    }


    /**
     * On a device where the EMDK manager never opened, the lateinit field is unset and release
     * throws; the catch absorbs that.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            emdkManager!!.release()
        } catch (ex: Exception) {
        }
    }

    /**
     * The manager is released on every pause and requested again in onResume, so the hardware
     * scanner works only while this screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        try {
            emdkManager!!.release()
        } catch (ex: Exception) {
        }
    }

    /**
     * Only a successful result is used, and only the last item's data is kept: a collection with
     * two barcodes, "A" then "B", yields "B".
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ","onData: Data Received");

        if ((scanDataCollection != null) && (scanDataCollection.getResult() === ScannerResults.SUCCESS)) {
            val scanData = scanDataCollection.getScanData()

            var dataString = ""
            for (data in scanData) {
                val barcodeData = data.getData()
                val labelType = data.getLabelType()
                dataString = barcodeData.toString()
            }
            Log.e("ZEBRA SCAN:", dataString)
            // UI work is posted to the main thread. An open shared dialog receives the code as if
            // typed and confirmed; otherwise the code goes to calculateValueAPIs for this screen.
            runOnUiThread {
                if (AppConstants.isDialogOnScreen == true) {
                    AppConstants.dialogEditText.setText(dataString)
                    AppConstants.dialogButtonOK.callOnClick()
                } else {
                    AppConstants.calculateValueAPIs(this, "LocationActivity", dataString, relativeProgress, true)
                }
            }
        }
    }

    /**
     * Makes the row the current location and requests its info box, which returns in
     * onSuccessInfoBoxResponseLocations. The action is compared in upper case, so "info" opens the
     * info page; NEXT enters the location and ACTIONS opens the action sheet. Any other value,
     * including "", only refreshes the info box.
     */
    private fun listItemClicked(mObjLocationModel: beanLocationTable, action: String) {
        AppConstants.locCode = mObjLocationModel.code
        AppConstants.getINFOBOXDataLocations(
            this@LocationActivity,
            "LocationActivity",
            relativeProgress,
            this@LocationActivity
        )

        if (action.uppercase(Locale.ROOT) == "NEXT") {
            adapterLocation?.enterLocation(mObjLocationModel)
        } else if (action.uppercase(Locale.ROOT) == "INFO") {
            WebviewActivity.uploadPDF = false
            WebviewActivity.activityName = "LocationActivity"
            val intent = Intent(this@LocationActivity, WebviewActivity::class.java)
            startActivity(intent)
        } else if (action.uppercase(Locale.ROOT) == "ACTIONS") {
            showActionsForLine()
        }
    }

    /**
     * Same action sheet as the actions button, and it also needs objScenarios to be non-null.
     */
    private fun showActionsForLine() {
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(
            this,
            "BIN",
            "LocationActivity",
            false,
            ""
        )
    }

    /**
     * Keeps the first returned row, so a non-null list must hold at least one element. On null,
     * the earlier data is shown again. The old info box views are removed before the box is
     * rebuilt.
     */
    override fun onSuccessInfoBoxResponseLocations(arrLocationFullData: ArrayList<beanLocationTable>?) {
        if (arrLocationFullData != null) {
            objLocationFullData = arrLocationFullData[0]
        }
        relativeBottomView.removeAllViews()
        UIDesignKInfoBox()
    }

    override fun onFailedInfoBoxResponseLocations(noLocationFullData: String?) {
        AppConstants.toastMessage(this, noLocationFullData!!)
    }

    /**
     * Rebuilds the info box from the layout elements: kInfoBox sets the background and a height
     * from the fourth rect value, so "0,0,320,60" gives ptToPx(60). kInfoLabel adds a label bound
     * to objLocationFullData, and Path and Path2 set the headings. Any exception stops the loop
     * silently.
     */
    fun UIDesignKInfoBox() {
        relativeBottomView.visibility = View.VISIBLE
        try {
            val arrSize = arrDynamicInterfaceElements!!.size
            for (i in 0..arrSize) {
                val name = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val value = arrDynamicInterfaceElements?.get(i)?.value.toString()
                if (name == "kInfoBox") {
                    val rect = arrDynamicInterfaceElements!![i].rect.split(",").toTypedArray()
                    val bColor =
                        ViewConfigurator
                            .getColorFromString(arrDynamicInterfaceElements!![i].bcolor, true)
                    relativeBottomView.setBackgroundColor(bColor)
                    relativeBottomView.layoutParams.height =
                        ptToPx(rect[3].toInt())
                }
                if (name == "kInfoLabel") {
                    buildItem(relativeBottomView, arrDynamicInterfaceElements!![i]!!, objLocationFullData!!, "INFOBOX")
                }
                if (name == "Path") {
                    txtHeadingLeft.setText(value)
                }
                if (name == "Path2") {
                    txtHeadingRight.setText(value)
                    // An empty Path2 hides the right heading, for example when no warehouse is
                    // shown.
                    if(value.length >0) {
                        txtHeadingRight.visibility = View.VISIBLE
                    } else {
                        txtHeadingRight.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Applies the screen-level elements: headings, the default footer view and the footer tabs.
     * Any exception stops the loop silently.
     */
    fun UIDesignTable() {
        try {
            val arrSize = arrDynamicInterfaceElements!!.size
            for (i in 0..arrSize) {
                val name = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val value = arrDynamicInterfaceElements?.get(i)?.value.toString()
                if (name == "Path") {
                    txtHeadingLeft.setText(value)
                }
                if (name == "Path2") {
                    txtHeadingRight.setText(value)
                    if(value.length >0) {
                        txtHeadingRight.visibility = View.VISIBLE
                    } else {
                        txtHeadingRight.visibility = View.GONE
                    }
                }

                if (name == "kViewDefault" || name == "ViewDefault") {
                    // The server default is taken only while no tab is chosen ("-1" or "0"), so a
                    // tab the user picked survives the re-request that follows its click.
                    if (AppConstants.selecatedFotterView == "-1" || AppConstants.selecatedFotterView == "0") {
                        AppConstants.selecatedFotterView = value
                    }
                }
                // Builds one tab per comma-separated name, with the index as its first value:
                // "Open,Closed" gives ("0","Open") and ("1","Closed"). An empty value hides the
                // footer.
                if (name == "kViewNames" || name == "ViewNames") {
                    arrFooterTabs.clear()
                    if (value.length > 0) {
                        val arrViewNames =
                            value.split(',').toTypedArray()
                        for (i in arrViewNames.indices) {
                            arrFooterTabs.add(beanFooterTabs("" + i, arrViewNames[i]!!))
                        }
                        if (arrFooterTabs.size > 0) {
                            relativeFooterTabs.visibility = View.VISIBLE
                            adapterFooterTabs = FooterTabsAdapter()
                            adapterFooterTabs?.setData(
                                this@LocationActivity,
                                "LocationActivity",
                                arrFooterTabs,
                                clickListener = { objFooterTab ->
                                    onFooterItemClick(objFooterTab)

                                }
                            )
                            recyclerviewFooterTabs.setAdapter(adapterFooterTabs)
                        } else {
                            relativeFooterTabs.visibility = View.GONE
                        }
                    } else {
                        relativeFooterTabs.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Row builder passed to the adapter: it sets the row height from kTableRowHeight, converted
     * from px to dp, and adds one view per kTableLabel element.
     */
    fun buildCell(productCell: View, products: beanLocationTable){
        val kTableRowHeight: beanDynamicInterfaceTable? = arrDynamicInterfaceElements!!.find { it.name == "kTableRowHeight" }
        val arrkTableLabel = arrDynamicInterfaceElements!!.filter { it.name == "kTableLabel" }
        val rowLayoutParams = productCell.layoutParams
        if(kTableRowHeight != null) {
            rowLayoutParams.height = PixelConverter(this).getDPFromPX(pxValue = kTableRowHeight!!.value.toDouble()).toInt()
        }

        arrkTableLabel.forEach { element ->
            buildItem(productCell, element, products, "CELL")
        }
    }
    /**
     * Adds one configured view to parent, which must be a RelativeLayout. The rect "x,y,w,h" is
     * given in points: "10,5,100,20" sets margins left ptToPx(10) and top ptToPx(5), width
     * ptToPx(100) and height ptToPx(20). Each view is added before its layoutParams are read,
     * because RelativeLayout only supplies its own LayoutParams on addView, and the cast depends
     * on that.
     */
    fun buildItem(parent: View, configuration: beanDynamicInterfaceTable, productsData: beanLocationTable, viewType: String){
        val objRelativeLayout = parent as RelativeLayout
        // A label whose value is "Picture" becomes an image loaded by Picasso from the built
        // download URL, fitted and center-cropped. The no_picture drawable is shown when loading
        // fails or the request throws.
        if((configuration.name == "kTableLabel" || configuration.name == "kInfoLabel")&& configuration.value == "Picture"){
            val objImageView = ImageView(this)
            objRelativeLayout.addView(objImageView)
            val parms = objImageView.layoutParams as RelativeLayout.LayoutParams
            val rect = configuration.rect.split(",").toTypedArray()
            if (rect.isNotEmpty()) {
                parms.setMargins(
                    ptToPx(
                        rect[0].toInt()),
                    ptToPx(
                        rect[1].toInt()),
                    0, 0)
                parms.width = ptToPx(
                    rect[2].toInt())
                parms.height = ptToPx(
                    rect[3].toInt())
            }
            val strPictureURL =
                getTextForItem(productsData, configuration)
            try {
                Picasso.get().load(strPictureURL).fit().centerCrop().into(
                    objImageView,
                    object : com.squareup.picasso.Callback {
                        override fun onSuccess() {
                        }

                        override fun onError(e: Exception?) {
                            // Fall back to the placeholder when the picture cannot be loaded
                            objImageView.setImageResource(R.drawable.no_picture)
                        }
                    }
                )
            } catch (e: java.lang.Exception) {
                Picasso.get().load(R.drawable.no_picture).into(objImageView)
            }
            objImageView.layoutParams = parms
        } else {
            val objTextViewLabel = TextView(this)
            objRelativeLayout.addView(objTextViewLabel)
            // kInfoButton adds an empty label plus a button that opens the info web page. The
            // whole parent becomes clickable with the same effect, and the button takes the
            // label's layout params.
            if(configuration.value == "kInfoButton"){
                val parms = objTextViewLabel.layoutParams as RelativeLayout.LayoutParams
                val btnInfoButton = Button(this)
                objRelativeLayout.addView(btnInfoButton)
                btnInfoButton.setBackgroundResource(R.drawable.info_button)
                val rect = configuration.rect.split(",").toTypedArray()
                btnInfoButton.setBackgroundResource(R.drawable.info_button)
                btnInfoButton.setOnClickListener() {
                    AppConstants.objScenariosMain.objType
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "LocationActivity"
                    val intent = Intent(
                        this@LocationActivity,
                        WebviewActivity::class.java
                    )
                    startActivity(intent)
                }
                objRelativeLayout.setOnClickListener() {
                    AppConstants.objScenariosMain.objType
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "LocationActivity"
                    val intent = Intent(
                        this@LocationActivity,
                        WebviewActivity::class.java
                    )
                    startActivity(intent)
                }
                if (rect.isNotEmpty()) {
                    parms.setMargins(
                        ptToPx(
                            rect[0].toInt()),
                        ptToPx(
                            rect[1].toInt()),
                        0, 0)
                    parms.width = ptToPx(
                        rect[2].toInt())
                    parms.height = ptToPx(
                        rect[3].toInt())
                }
                btnInfoButton.layoutParams=parms;
            } else {
                val parms = objTextViewLabel.layoutParams as RelativeLayout.LayoutParams
                val fcolor = configuration.fcolor
                var textColor = ViewConfigurator.getColorFromString(fcolor, false)
                val rect = configuration.rect.split(",").toTypedArray()
                // Text labels take their alignment, color and typeface from the element; the font
                // size is the configured size minus 2 dip, so "12" gives 10.
                objTextViewLabel.gravity = ViewConfigurator.getAlignForItem(configuration.align)
                objTextViewLabel.visibility = View.VISIBLE
                // The list is cleared before the text is resolved, so afterwards it holds only the
                // meta pairs read for this label. For a fixed field such as display,
                // getValueFromMeta does not run and the list stays empty.
                arrExtraMetaFieldList.clear()
                objTextViewLabel.text =
                    getTextForItem(productsData, configuration)
                if (configuration.fsize.length > 0) {
                    objTextViewLabel.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        configuration.fsize.toFloat() - 2
                    )
                }
                objTextViewLabel.setTypeface(
                    null,
                    ViewConfigurator.getTypeFace(configuration.fdekor)
                )
                objTextViewLabel.setTextColor(textColor)
                if (configuration.name == "kHeadingLabel") {
                    objTextViewLabel.setPadding(10, 0, 10, 0)
                }
                // Table cells apply per-row colors over the element's background: the Status and
                // Display labels use the row's own colors when these are non-empty.
                if (viewType == "CELL") {
                    objTextViewLabel.setBackgroundColor(
                        ViewConfigurator.getColorFromString(configuration.bcolor, true)
                    )
                    if (configuration.value == "Status") {
                        if (productsData.status_BColor != null) if (productsData.status_BColor!!.length > 0) {
                            objTextViewLabel.setBackgroundColor(
                                ViewConfigurator.getColorFromString(
                                    productsData.status_BColor, true
                                )
                            )
                        }
                        if (productsData.status_FColor != null) if (productsData.status_FColor!!.length > 0) {
                            objTextViewLabel.setTextColor(
                                ViewConfigurator.getColorFromString(
                                    productsData.status_FColor, false
                                )
                            )
                        }
                    }
                    if (configuration.value == "Display") {
                        if (productsData.display_BColor != null) if (productsData.display_BColor!!.length > 0) {
                            objTextViewLabel.setBackgroundColor(
                                ViewConfigurator.getColorFromString(
                                    productsData.display_BColor, true
                                )
                            )
                        }
                        if (productsData.display_FColor != null) if (productsData.display_FColor!!.length > 0) {
                            objTextViewLabel.setTextColor(
                                ViewConfigurator.getColorFromString(
                                    productsData.display_FColor, false
                                )
                            )
                        }
                    }
                    // Then each meta key containing BColor or FColor is applied to this label,
                    // whichever field it belongs to, and the last one wins. Because this runs
                    // after the Status and Display colors, it overrides them: meta
                    // {"Qty":"5","Qty_BColor":"#FF0000"} turns the Qty label red.
                    for (i in 0 until arrExtraMetaFieldList.size) {
                        val mydatafromList = arrExtraMetaFieldList[i]
                        if (mydatafromList.keyName.contains("BColor")) {
                            //color BACKGROUND FIELDS
                            objTextViewLabel.setBackgroundColor(
                                ViewConfigurator.getColorFromString(
                                    mydatafromList.valueName,
                                    true
                                )
                            )
                        } else if (mydatafromList.keyName.contains("FColor")) {
                            //color FORGROUND FIELDS
                            textColor = ViewConfigurator.getColorFromString(
                                mydatafromList.valueName, false
                            )
                            objTextViewLabel.setTextColor(textColor)
                        }
                    }
                } else {
                    objTextViewLabel.setBackgroundColor(
                        ViewConfigurator.getColorFromString(configuration.bcolor, true)
                    )
                }
                if (rect.isNotEmpty()) {
                    parms.setMargins(
                        ptToPx(
                            rect[0].toInt()),
                        ptToPx(
                            rect[1].toInt()),
                        0, 0)
                    parms.width = ptToPx(
                        rect[2].toInt())
                    parms.height = ptToPx(
                        rect[3].toInt())
                    // Caps the line count to what fits in the rect height and ends cut text with
                    // an ellipsis.
                    val maxTextLines = calculateLinesForTextView(
                        objTextViewLabel,
                        parms.height,
                        parms.width
                    )
                    objTextViewLabel.ellipsize = TextUtils.TruncateAt.END
                    objTextViewLabel.maxLines = maxTextLines
                    // Info box labels with a blank or "0" active flag get their text color set
                    // again once after the first layout pass.
                    if ((configuration.active.isBlank() || configuration.active == "0")  && viewType == "INFOBOX") {
                        addViewObserver(objTextViewLabel) {
                            objTextViewLabel.setTextColor(textColor)
                        }
                    }
                }
                objTextViewLabel.layoutParams = parms
            }
        }
    }

    /**
     * Resolves a label's text. '/' joins the parts with a line separator after each, so
     * "Code/Display" gives code, newline, display, newline. '+' joins them with a space after
     * each. '/' is checked first, so "A+B/C" splits into "A+B" and "C".
     */
    private fun getTextForItem(productData: beanLocationTable, configuration: beanDynamicInterfaceTable): String {
        var textLabel = ""
        if (configuration.value.contains('/')) {
            val labelFields = configuration.value.split('/')
            labelFields.forEach { value ->
                textLabel = textLabel + if (value.startsWith('$')) {
                    getTextFromConfig(productData, value) + System.lineSeparator()
                } else {
                    getTextFromConfig(productData, value) + System.lineSeparator()
                }
            }
        } else if (configuration.value.contains('+')) {
            val labelFields = configuration.value.split('+')
            labelFields.forEach { value ->
                textLabel = textLabel + if (value.startsWith('$')) {
                    getTextFromConfig(productData, value) + " "
                } else {
                    getTextFromConfig(productData, value) + " "
                }
            }
        } else {
            textLabel = getTextFromConfig(productData, configuration.value)
        }
        return textLabel
    }
    /**
     * A value starting with a double quote is a literal with all quotes removed: "\"Qty:\"" shows
     * Qty:. Field names match ignoring case; itemname and display both show display. picture
     * builds the download URL from the server settings and the row's picture name, and other names
     * are looked up in meta.
     */
    private fun getTextFromConfig(productData: beanLocationTable, configuration: String): String {
        if (configuration.startsWith("\"")) {
            return configuration.replace("\"", "")
        }
        return when (configuration.lowercase(Locale.getDefault())) {
            "pickedqty" -> productData.pickedQty.toString()
            "picture" ->
                AppConstants.appProtocol + AppConstants.appServer + ":" +  AppConstants.appPort + AppConstants.endpoint + "Download?name=" + productData.picture + "&dbname=" + AppConstants.appDatabaseDefault
            "info" -> productData.info.toString()
            "kind" -> productData.kind.toString()
            "lineqty" ->productData.lineQty.toString()
            "defaultbin" ->productData.defaultBin.toString()
            "itemname" -> productData.display.toString()
            "display" -> productData.display.toString()
            "displaycode" -> productData.displayCode.toString()
            "availability" -> productData.availability.toString()
            else -> getValueFromMeta(productData, configuration)
        }
    }
    /**
     * Without meta, the name itself is the text, so "Batch" shows Batch. With meta, every '/' is
     * removed before parsing, so "01/02" reads as "0102". The last key matching the name, ignoring
     * case, gives the text, and no match gives "". Every pair is added to arrExtraMetaFieldList.
     * Meta that is not a JSON object makes JSONObject throw a JSONException that is not caught
     * here.
     */
    private fun getValueFromMeta(productData: beanLocationTable, configuration: String): String {
        var returnResponse = configuration
        if(productData.meta != null && productData.meta?.length!! > 0) {
            returnResponse = ""
            var strMeta = productData.meta.toString()
            strMeta = strMeta.replace("/", "")
            val jsonResponse = JSONObject(strMeta);
            val keys: Iterator<*> = jsonResponse.keys()

            while( keys.hasNext() ){
                val currentKey = keys.next() as String
                if(currentKey.equals(configuration, ignoreCase = true)){
                    returnResponse = jsonResponse.getString(currentKey)
                }
                val string = jsonResponse.getString(currentKey)
                val keyValueMeta = keyValueModel(currentKey, string)
                arrExtraMetaFieldList.add(keyValueMeta)
            }
        }
        return returnResponse
    }
    /**
     * Lines are the floor of height over text size, minus one when more than one fits: 60 px with
     * 16 px text gives floor(3.75) = 3, so 2 lines. 20 px gives 1 line, and 10 px gives 0.
     */
    private fun calculateLinesForTextView(textView: TextView, maxHeight: Int, maxWidth: Int): Int{
        val textHeight: Float = Math.floor((textView.textSize).toDouble()).toFloat()
        val numberOfLines: Float = Math.floor((maxHeight / textHeight).toDouble()).toFloat()
        if(numberOfLines >1){
            return (numberOfLines - 1).toInt()
        } else {
            return numberOfLines.toInt()
        }
    }
    /**
     * Runs the action once: the listener removes itself on the first global layout, before it
     * calls the action.
     */
    private fun addViewObserver(textView: TextView, function: () -> Unit) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Run the action once, after the first layout pass
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    function()
                }
            }
        )
    }
    /**
     * Converts point values from rect strings to pixels through PixelConverter, dropping any
     * fraction.
     */
    private fun ptToPx(pt: Int): Int {
        return PixelConverter(this).getPxFromPt(pt).toInt()
    }

    private fun onFooterItemClick(objFooterTab: beanFooterTabs){
        AppConstants.selecatedFotterView = objFooterTab.name
        AppConstants.getDynamicInterfaceGETPATH(
            this@LocationActivity,
            "LocationActivity",
            relativeProgress,
            this@LocationActivity
        )

    }


}

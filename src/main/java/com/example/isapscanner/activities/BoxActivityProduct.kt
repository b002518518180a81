/*
 * Shows the entries of one document line and lets the user add, remove and inspect them through a
 * server. Requests are command strings built from stored preferences, shared AppConstants fields
 * and the companion-object scenario, and are sent through the API Retrofit interface; replies
 * refill arrBoxslist, which BoxAdapter displays. The list rows, the info box, the sub-header and
 * the footer tabs are all built in code from a dynamic-interface element list that arrives through
 * onSuccessResponse. Input comes from the keyboard fields, the camera scanner screen (read back in
 * onResume), a Zebra EMDK hardware scanner and a local broadcast receiver, and all of them end in
 * calculateValueAPIs, insertItem or refresh. Several handlers read objScenarios with !!, so it is
 * expected to be set before this screen opens.
 */
package com.example.isapscanner.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.isapscanner.R
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.adapters.BoxAdapter
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanBox.beanBox
import com.example.isapscanner.models.beanBox.beanBoxTable
import com.example.isapscanner.models.beanCalculateValue.beanItemData
import com.example.isapscanner.models.beanDeleteItem.beanDeleteItem
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLineTable
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import com.example.isapscanner.models.beanInsertItem.beanInsertItem
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.models.warehouseModels.beanCartons
import com.example.isapscanner.models.warehouseModels.beanCartonsTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.EMDKResults
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.ScannerException
import com.symbol.emdk.barcode.ScannerResults
import com.symbol.emdk.barcode.StatusData

import java.util.Locale

import kotlin.math.floor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the dynamic-interface and info-box listener interfaces so AppConstants helpers can
 * report back here, and the EMDK manager, scanner status and scan-data interfaces so the activity
 * itself receives hardware scanner events.
 */
class BoxActivityProduct : AppCompatActivity(), onDynamicInterfcaeElementListener, onInfoBoxListener,
    EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {
    private lateinit var imageScanner: ImageView
    private lateinit var imageSearch: ImageView
    private lateinit var edtSearch: EditText
    private lateinit var edtCode: EditText
    private lateinit var edtQuantity: EditText
    private lateinit var edtScan: EditText
    private lateinit var linearTitlesView: LinearLayout
    private lateinit var lnrBack: LinearLayout
    private lateinit var relativeActions: RelativeLayout
    private lateinit var relativeSubHeader: RelativeLayout
    private lateinit var relativeBottomView: RelativeLayout
    private lateinit var relativeFooterTabs: RelativeLayout
    private lateinit var relativeErrorLayout: RelativeLayout
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var btnScanAuto: Button
    private lateinit var recyclerBox: RecyclerView
    private lateinit var recyclerviewFooterTabs: RecyclerView
    private lateinit var containerSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var imgDELETE: ImageView

    var txtNameDetail: TextView? = null

    var txtDefBinDetail: TextView? = null

    var txtAvailDetail: TextView? = null
    private lateinit var txtHeadingLeft: TextView
    private lateinit var txtHeadingRight: TextView

    /**
     * Set only in onSuccessResponse, so it stays null until the first dynamic-interface reply
     * arrives; buildCell reads it with !! and the UIDesign methods depend on it for every element
     * they build.
     */
    var arrDynamicInterfaceElements: java.util.ArrayList<beanDynamicInterfaceTable>? = null
    /**
     * Shared with BoxAdapter by reference: every refill clears and re-adds into this same instance
     * rather than assigning a new list, so the adapter keeps displaying whatever is placed here.
     */
    private var arrBoxslist = java.util.ArrayList<beanBoxTable>()
    private var arrFooterTabs = java.util.ArrayList<beanFooterTabs>()
    private var adapterBoxs: BoxAdapter? = null
    private var adapterFooterTabs: FooterTabsAdapter? = null

    var deviceName = ""
    var userCode = ""
    var whsCodeWareHouse = ""
    var loginPassword = ""

    /**
     * Holds the last search text that actually triggered a fetch; the debounced text watcher
     * compares against it so that a repeated or unchanged text does not send the request again.
     */
    var searchTMP = ""
    var isSearchVisible = false
    var isScanVisible = false
    /**
     * Cleared by a broadcast that has already played its own sound, so the next list reply skips
     * the default sound once and then sets the flag back to true.
     */
    var isRefreshSoundNeeded = true
    /**
     * Set to false at the end of onCreate so the first onResume does not fetch the dynamic
     * interface a second time; onResume sets it back to true after each check.
     */
    var isGetPathNeeded = true
    /**
     * Cleared whenever the search text is changed by code (the broadcast filter), so the watcher's
     * next delayed callback re-arms the flag instead of fetching, leaving the receiver's own
     * refresh as the only request.
     */
    var isSearchChangedActionNeeded = true

    // SCANNER
    private lateinit var emdkManager: EMDKManager
    private lateinit var barcodeManager: BarcodeManager
    private var scanner: Scanner? = null

    /**
     * These three flags are read in onStatus when the scanner returns to IDLE: a soft-trigger
     * request switches the trigger to SOFT_ONCE for one read, a decoder change reapplies
     * setDecoders once, and a disconnected external scanner holds back the next read().
     */
    private var bSoftTriggerSelected = false
    private var bDecoderSettingsChanged = false
    private var bExtScannerDisconnected = false

    private var statusString = ""

    var extraCommand = ""

    var arrCartons = ArrayList<beanCartonsTable>()

    /**
     * Static fields holding the scenario, document and document line this screen works on;
     * onCreate and the request builders read them, and they outlive any single instance of the
     * activity.
     */
    companion object{
        var objScenarios: beanScenarios? = null
        var objDocuments: beanDocumentTable? = null
        var objDocumentsLine: beanDocumentsLineTable? = null
    }

    /**
     * Binds the views, seeds the shared state, wires every input handler and then starts the first
     * requests; the list itself is first loaded only after the dynamic-interface reply calls
     * refresh.
     */
    @SuppressLint("MissingInflatedId", "UseCompatLoadingForDrawables", "InflateParams", "SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.green)

        // Device name, user code and warehouse code come from stored preferences and are spliced
        // into the request strings below.
        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name)
        userCode = AppPreference.getStringPreference(this, AppPreference.user_code)
        whsCodeWareHouse = AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
        loginPassword = AppPreference.getStringPreference(this, AppPreference.login_password)

        // Resets the shared selection state; a footer view of "-1" lets UIDesignTable adopt the
        // kViewDefault value from the first interface reply.
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
        AppConstants.selectedViewIndex = -1
        AppConstants.selecatedFotterView = "-1"

        recyclerBox = findViewById(R.id.recyclerBox)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        relativeActions.backgroundTintList = ColorStateList.valueOf(this@BoxActivityProduct.getColor(R.color.green))
        relativeSubHeader = findViewById(R.id.relativeSubHeader)
        // The sub-header and the info box stay hidden until the first info-box reply rebuilds and
        // shows them.
        relativeSubHeader.visibility = View.GONE

        relativeBottomView = findViewById(R.id.relativeBottomView)
        relativeFooterTabs = findViewById(R.id.relativeFooterTabs)
        relativeBottomView.visibility = View.GONE

        relativeErrorLayout = findViewById(R.id.relativeErrorLayout)

        edtCode = findViewById(R.id.edtCode)
        edtQuantity = findViewById(R.id.edtQuantity)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)
        recyclerviewFooterTabs = findViewById(R.id.recyclerviewFooterTabs)
        lnrBack = findViewById(R.id.lnr_back)
        imageSearch = findViewById(R.id.imageSearch)
        btnScanAuto = findViewById(R.id.btnScanAuto)
        imageScanner = findViewById(R.id.imageScanner)
        imgDELETE = findViewById(R.id.imgDELETE)
        edtSearch = findViewById(R.id.edtSearch)
        edtScan = findViewById(R.id.edtScan)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        txtHeadingRight = findViewById(R.id.txtWHS)
        linearTitlesView = findViewById(R.id.linearTitlesView)

        txtNameDetail = findViewById(R.id.txtNameDetail)
        txtDefBinDetail = findViewById(R.id.txtDefBinDetail)
        txtAvailDetail = findViewById(R.id.txtAvailDetail)

        // Placeholder heading; UIDesignTable replaces it with the Path element's value.
        txtHeadingLeft.text = "BOX"
        txtHeadingRight.text = ""

        // Fresh lists are created before setData hands arrBoxslist to the adapter, so the adapter
        // holds these instances from now on.
        arrBoxslist = ArrayList()
        arrFooterTabs = ArrayList()

        // Seeds the shared line and item codes from the document line; string templates turn a
        // null line into the text "null".
        AppConstants.lineNum = "${objDocumentsLine?.lineNum}"
        AppConstants.itemCode = "${objDocumentsLine?.itemCode}"
        AppConstants.itemCodeLine = "${objDocumentsLine?.itemCode}"

        // registerLocalReceiver first unregisters any earlier receiver, so the later call in
        // onResume does not leave two receivers active.
        registerLocalReceiver()


        // Enter or Go only hides the keyboard; the search itself is started by the text watcher
        // further down.
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this@BoxActivityProduct, edtSearch)
            }
            false
        }

        // The quantity is read and the field cleared before insertItem, so the typed text is sent
        // as it is; unlike the scan and broadcast paths, an empty entry is not turned into 1 here.
        edtQuantity.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this@BoxActivityProduct, edtQuantity)
                var strQuantity = edtQuantity.text.toString()
                edtQuantity.setText("")
                insertItem(strQuantity)
            }
            false
        }


        recyclerBox.setHasFixedSize(true)
        recyclerBox.isNestedScrollingEnabled = false
        val mLayoutManagerProducts: LinearLayoutManager =
            LinearLayoutManager(this@BoxActivityProduct, LinearLayoutManager.VERTICAL, false)
        recyclerBox.layoutManager = mLayoutManagerProducts

        recyclerviewFooterTabs.setHasFixedSize(true)
        recyclerviewFooterTabs.isNestedScrollingEnabled = false
        val footerManager : LinearLayoutManager = LinearLayoutManager(this@BoxActivityProduct, LinearLayoutManager.HORIZONTAL, false)
        recyclerviewFooterTabs.layoutManager = footerManager

        adapterBoxs = BoxAdapter()
        // Rows get their click and cell-building callbacks only when a scenario is present;
        // without one the adapter has no data and the list stays empty.
        if (objScenarios != null) {
            adapterBoxs!!.setData(this@BoxActivityProduct, arrBoxslist, { mObjBoxTableModel -> listItemClicked(mObjBoxTableModel) }, { productCell, products -> buildCell(productCell, products) })
        }
        recyclerBox!!.adapter = adapterBoxs


        lnrBack.setOnClickListener {
            this@BoxActivityProduct.onBackPressedDispatcher.onBackPressed()
        }

        // Closing the search clears the text, which goes through the watcher, so after the delay
        // the list is reloaded with an empty filter if a filter was in use.
        imageSearch.setOnClickListener {
            if (isSearchVisible) {
                linearTitlesView.visibility = View.VISIBLE
                isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search)
                edtSearch.visibility = View.GONE
                edtSearch.setText("")
                AppConstants.hideKeyboard(this@BoxActivityProduct, edtSearch)
            } else {
                linearTitlesView.visibility = View.GONE
                isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close)
                edtSearch.visibility = View.VISIBLE
                edtSearch.requestFocus()
                val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Swaps the scan button for a text field so a code can be typed or entered by a
        // keyboard-wedge scanner; the editor action below hides the field again.
        btnScanAuto.setOnClickListener {
            if (isScanVisible) {
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this@BoxActivityProduct, edtScan)
            } else {
                isScanVisible = true
                btnScanAuto.visibility = View.GONE
                edtScan.visibility = View.VISIBLE
                edtScan.requestFocus()
                val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Opens the camera scanner when permission is present, otherwise asks for the camera
        // permission with request code 101; the scan result comes back through
        // AppConstants.scannResult, which onResume reads.
        imageScanner.setOnClickListener {
            if (AppConstants.hasPermissions(this)) {
                QRScannerActivity.activityName = "BoxActivity"
                startActivity(Intent(this, QRScannerActivity::class.java))
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), 101)
            }
        }

        // Debounces the search: each change posts a check 2000 ms later that reads the live text,
        // so typing "AB" quickly posts two checks that both see "AB"; the first fetches and stores
        // searchTMP, and the second finds no change and does nothing.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val handler = android.os.Handler(android.os.Looper.getMainLooper()) // Use the main looper
                handler.postDelayed({
                    // When the flag was cleared by code, this callback re-arms it and skips the
                    // fetch, so one programmatic change costs one skipped callback.
                    if (isSearchChangedActionNeeded) {
                        // Clears the list and shows it empty at once, so stale rows are not shown
                        // while the filtered reply is pending.
                        if (searchTMP != s.toString()) {
                            AppConstants.selectedPreviousIndex = -1
                            arrBoxslist.clear()
                            adapterBoxs?.notifyDataSetChanged()
                            getBoxList(s.toString())
                            AppConstants.logE("SEARCH TEXT", s.toString())
                            searchTMP = s.toString()
                        }
                    } else {
                        isSearchChangedActionNeeded = true
                    }
                }, 2000)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Accepts Done or an Enter key-down; the text is trimmed, and the field is hidden and
        // cleared before the code is sent.
        edtScan.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                val openInputSearch = edtScan.text.toString().trim()

                AppConstants.hideKeyboard(this@BoxActivityProduct, edtScan)

                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                // Empty input is ignored; an open dialog takes the code into its edit field and is
                // confirmed by clicking its OK button, otherwise the code goes to
                // calculateValueAPIs, tagged as coming from "BoxActivity".
                if (openInputSearch != "") {
                    if (AppConstants.isDialogOnScreen) {
                        AppConstants.dialogEditText.setText(openInputSearch)
                        AppConstants.dialogButtonOK.callOnClick()
                    } else {
                        AppConstants.calculateValueAPIs(this@BoxActivityProduct, "BoxActivity", openInputSearch, relativeProgress, true)
                    }
                }
                // Returning true consumes the event so the Enter key is not handled again by the
                // default editor action.
                return@setOnEditorActionListener true
            }
            false
        }

        // Copies the scenario into AppConstants.objScenariosMain, which the bottom sheet and the
        // click handlers in buildItem read.
        relativeActions.setOnClickListener {
            AppConstants.objScenariosMain = objScenarios!!
            AppConstants.showDynamicActionBottomSheet(
                this@BoxActivityProduct,
                "BOX",
                "BoxActivity",
                false,
                ""
            )
        }

        // The swipe spinner is stopped at once; relativeProgress shows progress instead while
        // getBoxList runs with the current search text.
        containerSwipeRefreshLayout.setOnRefreshListener {
            containerSwipeRefreshLayout.isRefreshing = false
            getBoxList(edtSearch.text.toString())
        }

        // The delete-all request is only sent when the list has at least one row.
        imgDELETE.setOnClickListener {
           if(arrBoxslist.size > 0){
               deleteAllItem()
           }
        }


        // Starts the interface and carton requests; the interface reply builds the table layout
        // and then loads the list, and isGetPathNeeded is cleared so the first onResume does not
        // repeat the interface request.
        getDynamicInterface()
        getCartons()
        isGetPathNeeded = false
        swipToDelete()

        manageNotificationConformation()
    }

    /**
     * Lets a row be swiped left (no dragging); the row stays drawn as swiped until deleteItem's
     * reply removes it, or until onFailure rebinds it with notifyItemChanged.
     */
    fun swipToDelete() {
        val itemTouchHelper = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            // The adapter position is taken at swipe time and passed on to deleteItem, which uses
            // it both to read the row and to remove it after the reply.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                if (direction == ItemTouchHelper.LEFT) {
                    deleteItem(position)
                }
            }


            override fun onChildDraw(
                c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {

                // Draws only during a swipe: the background fills from the right edge leftward by
                // the swipe distance, since dX is negative on a left swipe.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    val itemView = viewHolder.itemView
                    // One third of the row height sizes and insets the icon; for a 90 px row,
                    // height is 30, so the icon spans right-60 to right-30 and top+30 to
                    // bottom-30, a 30 by 30 square.
                    val height = (itemView.bottom.toFloat() - itemView.top) / 3

                    paint.color = Color.parseColor("")

                    val background = RectF(
                        itemView.right.toFloat() + dX,
                        itemView.top.toFloat(),
                        itemView.right.toFloat(),
                        itemView.bottom.toFloat()
                    )

                    c.drawRect(background, paint)

                    val deleteIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_delete)


                    val destRect = RectF(
                        itemView.right.toFloat() - 2 * height,
                        itemView.top.toFloat() + height,
                        itemView.right.toFloat() - height,
                        itemView.bottom.toFloat() - height
                    )

                    c.drawBitmap(deleteIcon, null, destRect, paint)
                }

                // The base class then moves the row itself by dX over the background drawn above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }

        // Attached once from onCreate; attaching it again would add a second handler to the same
        // RecyclerView.
        val itemtouchhelper = ItemTouchHelper(itemTouchHelper)
        itemtouchhelper.attachToRecyclerView(recyclerBox)
    }

    /**
     * Unregisters the broadcast receiver while the screen is not visible; onResume registers it
     * again.
     */
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()
    }

    override fun onSuccessResponse(arrDynamicInterfaceElements: java.util.ArrayList<beanDynamicInterfaceTable>?) {
        this.arrDynamicInterfaceElements = arrDynamicInterfaceElements
        UIDesignTable()
        refresh()
    }

    override fun onFailedResponse(error: String?) {
        AppConstants.toastMessage(this@BoxActivityProduct, error)
    }

    /**
     * Asks for the cartons of the current document line; when there are some, the last one becomes
     * the current carton, and otherwise the carton is set to "-1" and the server message is shown.
     */
    private fun getCartons() {
        relativeProgress.visibility = View.VISIBLE
        val strFinalUrl =
            AppConstants.commandGetCartons + "@HostName='" + deviceName + "',@ObjType=" + AppConstants.objType + ",@DocNum=" + AppConstants.docNum + ", @LineNum=" + AppConstants.lineNum
        AppConstants.logD("GETCARTONS Request", "URL => $strFinalUrl")
        val call = API.getAPI(this@BoxActivityProduct).getCartons(AppConstants.appDatabase, strFinalUrl)
        call.enqueue(object : Callback<beanCartons> {
            override fun onResponse(call: Call<beanCartons>, response: Response<beanCartons>) {
                AppConstants.logD("WAREHOUSE LIST Response", "${response.body()}")
                // A missing body is routed into onFailure, so the progress view is hidden and the
                // error sound and toast follow.
                val objCartons = response.body() ?: return onFailure(call, Exception("Problem executing GETCARTONS"))
                val message = objCartons.status.message
                val count = objCartons.status.count
                if (count > 0) {
                    relativeProgress.visibility = View.GONE
                    var table = objCartons.table
                    arrCartons.clear()
                    arrCartons.addAll(table)
                    // Only the last carton in the reply is used; a carton ID of "-1" is stored
                    // without a toast.
                    AppConstants.carton = arrCartons.last().ID
                    if (AppConstants.carton != "-1") AppConstants.toastMessage(this@BoxActivityProduct, "Carton: " +AppConstants.carton)
                } else {
                    relativeProgress.visibility = View.GONE
                    AppConstants.carton = "-1"
                    AppConstants.toastMessage(this@BoxActivityProduct, message)
                }
            }

            override fun onFailure(call: Call<beanCartons>, t: Throwable) {
                AppConstants.soundGlobleFuncation(this@BoxActivityProduct,"")
                relativeProgress.visibility = View.GONE
                AppConstants.toastMessage(this@BoxActivityProduct, "WARE HOUSE LIST fail => Failure => " + t.localizedMessage)
            }
        })

    }

    private fun getBoxList(searchText: String) {
        runOnUiThread {relativeProgress.visibility = View.VISIBLE}
        // Single quotes are doubled so the filter stays inside its SQL string literal
        val strFinalUrl =
            AppConstants.getpiclist + "@HostName='" + deviceName + "',@ObjType='" + objScenarios!!.objType + "', @DocNum='" + AppConstants.docNum + "',@Scenario='" + AppConstants.scenario + "',@LineNum='" + AppConstants.lineNum + "', @CartonId=-1, @LocCode='" + AppConstants.locCode + "', @Filter='" + searchText.replace("'", "''") + "', @modeSerialNumber=0, @modeBatchNumber=0, @ModeBox='0', @View='" + AppConstants.selecatedFotterView + "'"
        AppConstants.logD("GETLIST Request", "URL => $strFinalUrl")
        val call = API.getAPI(this@BoxActivityProduct).getBoxList(AppConstants.appDatabase, strFinalUrl)
        call.enqueue(object : Callback<beanBox> {
            override fun onResponse(call: Call<beanBox>, response: Response<beanBox>) {
                AppConstants.logD("BOX LIST (GETPICKLIST) Response", "${response.body()}")
                val strError: String
                if (response.body() != null) {
                    val objResponse = response.body()!!
                    strError = objResponse.status.message
                    val count = objResponse.status.count
                    // Both branches replace the rows with the reply's table, so a count of zero
                    // with an empty table empties the list; the count only decides the sound
                    // handling.
                    if (count > 0) {
                        runOnUiThread { relativeProgress.visibility = View.GONE }
                        // When a broadcast has already played a sound, this reply stays silent and
                        // sets the flag back so the next reply plays its sound again.
                        if (isRefreshSoundNeeded) AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "") else isRefreshSoundNeeded = true
                        arrBoxslist.clear()
                        arrBoxslist.addAll(objResponse.table)
                        adapterBoxs!!.notifyDataSetChanged()
                    } else {
                        runOnUiThread { relativeProgress.visibility = View.GONE }
                        if (isRefreshSoundNeeded) AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "") else isRefreshSoundNeeded = false
                        arrBoxslist.clear()
                        arrBoxslist.addAll(objResponse.table)
                        adapterBoxs!!.notifyDataSetChanged()
                    }
                } else {
                    // For an HTTP error, the message is taken from status.message in the JSON
                    // error body; a missing or unparsable body falls back to a fixed text.
                    strError = if (response.errorBody() == null) "Problem executing GETPICKLIST" else {
                        try {
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            jObjError.getJSONObject("status").getString("message")
                        } catch (e: JSONException) { "Problem executing GETPICKLIST" }
                    }
                    AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "")
                    runOnUiThread { relativeProgress.visibility = View.GONE }
                    AppConstants.toastMessage(this@BoxActivityProduct, "GETPICKLIST ERROR => $strError")
                }
            }

            override fun onFailure(call: Call<beanBox>, t: Throwable) {
                runOnUiThread {
                    relativeProgress.visibility = View.GONE
                }
                AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "")
                AppConstants.toastMessage(this@BoxActivityProduct, " Failure => " + t.localizedMessage)
            }
        })

    }

    /**
     * Sends one insert for the current line and item with the given quantity (single quotes
     * doubled), the current carton, the warehouse and the scenario, using AddId -1 and InsertMode
     * 'M'.
     */
    private fun insertItem(strQuantity: String) {
        runOnUiThread { relativeProgress.visibility = View.VISIBLE }
        val strFinalUrl = StringBuilder()
        strFinalUrl.append(AppConstants.commandInsertItem).append("@HostName='").append(deviceName).append("',@UserCode='").append(userCode).append("',@ObjType='")
        strFinalUrl.append(objScenarios!!.objType).append("', @DocNum='").append(AppConstants.docNum).append("',@LineNum='").append(AppConstants.lineNum).append("")
            .append(AppConstants.locCode).append("',@ItemCode='").append(AppConstants.itemCode)
            .append("',@Quantity='").append(strQuantity.replace("'", "''")).append("',@CartonId=").append(AppConstants.carton)
            .append(",@Serial='',@modeSerialNumber=0,@modeBatchNumber=0,@modeBox=0, @WhsCode='").append(whsCodeWareHouse)
            .append("',@Scenario='").append(AppConstants.scenario).append("',@AddId=-1, @InsertMode='M'")
        val strData = strFinalUrl.toString()
        AppConstants.logD("INSERTITEM Request", "URL => $strData")
        val call = API.getAPI(this@BoxActivityProduct).insertItem(AppConstants.appDatabase, strData)
        call.enqueue(object : Callback<beanInsertItem> {
            override fun onResponse(call: Call<beanInsertItem>, response: Response<beanInsertItem>) {
                runOnUiThread { relativeProgress.visibility = View.GONE }
                AppConstants.logD("INSERTITEM Response", "${response.body()}")
                var strError = ""
                var direction = ""
                var rebuildMetaRefresh = ""
              try {
                  // A missing body or a zero count returns through onFailure, which leaves
                  // onResponse early, so the refreshes and navigation below run only when the
                  // count is positive or when an exception was caught.
                  val objResponse = response.body() ?: return onFailure(call, Exception("Problem executing INSERTITEM"))
                  var statusMessage = objResponse.status.message
                  val count = objResponse.status.count
                  if (count > 0) {
                      // Only the first table row is read, for its error message, next-step
                      // direction and rebuild-meta text.
                      if (objResponse.table.size > 0) {
                          strError = objResponse.table[0].ERRORMESSAGE
                          direction = objResponse.table[0].direction
                          rebuildMetaRefresh = objResponse.table[0].rebuildMeta
                      }
                      // A server error message is shown in an alert; otherwise the rebuild text is
                      // stored in AppConstants.rebuildMeta, which onResume applies to the rows
                      // when it is not empty.
                      if (strError.isNotEmpty()) AppConstants.alertDialog(this@BoxActivityProduct, strError, true, false) else {
                          //REARRANGE META
                          AppConstants.rebuildMeta = rebuildMetaRefresh
                          AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "")
                      }
                  } else return onFailure(call, Exception(statusMessage))
              }catch (e:Exception){
                  AppConstants.logD("INSERTITEM Error", e.localizedMessage ?: "unknown error")
              }
                // The list, info box and interface are reloaded after every handled reply, so
                // counts and headings reflect the insert.
                refresh()
                getDynamicInterface()

              // "DOWN" moves on to the next line through the scanLineDown command, and "BACK"
              // leaves this screen; any other direction stays here.
              if(direction == "DOWN"){
                  AppConstants.calculateValueAPIs(this@BoxActivityProduct, "BoxActivity", "scanLineDown", relativeProgress, false)
              }else if(direction == "BACK"){
                  this@BoxActivityProduct.onBackPressedDispatcher.onBackPressed()
              }

            }

            override fun onFailure(call: Call<beanInsertItem>, t: Throwable) {
                runOnUiThread {
                    relativeProgress.visibility = View.GONE
                }
                AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "")
                AppConstants.toastMessage(this@BoxActivityProduct, " Failure => " + t.localizedMessage)
            }
        })

    }

    private fun deleteItem(position: Int) {
        runOnUiThread { relativeProgress.visibility = View.VISIBLE }
        // The row is read by position before the request is sent, so the ID and carton belong to
        // the row that was swiped.
        val id = arrBoxslist[position].ID
        val carton = arrBoxslist[position].cartonID
        val strFinalUrl = AppConstants.commandDeleteItem + "@HostName='" + deviceName + "',@ObjType='" + objScenarios!!.objType + "', @DocNum='" + AppConstants.docNum + "',@LineNum='" + AppConstants.lineNum + "" + AppConstants.locCode + "',@ItemCode='" + AppConstants.itemCode + "',@CartonId=" + carton + ",@ModeBox='0',@AddId='" + id + "'"
        AppConstants.logD("Delete ITEM Request", "URL => $strFinalUrl")
        val call = API.getAPI(this@BoxActivityProduct).deleteItem(AppConstants.appDatabase,strFinalUrl)
        call.enqueue(object : Callback<beanDeleteItem> {
            override fun onResponse(call: Call<beanDeleteItem>, response: Response<beanDeleteItem>) {
                runOnUiThread {relativeProgress.visibility = View.GONE}
                AppConstants.logD("Delete TITEM Response", "${response.body()}")
                try {
                    val objResponse = response.body() ?: return onFailure(call, Exception("Problem executing DELETEITEM"))
                    var strError = objResponse.status.message
                    val count = objResponse.status.count
                    if (count > 0) {
                        var ERRORMESSAGE = ""
                        if (objResponse.table.size > 0) ERRORMESSAGE = objResponse.table[0].ERRORMESSAGE
                        // The row is removed at once for visual feedback, and refresh then reloads
                        // the whole list from the server.
                        arrBoxslist.removeAt(position)
                        adapterBoxs?.notifyItemRemoved(position)
                        refresh()
                    } else onFailure(call, Exception(strError))
                } catch (_: Exception) {
                    refresh()
                }
            }

            // Besides the sound and the toast, the row is rebound so the swiped-away drawing
            // returns to normal.
            override fun onFailure(call: Call<beanDeleteItem>, t: Throwable) {
                runOnUiThread {
                    relativeProgress.visibility = View.GONE
                }
                AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "")
                AppConstants.toastMessage(this@BoxActivityProduct, " Failure => " + t.localizedMessage)
                adapterBoxs?.notifyItemChanged(position)
            }
        })
    }

    private fun deleteAllItem() {
        runOnUiThread { relativeProgress.visibility = View.VISIBLE }
        val carton: String = AppConstants.carton
        val strFinalUrl =
            AppConstants.commandDeleteItem + "@HostName='" + deviceName + "',@ObjType='" + objScenarios!!.objType + "', @DocNum='" + AppConstants.docNum + "',@LineNum='" + AppConstants.lineNum + "" + AppConstants.locCode + "',@ItemCode='" + AppConstants.itemCode + "',@CartonId=" + carton + ",@ModeBox='0',@AddId='-1'"
        AppConstants.logD("Delete ITEM Request", "URL => $strFinalUrl")
        val call = API.getAPI(this@BoxActivityProduct).deleteItem(AppConstants.appDatabase,strFinalUrl)
        call.enqueue(object : Callback<beanDeleteItem> {
            override fun onResponse(call: Call<beanDeleteItem>, response: Response<beanDeleteItem>) {
                runOnUiThread {relativeProgress.visibility = View.GONE}
                AppConstants.logD("Delete All TITEM Response", "${response.body()}")
                try {
                    val objResponse = response.body() ?: return onFailure(call, Exception("Problem executing DELETEITEM"))
                    var strError = objResponse.status.message
                    val count = objResponse.status.count
                    if (count > 0) {
                        var ERRORMESSAGE = ""
                        if (objResponse.table.size > 0) ERRORMESSAGE = objResponse.table[0].ERRORMESSAGE
                        // Sets the shared isReloadPage flag and reloads the list; exceptions while
                        // handling the reply are dropped without a message.
                        AppConstants.isReloadPage = true
                        adapterBoxs?.notifyDataSetChanged()
                        refresh()
                    } else onFailure(call, Exception(strError))
                } catch (_: Exception) {
                }
            }

            override fun onFailure(call: Call<beanDeleteItem>, t: Throwable) {
                runOnUiThread {
                    relativeProgress.visibility = View.GONE
                }
                AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "")
                AppConstants.toastMessage(this@BoxActivityProduct, " Failure => " + t.localizedMessage)
            }
        })
    }

    /**
     * Each return to the foreground re-registers the receiver, asks EMDK for a new manager,
     * applies pending row updates, consumes any camera scan result and sets up message polling.
     */
    override fun onResume() {
        super.onResume()
        registerLocalReceiver()

        try {

            // Clearing the scanner makes initScanner create and enable a fresh one when onOpened
            // fires for the new manager, since onPause released the old manager.
            scanner = null

            val emdkResults: EMDKResults = EMDKManager.getEMDKManager(applicationContext, this)


            if (emdkResults.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
            } else updateStatus("EMDKManager object initialization is   in   progress.......")
        } catch (ex: java.lang.Exception) {
            // Devices without EMDK throw here; the error is only logged, so the screen still works
            // with the keyboard and camera scanner.
            Log.e(
                "TAG Error=> ",
                "Your device is not supported scanning functionality. Please try to check in Zebra Device."
            )
        }


        // Applies row display updates stored by insertItem or elsewhere; rebuildMetaBoxList clears
        // the shared text after parsing it.
        if (AppConstants.rebuildMeta.isNotEmpty()) {
            rebuildMetaBoxList(AppConstants.rebuildMeta)
        }


        // The result and action are cleared before use so the same scan is not handled again on
        // the next resume; the quantity, line number and item code are copied only when they are
        // not empty.
        if (AppConstants.scannResult.isNotEmpty()) {
            val scannAction = AppConstants.scannAction
            AppConstants.scannResult = ""
            AppConstants.scannAction = ""

            //QTY
            val scannedQuantity = AppConstants.scannQuantity
            if (scannedQuantity != "") edtQuantity.setText(scannedQuantity)

            //LineNunTEST
            val scannedLineNum = AppConstants.scannLineNum
            if (scannedLineNum != "") AppConstants.lineNum = scannedLineNum

            //itemCode
            val itemCode = AppConstants.scannItemCode
            if (itemCode != "") AppConstants.itemCodeLine = itemCode

            // An empty action only reloads the interface; "INFO" opens the web view, "INSERT"
            // inserts with quantity 1 when the field is empty or "0", and "REFRESH" reloads both
            // interface and list.
            if (scannAction == "") {
                getDynamicInterface()
            }

            //INFO
            if (scannAction.uppercase(Locale.ROOT) == "INFO") {
                WebviewActivity.uploadPDF = false
                WebviewActivity.activityName = "BoxActivityProduct"
                startActivity(Intent(this, WebviewActivity::class.java))
            }

            //INSERT
            if (scannAction == "INSERT") {
                var strQuantity = edtQuantity.text.toString()
                if (strQuantity == "" || strQuantity == "0") strQuantity = "1"
                insertItem(strQuantity)
            }

            if (scannAction == "REFRESH") {
                getDynamicInterface()
                refresh()
            }
        } else {
            // FOR STOP DYNAMIC INTERFACE REFRESH
            isGetPathNeeded = false
        }

        // FOR DYNAMIC INTERFACE REFRESH
        if (isGetPathNeeded) {
            // Example: returning with a scan result leaves the flag at true from the last resume,
            // so the interface is fetched; returning without one sets it false, skips the fetch
            // and sets it back to true.
            getDynamicInterface()
        } else {
            isGetPathNeeded = true
        }

        // Polling runs only when appMessageInterval is above zero; otherwise the listener is
        // removed so results no longer reach this screen.
        AppConstants.requestNotificationPermission(this@BoxActivityProduct)
        // Check if the interval is greater than 0 and handle the polling accordingly
        if (AppConstants.appMessageInterval.toInt() > 0) {

            // Set the listener to handle changes in polling results
            MessagePollingManager.setListener { status, messageTable ->
                runOnUiThread {
                    // A successful poll shows a dialog while the app is in the foreground and a
                    // local notification otherwise; the message's sound is played whenever it is
                    // not empty.
                    if (status == "Success") {
                        if (AppConstants.isAppInForeground(this@BoxActivityProduct)) {
                            Log.d("MESSAGE", "App is in Foreground")
                            AppConstants.alertMessageDialog(this@BoxActivityProduct, messageTable, false)
                        } else {
                            AppConstants.sendLocalNotification(this@BoxActivityProduct, messageTable)
                        }
                        if (messageTable?.sound != "") {
                            AppConstants.soundGlobleFuncation(this@BoxActivityProduct, "${messageTable?.sound}")
                        }
                    } else {
                        AppConstants.logE("Message: =>", "no message receive")
                    }
                }
            }

            // Start or restart the polling service
            MessagePollingManager.startPolling(this@BoxActivityProduct)
        } else {
            // If the interval is not greater than 0, remove the listener to stop updates
            MessagePollingManager.removeListener()
        }
    }

    /**
     * Handles an activity launched from a notification: the notification is dismissed and, for
     * action "YES" or "", a confirmation is sent for the message ID.
     */
    fun manageNotificationConformation() {
        if (intent != null) {

            // Extract fields from the intent
            val notificationId = intent.getIntExtra("notification_id", -1)
            val action = intent.getStringExtra("notification_action")
            val message = intent.getStringExtra("msg") ?: ""
            val messageID = intent.getStringExtra("messageID")

            // A missing notification_id gives -1, which is passed to cancel as it is.
            NotificationManagerCompat.from(this).cancel(notificationId)


            // A missing action extra gives null, which matches neither case, so nothing is sent.
            if (action == "YES") {
                AppConstants.getConformationMessage(this@BoxActivityProduct, messageID.toString(), action)
            } else if (action == "") {
                AppConstants.getConformationMessage(this@BoxActivityProduct, messageID.toString(), action)
            }
        }
    }

    /**
     * Reloads the rows with the current search text and then the info box; both requests run in
     * parallel and finish in either order.
     */
    private fun refresh() {
        getBoxList(edtSearch.text.toString())
        refreshInfoBox()
    }

    /**
     * Patches row display texts in place from a JSON array instead of reloading the list. Example:
     * a row with lineNum "3" and an entry with mode ItemsRowLabelValue, field Display, line "3"
     * and value "X" gets display "X" and only that row is redrawn.
     */
    private fun rebuildMetaBoxList(metarefresh: String) {
        if (metarefresh.isEmpty()) {
            return
        } else {
            try {
                // Parse errors are dropped by the outer catch, and the rows are left as they were.
                val type = object : TypeToken<List<beanItemData>>() {}.type
                val arrRebuildMeta: List<beanItemData>? = Gson().fromJson(metarefresh, type)
                if (arrRebuildMeta == null) return
                // Every row is checked against every entry, so several matching entries for one
                // line are applied in order and the last one wins.
                if (arrBoxslist.size > 0) {
                    for (j in arrBoxslist.indices) {
                        val lineNumTemp = arrBoxslist[j].lineNum.toString().trim()
                        for (i in arrRebuildMeta.indices) {
                            val objRem = arrRebuildMeta[i]
                            if (objRem.mode == "ItemsRowLabelValue") {
                                if (objRem.field == "Display") {
                                    val temLine = objRem.line
                                    if (temLine == lineNumTemp) {
                                        try {
                                            arrBoxslist[j].display = objRem.value

                                            adapterBoxs?.notifyItemChanged(j)
                                        } catch (_: Exception) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (_: Exception) {
            }
        }
        // Reached after a parsed list or a caught error; the empty input and null-result returns
        // above leave the shared text as it was.
        AppConstants.rebuildMeta = ""
    }

    /**
     * Receives the app's refresh broadcasts and turns their extras into quantity, sound, toast,
     * search, row-patch and action handling, in that order.
     */
    private fun registerLocalReceiver() {
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {

            @SuppressLint("SetTextI18n")
            override fun onReceive(context: Context, intent: Intent) {

                val message: String? = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                val filter: String = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter") ?: ""
                var scannAction: String = intent.getStringExtra("com.interconcept.isapscanner.refresh.action") ?: ""
                val scan: String = intent.getStringExtra("com.interconcept.isapscanner.refresh.scan") ?: ""
                val sound: String = intent.getStringExtra("com.interconcept.isapscanner.refresh.sound") ?: ""
                val quantity: String? = intent.getStringExtra("com.interconcept.isapscanner.refresh.quantity")
                val rebuildMetarefresh: String = intent.getStringExtra("com.interconcept.isapscanner.refresh.metarefresh") ?: ""

                // The quantity is set first, so an INSERT action in the same broadcast uses it.
                if (!quantity.isNullOrEmpty()) edtQuantity.setText(quantity)
                // A sound played here clears isRefreshSoundNeeded so the list reply from this
                // broadcast does not play a second sound.
                if (sound != "") {
                    AppConstants.soundGlobleFuncation(this@BoxActivityProduct, sound)
                    isRefreshSoundNeeded = false
                }
                if (scan != "") AppConstants.toastMessage(this@BoxActivityProduct, scan)
                if (message != null) if (message.isNotEmpty()) AppConstants.toastMessage(this@BoxActivityProduct, message)
                // Filter "!" refreshes without touching the search field: a row patch when one is
                // supplied, otherwise a full interface and list reload, and the action extra is
                // ignored.
                if (filter == "!") {
                    isSearchChangedActionNeeded = false
                    if (rebuildMetarefresh != "") {
                        rebuildMetaBoxList(rebuildMetarefresh)
                    } else {
                        getDynamicInterface()
                        refresh()
                    }
                    return
                }

                // Any other filter is written into the search field and the search view is opened;
                // the watcher is muted and the action forced to REFRESH, so filter "ABC" gives
                // exactly one reload, run here with "ABC".
                if (filter != "") {
                    isSearchChangedActionNeeded = false
                    edtSearch.setText(filter)
                    linearTitlesView.visibility = View.GONE
                    isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close)
                    edtSearch.visibility = View.VISIBLE
                    scannAction = "REFRESH"
                }
                // A row patch with no action or with REFRESH ends handling here, so the rows are
                // patched and no request is sent; this also holds when a filter was just applied.
                if (rebuildMetarefresh != "") {
                    rebuildMetaBoxList(rebuildMetarefresh)
                    if (scannAction == "" || scannAction.equals("REFRESH", true)) {
                        return
                    }
                }
                // A missing action counts as REFRESH; "INSERT" clears the quantity field and sends
                // 1 for an empty or "0" quantity, and "DOWN" moves to the next line.
                val action = if (scannAction == "") "REFRESH" else scannAction
                if (action == "REFRESH") {
                    getDynamicInterface()
                    refresh()
                }
                if (action == "INSERT") {
                    var strQuantity = edtQuantity.text.toString()
                    edtQuantity.setText("")
                    if (strQuantity == "" || strQuantity == "0") strQuantity = "1"
                    insertItem(strQuantity)
                }
                if (action == "DOWN") {
                    AppConstants.calculateValueAPIs(this@BoxActivityProduct, "BoxActivity", "scanLineDown", relativeProgress, false)
                }
            }
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(broadcastReceiver, IntentFilter("com.interconcept.isapscanner.refresh"), RECEIVER_NOT_EXPORTED)
    }

    /**
     * The reference is kept after unregistering, so a repeat call throws and relies on the catch
     * to be ignored.
     */
    private fun removeLocalReceiver() {
        try {
            if (broadcastReceiver == null) return else unregisterReceiver(broadcastReceiver)
        } catch (_: Exception) {
        }
    }

    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Scanner and EMDK status is only written to the log at error level, never shown to the user.
     */
    private fun updateStatus(status: String) {
        Log.e("TAG BoxActivity=> ", status)
    }

    /**
     * Requires emdkManager, so it is called only from onOpened after the manager has been stored.
     */
    private fun initBarcodeManager() {
        barcodeManager = emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager
    }


    /**
     * Creates and enables the default scanner only when none is held; onResume clears the field so
     * each new manager gets a new scanner.
     */
    private fun initScanner() {
        if (scanner == null) {
            scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                scanner!!.addDataListener(this)
                scanner!!.addStatusListener(this)
                // The hardware trigger starts each read; onStatus arms the next read whenever the
                // scanner goes idle.
                scanner!!.triggerType = Scanner.TriggerType.HARD

                // If enabling fails, the scanner is released again, though the field still holds
                // the released instance.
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
     * Releases and then disables the scanner, dropping any failure.
     */
    private fun deInitScanner() {
        try {
            if (scanner != null) {
                try {
                    scanner!!.release()
                } catch (e: java.lang.Exception) {
                    updateStatus(e.message!!)
                }
                scanner!!.disable()
            }
        } catch (_: java.lang.Exception) {
        }


    }

    /**
     * EMDK calls this once the manager requested in onResume is ready; only then can the barcode
     * manager and scanner be set up.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager
        }
        initBarcodeManager()
        initScanner()
    }


    /**
     * The manager is released and the event logged; scanning stays off until a later onResume
     * requests a new manager.
     */
    override fun onClosed() {
        emdkManager.release()
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.")
    }


    /**
     * Every return to IDLE starts a new read() unless one is already pending, so the hardware
     * trigger keeps working after each scan.
     */
    override fun onStatus(statusData: StatusData?) {
        updateStatus(statusData.toString())
        when (statusData!!.getState()) {
            StatusData.ScannerStates.IDLE -> {
                statusString = statusData.friendlyName + " is enabled and idle..."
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
                // The pending check avoids calling read() twice; a disconnected external scanner
                // also stops the read from being armed.
                if (!scanner!!.isReadPending() && !bExtScannerDisconnected) {
                    try {
                        scanner!!.read()
                        updateStatus("Ready to Scan.")
                    } catch (e: ScannerException) {
                        updateStatus(e.message!!)
                    }
                }
            }
            StatusData.ScannerStates.WAITING -> {
                statusString = "Scanner is waiting for trigger press..."
                updateStatus(statusString)
            }
            StatusData.ScannerStates.SCANNING -> {
                statusString = "Scanning..."
                updateStatus(statusString)
            }
            StatusData.ScannerStates.DISABLED -> {
                statusString = statusData.friendlyName + " is disabled."
                updateStatus(statusString)
            }
            StatusData.ScannerStates.ERROR -> {
                statusString = "An error has occurred."
                updateStatus("An error has occurred.")
            }
            else -> {
            }
        }
    }

    /**
     * Reads the config, enables EAN-8, EAN-13, Code 39 and Code 128, and writes the config back,
     * since changes take effect only when the config is assigned again.
     */
    private fun setDecoders() {
        if (scanner != null) {
            try {
                val config = scanner!!.config
                config.decoderParams.ean8.enabled = true
                config.decoderParams.ean13.enabled = true
                config.decoderParams.code39.enabled = true
                config.decoderParams.code128.enabled = true
                scanner!!.config = config
            } catch (e: ScannerException) {
                updateStatus(e.message!!)
            }
        }
    }

    /**
     * The catch also covers a lateinit manager that was never set, as on devices without EMDK.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            emdkManager.release()
        } catch (_: Exception) {
        }
    }

    /**
     * Releasing on pause means the hardware scanner feeds only the screen in the foreground;
     * onResume requests a fresh manager.
     */
    override fun onPause() {
        super.onPause()
        try {
            emdkManager.release()
        } catch (_: Exception) {
        }
    }

    /**
     * Handles successful hardware scans by the same route as the manual scan field: into an open
     * dialog, or else to calculateValueAPIs.
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")

        if (scanDataCollection != null && scanDataCollection.result == ScannerResults.SUCCESS) {
            val scanDatas = scanDataCollection.scanData
            var dataString = ""
            // When one scan returns several items, each replaces the last, so only the final
            // item's data is sent.
            for (data in scanDatas) {
                dataString = "${data.data}"
                val labelType = data.labelType
            }

            Log.e("ZEBRA SCAN:", dataString)
            // Posted to the UI thread because it touches the dialog and progress views.
            runOnUiThread {
                if (AppConstants.isDialogOnScreen) {
                    AppConstants.dialogEditText.setText(dataString)
                    AppConstants.dialogButtonOK.callOnClick()
                } else {
                    AppConstants.calculateValueAPIs(this, "BoxActivity", dataString, relativeProgress, true)
                }
            }
        }
    }

    /**
     * Selecting a row makes it the current line for the info box, and for later inserts and
     * deletes through AppConstants.lineNum; AppConstants.itemCode is left unchanged.
     */
    private fun listItemClicked(mObjBoxModel: beanBoxTable) {
        AppConstants.lineNum = mObjBoxModel.lineNum
        AppConstants.itemCodeLine = mObjBoxModel.itemCode
        refreshInfoBox()
    }

    /**
     * Set by the first info-box reply with data; until then the UIDesign methods throw on reading
     * it inside their catch, so no labels are built.
     */
    private lateinit var objBoxFullData: beanBoxTable

    private fun refreshInfoBox() {
        AppConstants.getINFOBOXDataBox(this@BoxActivityProduct, "BoxActivity", relativeProgress, this@BoxActivityProduct)
    }

    /**
     * Only the first row of the reply is used; old label views are removed before rebuilding so
     * repeated replies do not stack views on top of each other.
     */
    override fun onSuccessInfoBoxResponseBox(arrBoxData: java.util.ArrayList<beanBoxTable>?) {
        if (arrBoxData != null) {
            objBoxFullData = arrBoxData[0]
        }
        relativeBottomView.removeAllViews()
        UIDesignKInfoBox()
        relativeSubHeader.removeAllViews()
        UIDesignHeadingLabel()
    }

    override fun onFailedInfoBoxResponseBox(error: String?) {
        AppConstants.toastMessage(this@BoxActivityProduct, error)
    }

    /**
     * Builds the bottom info box from the element list in list order; the first exception, such as
     * a null element list or a bad rect, silently stops the remaining elements.
     */
    fun UIDesignKInfoBox() {
        relativeBottomView.visibility = View.VISIBLE
        val length: Int
        try {
            length = arrDynamicInterfaceElements?.size!! - 1
            if (length >= 0) {
                for (i in 0 until length + 1) {
                    val NAME = "" + arrDynamicInterfaceElements?.get(i)?.name
                    val VALUE = "" + arrDynamicInterfaceElements?.get(i)?.value
                    // The Command value is taken during the same pass, so a kInfoLabel using
                    // "@command" that comes earlier in the list shows the previous value.
                    if (NAME == "Command") {
                        extraCommand = VALUE
                    }
                    if (NAME == "kInfoBox") {
                        val rect = arrDynamicInterfaceElements!![i].rect
                        val rectSplit = rect.split(",")
                        relativeBottomView.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!![i].bcolor,true))
                        // The height is the fourth rect number in points; for rect "0,0,320,60"
                        // the box becomes ptToPx(60) pixels tall.
                        relativeBottomView.layoutParams.height = ptToPx(rectSplit[3].toInt())
                    }
                    if (NAME == "kInfoLabel") {
                        buildItem(relativeBottomView, arrDynamicInterfaceElements!![i], objBoxFullData, "INFOBOX")
                    }
                    if (NAME == "Path") {
                        txtHeadingLeft.text = VALUE
                    }
                    if (NAME == "Path2") {
                        txtHeadingRight.text = VALUE
                        if (VALUE.isNotEmpty()) {
                            txtHeadingRight.visibility = View.VISIBLE
                        } else {
                            txtHeadingRight.visibility = View.GONE
                        }
                    }
                    if (i == length) {
                        break
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Builds the sub-header from kHeadingHeight and kHeadingLabel elements; any exception silently
     * stops the remaining elements.
     */
    fun UIDesignHeadingLabel() {
        relativeSubHeader.visibility = View.VISIBLE
        val length: Int
        try {
            length = arrDynamicInterfaceElements?.size!! - 1
            if (length >= 0) {
                for (i in 0 until length + 1) {
                    val NAME = "" + arrDynamicInterfaceElements?.get(i)?.name
                    val VALUE = "" + arrDynamicInterfaceElements?.get(i)?.value
                    if (NAME == "kHeadingHeight") {
                        val mHeadingHeight =
                            arrDynamicInterfaceElements!!.find { it.name == "kHeadingHeight" }
                        val lp = relativeSubHeader.layoutParams
                        // The height comes from the first kHeadingHeight element found in the
                        // list, while the background colour comes from the element at the current
                        // index.
                        if (mHeadingHeight != null) lp.height = PixelConverter(this).getDPFromPX(mHeadingHeight.value.toDouble()).toInt() + 0
                        relativeSubHeader.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!![i].bcolor,true))
                    }
                    // A heading label whose value is the literal text "kHeadingLabel" is skipped.
                    if ((NAME == "kHeadingLabel") && (VALUE != "kHeadingLabel")) {
                        buildItem(relativeSubHeader, arrDynamicInterfaceElements!![i], objBoxFullData, "INFOBOX")
                    }

                    if (i == length) {
                        break
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Sets the headings, adopts the default view and builds the footer tabs from the element list;
     * any exception silently stops the remaining elements.
     */
    fun UIDesignTable() {
        val length: Int
        try {
            length = arrDynamicInterfaceElements?.size!! - 1
            if (length >= 0) {
                for (i in 0 until length + 1) {
                    val NAME = "" + arrDynamicInterfaceElements?.get(i)?.name
                    val VALUE = "" + arrDynamicInterfaceElements?.get(i)?.value

                    if (NAME == "Path") {
                        txtHeadingLeft.text = VALUE
                    }

                    if (NAME == "Path2") {
                        txtHeadingRight.text = VALUE
                        if (VALUE.isNotEmpty()) {
                            txtHeadingRight.visibility = View.VISIBLE
                        } else {
                            txtHeadingRight.visibility = View.GONE
                        }
                    }
                    // The default view is taken only while no real view is selected ("-1" or "0"),
                    // so a tab the user picked survives later interface replies.
                    if (((NAME == "kViewDefault") || (NAME == "ViewDefault")) && ((AppConstants.selecatedFotterView == "-1") || (AppConstants.selecatedFotterView == "0"))) {
                        AppConstants.selecatedFotterView = VALUE
                    }
                    if ((NAME == "kViewNames") || (NAME == "ViewNames")) {
                        arrFooterTabs.clear()
                        if (VALUE.isNotEmpty()) {
                            // Each comma-separated name becomes a tab whose index is its position
                            // as text: "Previous,FROM,Next" gives ("0","Previous"), ("1","FROM")
                            // and ("2","Next").
                            var stringArray: Array<String?> = VALUE.split(',').toTypedArray()

                            // This inner loop variable shadows the outer index, which the check
                            // after the block still reads unchanged.
                            for (i in 0..stringArray.size - 1) {
                                var index: String = "" + i
                                var name: String? = stringArray.get(i)
                                val objFooterTab: beanFooterTabs = beanFooterTabs(index, name!!)
                                arrFooterTabs.add(objFooterTab)
                            }
                            if (arrFooterTabs.size > 0) {
                                relativeFooterTabs.visibility = View.VISIBLE
                                // A new adapter is built on every reply, replacing the previous
                                // tabs.
                                adapterFooterTabs = FooterTabsAdapter()
                                adapterFooterTabs!!.setData(this@BoxActivityProduct, "BoxActivityProduct", arrFooterTabs) { objFooterTab ->
                                    onFooterItemClick(objFooterTab)
                                }
                                recyclerviewFooterTabs!!.adapter = adapterFooterTabs
                            } else {
                                relativeFooterTabs.visibility = View.GONE
                            }
                        } else {
                            relativeFooterTabs.visibility = View.GONE
                        }
                    }
                    if (i == length) {
                        break
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Called by the adapter for each row; sizes the row from kTableRowHeight and adds one view per
     * kTableLabel element, in list order.
     */
    fun buildCell(productCell: View, products: beanBoxTable) {
        val mTableRowHeight =
            arrDynamicInterfaceElements!!.find { it.name == "kTableRowHeight" }

        val filterKTableLabels = ArrayList<beanDynamicInterfaceTable>()
        filterKTableLabels.clear()
        filterKTableLabels.addAll(arrDynamicInterfaceElements!!.filter { it.name == "kTableLabel" })

        // TABLE Row HEIGHT
        val lp = productCell.layoutParams

        // The row keeps its layout height when no kTableRowHeight element exists.
        if (mTableRowHeight != null) {
            val mHeight = PixelConverter(this).getDPFromPX(mTableRowHeight.value.toDouble())
            lp.height = mHeight.toInt()
        }

        for (objTableLabel in filterKTableLabels) {
            buildItem(productCell, objTableLabel, products, "CELL")
        }
    }

    /**
     * Shared by the swipe drawing in swipToDelete, which runs on every frame of a swipe.
     */
    val paint = Paint()
    /**
     * Adds one view to a RelativeLayout parent for an element: an image for "Picture", a clickable
     * info button for "kInfoButton", otherwise a text label; positions come from rect in points,
     * set as left and top margins plus a size.
     */
    fun buildItem(parent: View, configuration: beanDynamicInterfaceTable, productsData: beanBoxTable, viewType: String) {
        val parentLayout = parent as RelativeLayout
        if (((configuration.name == "kTableLabel") || (configuration.name == "kInfoLabel")) && (configuration.value == "Picture")) {

                val imageView = ImageView(this@BoxActivityProduct)
                parentLayout.addView(imageView)

                // The parent supplies RelativeLayout.LayoutParams when the view is added without
                // params, which is why the cast works here and why params are read after addView.
                val params = imageView.layoutParams as RelativeLayout.LayoutParams
                val rect = configuration.rect //rect    String    "10,16,596,580"   Rectangle
                val rectSplit = rect.split(",")
                if (rectSplit.isNotEmpty()) {
                    params.setMargins(ptToPx(rectSplit[0].toInt()), ptToPx(rectSplit[1].toInt()), 0, 0)
                    params.width = ptToPx(rectSplit[2].toInt())
                    params.height = ptToPx(rectSplit[3].toInt())
                }
                val pictureToLoad: String = getTextForItem(productsData, configuration)

                // Picasso loads the URL built by getTextForItem; a failed load, or a load call
                // that throws (as it does for an empty path), shows the no_picture drawable
                // instead.
                try {
                    Picasso.get().load(pictureToLoad).fit().centerCrop().into(imageView, object : com.squareup.picasso.Callback {
                        override fun onSuccess() {
                        }

                        override fun onError(e: java.lang.Exception?) {
                            Picasso.get().load(R.drawable.no_picture).into(imageView)
                        }
                    })
                } catch (e: java.lang.Exception) {
                    Picasso.get().load(R.drawable.no_picture).into(imageView)
                }
                // Tapping the picture opens the web view with uploadPDF off.
                imageView.layoutParams = params
                imageView.setOnClickListener {
                    val selectedScenarios: String = AppConstants.objScenariosMain.objType
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "BoxActivity"
                    startActivity(Intent(this@BoxActivityProduct, WebviewActivity::class.java))
                }

        } else {
                val textView: TextView
                // The button takes the text view's layout params and position, and a tap on it or
                // anywhere on the parent opens the web view.
                if (configuration.value == "kInfoButton") {
                    textView = TextView(this@BoxActivityProduct)
                    parentLayout.addView(textView)
                    val params = textView.layoutParams as RelativeLayout.LayoutParams
                    val button = Button(this@BoxActivityProduct)
                    parentLayout.addView(button)
                    button.setBackgroundResource(R.drawable.info_button)
                    val rect = configuration.rect
                    val rectSplit = rect.split(",")
                    button.setBackgroundResource(R.drawable.info_button)
                    button.setOnClickListener {
                        val selectedScenarios: String = AppConstants.objScenariosMain.objType
                        WebviewActivity.activityName = "BoxActivityProduct"
                        startActivity(Intent(this@BoxActivityProduct, WebviewActivity::class.java))
                    }
                    parentLayout.setOnClickListener {
                        val selectedScenarios: String = AppConstants.objScenariosMain.objType
                        WebviewActivity.activityName = "BoxActivityProduct"
                        startActivity(Intent(this@BoxActivityProduct, WebviewActivity::class.java))
                    }

                    if (rectSplit.isNotEmpty()) {
                        params.setMargins(ptToPx(rectSplit[0].toInt()), ptToPx(rectSplit[1].toInt()), 0, 0)
                        params.width = ptToPx(rectSplit[2].toInt())
                        params.height = ptToPx(rectSplit[3].toInt())
                    }
                    button.layoutParams = params
                } else {
                    // Builds a text label: text from getTextForItem, font size and style, colours
                    // from config and meta, then size and line limit from rect.
                    textView = TextView(this@BoxActivityProduct)
                    parentLayout.addView(textView)
                    val params = textView.layoutParams as RelativeLayout.LayoutParams

                    var textColorFromConfig = ViewConfigurator.getColorFromString(configuration.fcolor)

                    val rect = configuration.rect
                    val rectSplit = rect.split(",")
                    textView.gravity = ViewConfigurator.getAlignForItem(configuration.align)
                    textView.visibility = View.VISIBLE
                    // Cleared just before the lookup, so the meta pairs used below belong only to
                    // this row, and only when the lookup reached getValueFromMeta; a label like
                    // "itemcode" never does, so it gets the configured background.
                    arrExtraMetaFieldList.clear()
                    textView.text = getTextForItem(productsData, configuration)

                    // The configured size is reduced by 2 and applied in dp; fsize "14" gives 12dp
                    // text.
                    if (configuration.fsize.isNotEmpty()) textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (configuration.fsize.toFloat() - 2))

                    textView.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor))

                    textView.setTextColor(textColorFromConfig)

                    // Heading labels open LocationActivity, passing the main scenario and this
                    // class name through its static fields.
                    if (configuration.name == "kHeadingLabel") {
                        textView.setPadding(10, 0, 10, 0)
                        textView.setOnClickListener {
                            isGetPathNeeded = true
                            LocationActivity.fromWitchClass = "BoxActivityProduct"
                            LocationActivity.objScenarios = AppConstants.objScenariosMain
                            startActivity(Intent(this@BoxActivityProduct, LocationActivity::class.java))
                        }
                    }

                    // In list rows, meta keys containing "BColor" or "FColor" override the
                    // background or text colour; with no meta pairs the configured background is
                    // used.
                    if (viewType == "CELL") {
                        // META
                        if (arrExtraMetaFieldList.size > 0) {
                            for (i in 0..arrExtraMetaFieldList.size - 1) {
                                val objKeyTable = arrExtraMetaFieldList[i]
                                if (objKeyTable.keyName.contains("BColor")) {
                                    textView.setBackgroundColor(ViewConfigurator.getColorFromString(objKeyTable.valueName,true))
                                } else if (objKeyTable.keyName.contains("FColor")) {
                                    val textColorFromMeta = ViewConfigurator.getColorFromString(objKeyTable.valueName)
                                    textView.setTextColor(textColorFromMeta)
                                }
                            }
                        } else {
                            textView.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor,true))
                        }
                    }

                    if (rectSplit.isNotEmpty()) {
                        params.setMargins(ptToPx(rectSplit[0].toInt()), ptToPx(rectSplit[1].toInt()), 0, 0)
                        params.width = ptToPx(rectSplit[2].toInt())
                        params.height = ptToPx(rectSplit[3].toInt())
                        // The line limit comes from the height and the text size just set, so it
                        // must follow the font size steps above.
                        val maxLines = calculateLinesForTextView(textView, params.height, params.width)

                        textView.ellipsize = TextUtils.TruncateAt.END
                        textView.maxLines = maxLines

                        // Only inactive info-box labels get this: after layout, if the last line
                        // is cut off, a tap shows the full text as a toast, and the configured
                        // colour is applied again.
                        if ((configuration.active.isBlank() || (configuration.active == "0")) && (viewType == "INFOBOX")) {
                            textView.addViewObserver {
                                // Once laid out, a tap on cut-off text shows all of it
                                val textLayout = textView.layout
                                if (textLayout != null && textLayout.lineCount > 0 && textLayout.getEllipsisCount(textLayout.lineCount - 1) > 0) {
                                    textView.setOnClickListener {
                                        AppConstants.toastMessage(this@BoxActivityProduct, textView.text.toString())
                                    }
                                }
                                textView.setTextColor(textColorFromConfig)
                            }
                        }
                    }
                    textView.layoutParams = params
                }
        }
    }

    /**
     * Expands a composite element value: "/" takes precedence and puts every part on its own line,
     * each with a trailing separator; "+" joins parts with a trailing space each.
     * "itemcode/quantity" gives "A1\n5\n", and "\"Qty:\"+quantity" gives "Qty: 5 ".
     */
    private fun getTextForItem(productData: beanBoxTable, configuration: beanDynamicInterfaceTable): String {
        var textPart: String
        var finalText = ""
        if (configuration.value.contains('/')) {
            val elements: List<String> = configuration.value.split('/')
            for (objE in elements) {
                textPart = if (objE.startsWith('$')) {
                    getTextFromConfig(productData, objE) + System.lineSeparator()
                } else {
                    getTextFromConfig(productData, objE) + System.lineSeparator()
                }
                finalText += textPart
            }
        } else {
            if (configuration.value.contains('+')) {
                val elements: List<String> = configuration.value.split('+')
                for (objE in elements) {
                    textPart = if (objE.startsWith('$')) {
                        getTextFromConfig(productData, objE) + " "
                    } else {
                        getTextFromConfig(productData, objE) + " "
                    }
                    finalText += textPart
                }
            } else {
                finalText = getTextFromConfig(productData, configuration.value)
            }
        }
        return finalText
    }

    /**
     * A part starting with a double quote is literal text with all quotes removed; any other part
     * is matched case-insensitively against known row fields, and unmatched parts fall through to
     * the row's meta JSON.
     */
    private fun getTextFromConfig(lineData: beanBoxTable, configuration: String): String {
        if (configuration.startsWith("\"")) {
            return configuration.replace("\"", "")
        } else {
            val editedConfig = configuration.lowercase()
            // The picture token builds a download URL from the shared protocol, server, port and
            // endpoint, passing the row's picture name and the default database.
            when (editedConfig) {
                "display" -> return lineData.display
                "@command" -> return extraCommand
                "itemcode" -> return lineData.itemCode
                "itemname" -> return lineData.lineNum
                "ln" -> return lineData.LN
                "command" -> return lineData.command
                "quantity" -> return lineData.quantity
                "itemtype" -> return lineData.itemType
                "whscode" -> return lineData.whsCode
                "picture" -> return AppConstants.appProtocol + AppConstants.appServer + ':' + AppConstants.appPort + AppConstants.endpoint + "Download?name=" + lineData.picture + "&dbname=" + AppConstants.appDatabaseDefault
            }
            return getValueFromMeta(lineData, configuration)
        }
    }

    /**
     * Scratch list of the current row's meta pairs; getValueFromMeta fills it as a side effect and
     * buildItem clears it before each text label and reads it for colours.
     */
    val arrExtraMetaFieldList = ArrayList<keyValueModel>()
    /**
     * Returns the meta value whose key matches the configuration text ignoring case, or "" when
     * meta exists but no key matches, or the configuration text itself when meta is empty.
     */
    private fun getValueFromMeta(lineData: beanBoxTable, configuration: String): String {
        var valueFromMeta = ""
        val meta = lineData.meta
        if (meta != "") {

            // Every "/" is removed before parsing, including any inside values; malformed JSON
            // throws out to the caller, since there is no catch here.
            val strValue = meta.replace("/", "")
            val jsonObject = JSONObject(strValue)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Example: meta {"BColor":"red","Lot":"L1"} with configuration "lot" returns "L1"
                // and records both pairs; when two keys differ only in case, the last one wins.
                if (key.equals(configuration, ignoreCase = true)) {
                    valueFromMeta = jsonObject.getString(key)
                }
                val value: String = jsonObject.getString(key)
                val objKeyData: keyValueModel = keyValueModel(key,value)
                arrExtraMetaFieldList.add(objKeyData)
            }
            return valueFromMeta
        }
        return configuration
    }

    /**
     * Line count is the height divided by the whole-pixel text size, minus one when above 1: a 100
     * px height with 24 px text gives 4, so 3 lines, and 30 px gives 1 line.
     */
    private fun calculateLinesForTextView(textView: TextView, height: Int, width: Int): Int {
        val textSize: Float = textView.textSize
        val letterHeight = floor(textSize)
        val linesMaxNumber = floor((height / letterHeight)).toInt()
        return if (linesMaxNumber > 1) linesMaxNumber - 1 else linesMaxNumber
    }

    /**
     * Runs the function once after the next layout pass, when the text view's Layout exists; the
     * listener removes itself first so it never fires again.
     */
    private fun TextView.addViewObserver(function: () -> Unit) {
        this.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@addViewObserver.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    function()
                }
            }
        )
    }

    /**
     * Converts the point values from rect strings into pixels for layout params.
     */
    private fun ptToPx(pt: Int): Int {
        return PixelConverter(this).getPxFromPt(pt).toInt()
    }

    private fun onFooterItemClick(objFooterTab: beanFooterTabs) {
        AppConstants.selecatedFotterView = "" + objFooterTab.name
        if ((AppConstants.selecatedFotterView == "") || (AppConstants.selecatedFotterView == "Previous")) {
            AppConstants.calculateValueAPIs(this@BoxActivityProduct, "BoxActivity", "scanLineUp", relativeProgress, false)
        } else {
            if ((AppConstants.selecatedFotterView == "Down") || (AppConstants.selecatedFotterView == "Next")) {
                AppConstants.calculateValueAPIs(this@BoxActivityProduct, "BoxActivity", "scanLineDown", relativeProgress, false)
            } else {
                // For scenario objType "-999", the "FROM" tab clears the scenario and location
                // code before the reload.
                if (objScenarios!!.objType == "-999") {
                    if (AppConstants.selecatedFotterView.uppercase(Locale.ROOT) == "") {
                        AppConstants.scenario = "-999-OUT"
                        AppConstants.locCode = ""
                    }
                    if (AppConstants.selecatedFotterView.uppercase(Locale.ROOT) == "FROM") {
                        AppConstants.scenario = ""
                        AppConstants.locCode = ""
                    }
                }
                getDynamicInterface()
            }
        }
    }

    /**
     * Asynchronous: the reply arrives in onSuccessResponse or onFailedResponse, because this
     * activity is passed as the listener.
     */
    private fun getDynamicInterface() {
        AppConstants.getDynamicInterfaceGETPATH(this@BoxActivityProduct, "BoxActivity", relativeProgress, this)
    }
}

/*
 * Shows the survey answer lines for the scenario in the static objScenarios and builds each row's
 * widgets from dynamic-interface configuration elements. onCreate reads the login preferences,
 * resets the shared AppConstants selection state and asks AppConstants for the GETPATH
 * configuration, with this activity as the callback. onSuccessResponse stores that configuration,
 * applies the headings and loads the rows; a loaded list selects its first row, which requests
 * info-box data, and that callback rebuilds the bottom panel. Editors inside rows wait until input
 * has paused, then send answers through AppConstants.sendAnswersToApi, and the answer callback
 * updates the row with the same sequence. Picture rows go through camera or gallery launchers, an
 * answer counter and an upload. A local broadcast can select rows, filter and refresh, and Zebra
 * EMDK scan data is passed to whatever AppConstants dialog is on screen.
 */
package com.example.isapscanner.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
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
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.SurveyDateTimeAdapter
import com.example.isapscanner.adapters.SurveyDropdownAdapter
import com.example.isapscanner.adapters.SurveyPictureAdapter
import com.example.isapscanner.adapters.SurveysCheckboxAdapter
import com.example.isapscanner.adapters.SurveysDetailsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveyDetailsListener
import com.example.isapscanner.models.beanSurveys.beanSurveysDetails
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.beanSurveysTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.squareup.picasso.Picasso
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.ScannerException
import com.symbol.emdk.barcode.ScannerResults
import com.symbol.emdk.barcode.StatusData

import java.io.File
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The class implements the listener interfaces so that each AppConstants helper can be given
 * `this` as its callback: GETPATH configuration, info-box data, answer sending and photo upload,
 * plus the EMDK manager and scanner events. It takes its scenario and survey from the companion
 * statics rather than from intent extras.
 */
class SurveysDetailsActivity : AppCompatActivity(), onDynamicInterfcaeElementListener, onInfoBoxSurveyDetailsListener, responseSendSurveyCallBack, responseUploadCallBack , EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {
    /**
     * Read once per IDLE status: when true, the next read uses a SOFT_ONCE trigger, and the flag
     * is cleared so later reads go back to the HARD trigger.
     */
    private var bSoftTriggerSelected: Boolean = false
    /**
     * When true at the next IDLE status, setDecoders rewrites the scanner configuration once and
     * the flag is cleared.
     */
    private var bDecoderSettingsChanged= false
    /**
     * While true, the IDLE handler does not submit a new read, so the scanner stays idle.
     */
    private var bExtScannerDisconnected =false
    /**
     * Stays null until initScanner obtains the default device; initScanner does nothing while this
     * is non-null.
     */
    private var scanner: Scanner? = null
    /**
     * Holds the latest readable scanner state text built in onStatus; it is only logged.
     */
    private var statusString = ""
    private lateinit var emdkManager : EMDKManager
    private lateinit var barcodeManager: BarcodeManager
    private lateinit var recyclerLocations: RecyclerView
    /**
     * Left public because it is handed, together with this activity, to every AppConstants request
     * helper as the progress overlay to show and hide.
     */
    lateinit var relativeProgress: RelativeLayout
    private lateinit var relativeActions: RelativeLayout
    private lateinit var relativeFooterTabs: RelativeLayout
    private lateinit var relativeBottomView: RelativeLayout
    private lateinit var recyclerviewFooterTabs: RecyclerView
    private lateinit var lnrBack: LinearLayout
    private lateinit var edtSearch: EditText
    private lateinit var txtHeadingLeft: TextView
    private lateinit var txtHeadingRight: TextView
    private lateinit var imageSearch: ImageView
    private lateinit var linearTitlesView: LinearLayout
    private lateinit var containerSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Tracks which of the title view and the search field is showing; the search icon's click
     * listener and the filter broadcast flip it.
     */
    var isSearchVisible = false
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * The row adapters below are re-created each time buildItem builds a row of the matching type,
     * and each holds a one-element list with just that survey line.
     */
    private lateinit var adapterSurveyCheckbox: SurveysCheckboxAdapter
    private lateinit var adapterSurveyDropdown: SurveyDropdownAdapter
    private lateinit var adapterDateTime: SurveyDateTimeAdapter
    private lateinit var adapterPictures: SurveyPictureAdapter
    private lateinit var btnNext: Button
    /**
     * Set by the picture adapter's callback before the picker dialog opens, and read by both
     * launchers and the upload callbacks; reading it before any picture row was tapped throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pictureLine: beanSurveysDetailsTable
    /**
     * Callers set these statics before starting the activity, and they last only as long as the
     * process; onCreate closes the screen when objScenarios is null.
     */
    companion object {
        var objScenarios: beanScenarios? = null
        var objSurveys: beanSurveysTable? = null
    }

    /**
     * The adapter keeps a reference to this exact list once setData runs, so later code only
     * clears and refills it in place; assigning a new list after setData would leave the adapter
     * showing the old one.
     */
    private var arrSurveysDetails = ArrayList<beanSurveysDetailsTable>()
    private var arrFooterTabs = ArrayList<beanFooterTabs>()
    private lateinit var relativeErrorLayout: RelativeLayout
    private var adapterDetailsSurveys: SurveysDetailsAdapter? = null

    /**
     * Stays null until the first GETPATH response; buildCell treats null as no elements, while the
     * UIDesign methods stop inside their try blocks.
     */
    var arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>? = null
    /**
     * The first row of the latest info-box response; UIDesignKInfoBox fills each kInfoLabel from
     * it.
     */
    private lateinit var objSurveysFullData : beanSurveysDetailsTable

    var deviceName : String = ""
    var userCode: String = ""
    var whsCodeWareHouse: String = ""
    var loginPassword: String = ""
    /**
     * The last filter text that started a reload; the delayed search check compares against it so
     * that several scheduled checks for the same text reload only once.
     */
    var searchTMP: String = ""
    // Should we ignore the first refresh sound
    var isRefreshSoundNeeded = true
    /**
     * onCreate requests GETPATH itself and then clears this, so the onResume that follows right
     * away skips a second request and sets it back to true; a heading-label click also sets it so
     * the configuration is reloaded on return.
     */
    var isGetPathNeeded : Boolean = true;
    /**
     * Cleared by the refresh broadcast just before it writes a filter into the search field, so
     * the delayed search check skips one reload (the broadcast refreshes by itself) and sets the
     * flag again.
     */
    var isSearchChangedActionNeeded = true;
    /**
     * Receives the value of the "Command" configuration element each time the info box is rebuilt.
     */
    var extraCommand = ""

    /**
     * buildItem clears this for every text item and reads it afterwards to override cell colours;
     * getArrExtraMetaFieldList exposes the same instance.
     */
    private val arrExtraMetaFieldList = ArrayList<keyValueModel>()

    // Permission launcher
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val allGranted = permissions.values.all { it }
        // Only a denial gives feedback; nothing is requested again, so the camera or gallery may
        // fail later.
        if (!allGranted) {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    // Gallery launcher
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // The picked URI is kept in imageUri; the copy gets a name built from the original
            // file name and pictureLine, then goes to getPictureFilename, which bumps the counter
            // and uploads it. When the user cancels, the URI is null and nothing happens.
            imageUri = uri
            var originalFileName = FileUtils.getFileNameFromUri(this, pictureLine.answer, uri)
            var newFileName = FileUtils.generateCustomFileName(originalFileName, pictureLine);
            var selectedFile = FileUtils.copyFileToAppFolder(this, uri, newFileName);
            getPictureFilename(selectedFile, imageUri!!)
        }
    }
    // Store temporary camera image URI
    private var imageUri: Uri? = null

    // Camera launcher
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success && imageUri != null) {
            // Runs only when the capture succeeded; the copy, renaming and upload path is the same
            // as the gallery's, with the camera's target URI as the source.
            var originalFileName = FileUtils.getFileNameFromUri(this, pictureLine.answer, imageUri!!)
            var newFileName = FileUtils.generateCustomFileName(originalFileName, pictureLine);
            var selectedFile = FileUtils.copyFileToAppFolder(this, imageUri!!, newFileName);
            getPictureFilename(selectedFile, imageUri!!)
        }
    }

    /**
     * The order here matters: preferences and static resets come first, then views and adapters,
     * then the receiver, and last the GETPATH request, whose callback loads the rows into the
     * adapter that is already wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without its scenario (e.g. after a process restart) the screen cannot work: it closes
        if (objScenarios == null) { finish(); return }
        // The layout is inflated only after the scenario check, so a screen without a scenario
        // never binds views.
        setContentView(R.layout.activity_surveys_details)

        //Status Bar shfit
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The translucent flag is cleared so that the solid purple status bar colour set next is
        // the one drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getResources().getColor(R.color.purple)

        // These values are read once per creation and go into every list request built by
        // getSurveysDetailsList.
        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name);
        userCode = AppPreference.getStringPreference(this, AppPreference.user_code);
        whsCodeWareHouse = AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse);
        loginPassword = AppPreference.getStringPreference(this, AppPreference.login_password);
        // Resets the selection, footer-view and scan state that AppConstants shares between
        // screens, so values left by a previous screen do not reach this one; the "-1" view value
        // is sent as @View until a footer tab changes it.
        AppConstants.selectedIndex = -1;
        AppConstants.selectedPreviousIndex = -1;
        AppConstants.selectedViewIndex = -1;
        AppConstants.selecatedFotterView = "-1";
        AppConstants.scannResult = "";
        AppConstants.scannAction = "";
        recyclerLocations = findViewById(R.id.recyclerLocations)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        relativeActions.backgroundTintList = ColorStateList.valueOf(getColor(R.color.purple))
        relativeBottomView = findViewById(R.id.relativeBottomView);
        relativeFooterTabs =  findViewById(R.id.relativeFooterTabs);
        recyclerviewFooterTabs = findViewById(R.id.recyclerviewFooterTabs);
        // The bottom info panel stays hidden until UIDesignKInfoBox shows it after the first
        // info-box response.
        relativeBottomView.visibility = View.GONE;
        relativeErrorLayout = findViewById(R.id.relativeErrorLayout)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)
        lnrBack = findViewById(R.id.lnr_back)
        imageSearch = findViewById(R.id.imageSearch)
        btnNext = findViewById(R.id.btnNext);
        edtSearch = findViewById(R.id.edtSearch)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        linearTitlesView = findViewById(R.id.linearTitlesView)
        txtHeadingRight = findViewById(R.id.txtWHS)

        txtHeadingLeft.text = "SURVEYS DETAILS"
        txtHeadingRight.text = ""+whsCodeWareHouse
        // Fresh lists are created here, before setData hands arrSurveysDetails to the adapter;
        // from then on the list is only changed in place.
        arrSurveysDetails = ArrayList();
        arrFooterTabs = ArrayList();

        // registerLocalReceiver removes any earlier receiver first, so this call and the one in
        // onResume never stack two receivers.
        registerLocalReceiver()

        // Because && binds tighter than ||, this matches an Enter key event or the Go IME action;
        // returning false lets the default editor handling still run.
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this, edtSearch);
            }
            false
        }

        // ********Locations Details RecyclerView Adapter Started************
        recyclerLocations.setHasFixedSize(true)
        // Nested scrolling is off and the size is fixed, so the list scrolls on its own inside the
        // swipe-refresh container.
        recyclerLocations.isNestedScrollingEnabled = false
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerLocations.layoutManager = mLayoutManager
        // The adapter gets its data and callbacks only when a scenario exists; row clicks select
        // with no action, and each row's views are built by buildCell.
        adapterDetailsSurveys = SurveysDetailsAdapter()
        // Lambda arguments
        if (objScenarios != null) {
            adapterDetailsSurveys!!.setData(
                mActivity = this,
                marrSurveysDetails = arrSurveysDetails,
                clickListener = { surveyLine ->
                    listItemClicked(surveyLine, "")
                },
                cellBuilder = { cellView, surveyLine ->
                    buildCell(cellView, surveyLine)
                }
            )
        }
        recyclerLocations.adapter = adapterDetailsSurveys
        // A 160 px bottom padding with clipToPadding off lets the last rows scroll up past the
        // bottom area while items still draw into the padding.
        recyclerLocations.setPadding(0, 0, 0, 160)
        recyclerLocations.clipToPadding = false

        // ********Locations Details RecyclerView Adapter End************
        // ********Footer Tab Details RecyclerView Adapter Started************
        recyclerviewFooterTabs.setHasFixedSize(true)
        recyclerviewFooterTabs.isNestedScrollingEnabled = false
        // The footer tabs scroll horizontally; only the layout manager is set here.
        val footerLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerviewFooterTabs.layoutManager = footerLayoutManager
        // ********Footer Tab Details RecyclerView Adapter end************

        //Back Button Click
        lnrBack.setOnClickListener {
            // Goes through the back dispatcher so any registered back callbacks run before the
            // activity finishes.
            onBackPressedDispatcher.onBackPressed()
        }
        // Closing the search also clears the text; the delayed search check then reloads the
        // unfiltered list, unless the empty text already equals searchTMP.
        imageSearch.setOnClickListener {
            if (isSearchVisible) {
                linearTitlesView.visibility = View.VISIBLE
                isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search)
                edtSearch.visibility = View.GONE
                edtSearch.setText("")
                AppConstants.hideKeyboard(this, edtSearch)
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

        // WebviewActivity reads these static fields when it starts, so they must be set before
        // startActivity.
        btnNext.setOnClickListener {
            WebviewActivity.uploadPDF = false;
            WebviewActivity.activityName = "SurveysDetailsActivity";
            startActivity(Intent(this,WebviewActivity::class.java))
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Every change posts its own 2000 ms check and none is cancelled. Each check reads the
            // live Editable, so typing "ab" quickly gives two checks that both see "ab": the first
            // reloads and stores searchTMP, and the second sees no change.
            override fun afterTextChanged(s: Editable) {
                val handler = android.os.Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // A check that finds the flag cleared only sets it again. The check after it,
                    // if there is one, runs normally.
                    if (isSearchChangedActionNeeded) {
                        if (searchTMP != s.toString()) {
                            AppConstants.selectedPreviousIndex = -1;
                            // The old rows are cleared at once, so the list is empty until the
                            // filtered response arrives.
                            arrSurveysDetails.clear()
                            getSurveysDetailsList(s.toString())
                            AppConstants.logE("SEARCH TEXT", s.toString())
                            searchTMP = s.toString();
                        }
                    } else isSearchChangedActionNeeded = true
                }, 2000)
            }
        })

        // Opens the scenario-level action sheet; showActionsForLine opens the per-row one.
        relativeActions.setOnClickListener {
            showActions();
        }
        containerSwipeRefreshLayout.setOnRefreshListener {
            // The spinner is stopped at once; the progress overlay shows the reload instead.
            containerSwipeRefreshLayout.isRefreshing = false
            refresh()
        }

        // Passes `this` as the listener, so the response comes back through onSuccessResponse,
        // which loads the rows.
        AppConstants.getDynamicInterfaceGETPATH(this,"SurveysDetailsActivity", relativeProgress, this);
        this.isGetPathNeeded = false;
        // Asks for camera and image-read access on every creation; the launcher shows a toast only
        // when something is denied.
        requestMediaPermissions()
        manageNotificationConformation();
    }

    /**
     * The receiver is dropped whenever the screen stops being visible, and onResume registers it
     * again, so broadcasts sent while the screen is stopped are not handled.
     */
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()
    }

    //Callback from AppConstants
    override fun onSuccessResponse(configuration: ArrayList<beanDynamicInterfaceTable>?) {
        // Stores the configuration first, because UIDesignTable, buildCell and the info box all
        // read arrDynamicInterfaceElements; it then reloads with whatever text is in the search
        // field. A footer-tab change and each onResume lead here too.
        this.arrDynamicInterfaceElements = configuration;
        UIDesignTable();
        getSurveysDetailsList(edtSearch.text.toString());
    }

    /**
     * Shows the overlay, builds the named-parameter command and sends it; every outcome hides the
     * overlay, plays the default sound where the flag allows it, and either replaces the rows or
     * shows a toast.
     */
    private fun getSurveysDetailsList(search:String){
        runOnUiThread {
            relativeProgress.visibility = View.VISIBLE;
        }
        // Each value goes through quoteSqlValue, so a filter of O'Neil is sent as 'O''Neil', and a
        // null survey type is sent as the text null. objScenarios!! throws when the scenario is
        // missing.
        var urlSurveyDetailsList = "" +AppConstants.commandGetSurveysAnswers+
                "@HostName='"+quoteSqlValue(deviceName)+
                "',@ObjType='" +quoteSqlValue(objScenarios!!.objType)+
                "',@UserCode='"+quoteSqlValue(userCode)+
                "',@Type='"+quoteSqlValue(objSurveys?.type)+
                "',@DocNum='"+quoteSqlValue(AppConstants.docNum)+
                "" +quoteSqlValue(whsCodeWareHouse)+
                "', @LocCode='"+
                "',@View='"+quoteSqlValue(AppConstants.selecatedFotterView)+
                "',@Scenario='"+quoteSqlValue(objScenarios!!.scenario)+
                "', @Filter='"+quoteSqlValue(search)+"'";
        AppConstants.logD("GETSURVEYANSWERS Request", "URL => "+urlSurveyDetailsList)

        // Sends the command for the current app database; the response body holds a status block
        // and a table of rows.
        API.getAPI(this).getSurveyDetalssList(AppConstants.appDatabase, urlSurveyDetailsList).enqueue(object : Callback<beanSurveysDetails> {
            override fun onResponse(
                call: Call<beanSurveysDetails>,
                response: Response<beanSurveysDetails>
            ) {
                AppConstants.logD("GETSURVEYANSWERS Response", response.body().toString())

                val errorMessage: String
                if (response.body() != null) {
                    val answersResponse = response.body()!!
                    // A positive status count replaces the rows and selects index 0. This relies
                    // on the table holding at least one row whenever the count is positive,
                    // because row 0 is read directly.
                    if (answersResponse.status.count > 0) {
                        runOnUiThread {
                            relativeProgress.visibility = View.GONE;
                        }
                        // Only false once a broadcast has supplied its own sound; nothing in this
                        // class sets it back, so responses after that stay silent.
                        if (isRefreshSoundNeeded) {
                            AppConstants.soundGlobleFuncation(this@SurveysDetailsActivity, "");
                        } else {
                            isRefreshSoundNeeded = false;
                        }
                        arrSurveysDetails.clear();
                        arrSurveysDetails.addAll(answersResponse.table);
                        adapterDetailsSurveys!!.notifyDataSetChanged()
                        AppConstants.selectedIndex = 0;
                        AppConstants.selectedPreviousIndex = -1;
                        // Selecting the first row stores its docNum and asks for its info-box
                        // data; the empty action string matches no case in listItemClicked.
                        listItemClicked(arrSurveysDetails[0], "");
                    } else {
                        runOnUiThread {
                            relativeProgress.visibility = View.GONE;
                        }
                        if (isRefreshSoundNeeded) {
                            AppConstants.soundGlobleFuncation(this@SurveysDetailsActivity, "");
                        } else {
                            isRefreshSoundNeeded = false;
                        }
                        // With a zero count the table is still copied, and no row is selected or
                        // sent for the info box.
                        arrSurveysDetails.clear();
                        arrSurveysDetails.addAll(answersResponse.table);
                        adapterDetailsSurveys!!.notifyDataSetChanged()
                    }
                } else {
                    // A missing body falls back to the error body's status.message; when there is
                    // no error body, or its JSON lacks that path, the fixed text is shown instead.
                    errorMessage =
                        if (response.errorBody() == null) "Problem executing GETDOCNUM" else try {
                            val errorResult: JSONObject = JSONObject(response.errorBody()!!.string())
                            errorResult.getJSONObject("status").getString("message")
                        } catch (e: JSONException) { "Problem executing GETDOCNUM" }
                    runOnUiThread {
                        relativeProgress.visibility =View. GONE
                    }
                    AppConstants.soundGlobleFuncation(this@SurveysDetailsActivity, "");
                    AppConstants.toastMessage(this@SurveysDetailsActivity, ""+errorMessage)
                }
            }

            // Transport failures clear the overlay, play the default sound and show the
            // exception's localized message.
            override fun onFailure(call: Call<beanSurveysDetails>, t: Throwable) {
                runOnUiThread {
                    relativeProgress.visibility =  View.GONE
                }
                AppConstants.soundGlobleFuncation(this@SurveysDetailsActivity, "");
                AppConstants.toastMessage(this@SurveysDetailsActivity, "GET Survey FAILURE => " + t.localizedMessage)
            }
        })
    }

    /**
     * Reselects the row whose trimmed docNum equals AppConstants.docNum, which listItemClicked or
     * another screen may have set. It does this only when the stored docNum is neither empty nor
     * "-1" and rows are already loaded.
     */
    override fun onResume() {
        super.onResume()
        registerLocalReceiver()
        if (!AppConstants.docNum.equals("") && !AppConstants.docNum.equals("-1") && arrSurveysDetails.size > 0) {
            for (i in arrSurveysDetails.indices) {
                if (arrSurveysDetails[i].docNum.trim()
                        .equals(AppConstants.docNum)
                ) {
                    recyclerLocations.getLayoutManager()?.scrollToPosition(i)
                    AppConstants.selectedIndex = i
                    AppConstants.selectedPreviousIndex = i;
                    adapterDetailsSurveys?.notifyDataSetChanged()
                    break
                }
            }
        }
        // Skipped once, right after onCreate, which already sent this request; every later resume
        // reloads the configuration and, through onSuccessResponse, the rows.
        if (isGetPathNeeded) {
            AppConstants.getDynamicInterfaceGETPATH(
                this@SurveysDetailsActivity,
                "SurveysDetailsActivity",
                relativeProgress,
                this
            )
        } else {
            this.isGetPathNeeded = true;
        }
        AppConstants.requestNotificationPermission(this)
        // parseInt throws NumberFormatException if the stored interval is not an integer. A
        // positive interval starts polling with a listener; zero or less only removes the
        // listener.
        if (Integer.parseInt(AppConstants.appMessageInterval) > 0) {
            MessagePollingManager.setListener { status,table  ->
                runOnUiThread {
                    // A message shows as a dialog while the app is in the foreground and as a
                    // local notification otherwise; a null table also passes the sound check and
                    // plays the text "null".
                    if (status=="Success") {
                        if (AppConstants.isAppInForeground(this)) {
                            Log.d("MESSAGE","App is in Foreground");
                            AppConstants.alertMessageDialog(this,table,false)
                        } else {
                            AppConstants.sendLocalNotification(this,table)
                        }
                        if (table?.sound != "") {
                            AppConstants.soundGlobleFuncation(this,table?.sound.toString());
                        }
                    } else {
                        AppConstants.logE("Message: =>","no message receive");
                    }
                }
            }
            MessagePollingManager.startPolling(this)
        } else {
            MessagePollingManager.removeListener();
        }
    }
    /**
     * Reads the notification extras from the launching intent. A missing id gives -1 to cancel,
     * and a confirmation is sent only for the two action values tested here, so a null action
     * matches neither.
     */
    fun manageNotificationConformation() {
        // Fetch data from intent
        if (intent != null) {
            val notificationId = intent.getIntExtra("notification_id", -1)
            val action = intent.getStringExtra("notification_action")
            val message = intent.getStringExtra("msg")
            val messageId = intent.getStringExtra("messageID")
            val notificationManager = NotificationManagerCompat.from(this)
            // Cancel the notification using its ID
            notificationManager.cancel(notificationId)
            if (action == "YES") {
                AppConstants.getConformationMessage(this, messageId.toString(), action);
            } else if (action == "") {
                AppConstants.getConformationMessage(this, messageId.toString(), action);
            }
        }
    }

    /**
     * Reloads with the current search text, so a refresh keeps the active filter.
     */
    private fun refresh() {
        getSurveysDetailsList(edtSearch.text.toString())
    }

    /**
     * Doubles each single quote so a value cannot end its quoted parameter early; because toString
     * is called on Any?, null becomes the text "null".
     */
    private fun quoteSqlValue(value: Any?): String {
        return value.toString().replace("'", "''")
    }

    /**
     * Handles refresh broadcasts from inside the app in a fixed order: sound, scan selection,
     * message toast, filter, then the reload decision. For example, a broadcast with scan "123"
     * and action "NEXT" advances that row and does not reload, while adding a filter turns the
     * action into REFRESH and reloads as well.
     */
    private fun registerLocalReceiver() {
        removeLocalReceiver();
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val message = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                var filter = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter") ?: ""
                var actionEvent = intent.getStringExtra("com.interconcept.isapscanner.refresh.action") ?: ""
                val docNumber = intent.getStringExtra("com.interconcept.isapscanner.refresh.scan") ?: ""
                val sound = intent.getStringExtra("com.interconcept.isapscanner.refresh.sound") ?: ""
                if (sound != "") {
                    AppConstants.soundGlobleFuncation(this@SurveysDetailsActivity, sound);
                    // After a broadcast sound, the response of the refresh that follows does not
                    // play the default sound on top of it.
                    isRefreshSoundNeeded = false
                }
                // A scanned number is shown, the shared scan result is cleared, and only the first
                // row whose trimmed docNum matches is selected and given the broadcast's action.
                if (docNumber != "") {
                    AppConstants.toastMessage(this@SurveysDetailsActivity, docNumber);
                    AppConstants.scannResult = "";
                    if (arrSurveysDetails.size > 0) {
                        for (i in arrSurveysDetails.indices) {
                            if (arrSurveysDetails[i].docNum.trim() == docNumber) {
                                recyclerLocations.getLayoutManager()?.scrollToPosition(i)
                                AppConstants.selectedIndex = i
                                AppConstants.selectedPreviousIndex = i;
                                listItemClicked(arrSurveysDetails[i], actionEvent)
                                break
                            }
                        }
                    }
                }
                if (message != null && message.length > 0) {
                    AppConstants.toastMessage(this@SurveysDetailsActivity, message);
                }
                // The watcher is told to skip, because this path reloads by itself through the
                // REFRESH action set below; the search UI is opened without the keyboard.
                if (filter != "") {
                    isSearchChangedActionNeeded = false;
                    edtSearch.setText(filter);
                    linearTitlesView.visibility = View.GONE
                    isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close)
                    edtSearch.visibility = View.VISIBLE
                    actionEvent = "REFRESH";
                }
                // A broadcast without an action, or with a filter, reloads the list; actions such
                // as NEXT or INFO only act on the scanned row.
                if (actionEvent == "") {
                    actionEvent = "REFRESH";
                }
                if (actionEvent == "REFRESH") {
                    refresh();
                }
            }
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        registerReceiver(broadcastReceiver, IntentFilter("com.interconcept.isapscanner.refresh"), RECEIVER_NOT_EXPORTED)
    }
    private  fun removeLocalReceiver() {
        // unregisterReceiver throws when the receiver is not registered, for example on the first
        // call from onCreate; the exception is ignored, and the field keeps its old reference
        // until the next assignment.
        try {
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver)
        }catch (error:Exception) {

        }
    }

    /**
     * Scanner and EMDK status goes only to the error log.
     */
    private fun updateStatus(status: String) {
        Log.e("TAG SurveysDetailsActivity=> ", status)
    }
    private fun initBarcodeManager(){
        // Needs emdkManager to be set already; onOpened stores it just before calling this.
        barcodeManager =  emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager;
    }
    private fun initScanner() {
        // Enables the default device with a HARD trigger and registers this class for data and
        // status; when enabling fails, the device is released and disabled again.
        if (null == scanner) {
            scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
            if (null != scanner) {
                scanner!!.addDataListener(this);
                scanner!!.addStatusListener(this);
                scanner!!.triggerType = Scanner.TriggerType.HARD;
                try {
                    scanner!!.enable();
                } catch (e: ScannerException) {
                    updateStatus(e.message!!);
                    deInitScanner();
                }
            } else {
                updateStatus("Failed to   initialize the scanner device.");
            }
        }
    }

    /**
     * Release is tried before disable, each in its own try, so a failure in one does not stop the
     * other from being attempted; the scanner reference is kept.
     */
    private fun deInitScanner() {
        try {
            if (null != scanner) {
                try {
                    scanner!!.release();
                } catch (e: Exception) {
                    updateStatus(e.message!!);
                }
                scanner!!.disable()
            }
        }catch (exception:Exception) {

        }
    }
    /**
     * A null manager is not stored; if none was stored before, initBarcodeManager then throws
     * UninitializedPropertyAccessException.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager
        }
        initBarcodeManager()
        initScanner()
    }

    /**
     * Releases the connection and logs that the EMDK closed.
     */
    override fun onClosed() {
        emdkManager.release(); // Remove connection to scanner service.
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.");
    }

    /**
     * IDLE is the state where the trigger mode and decoders are applied and a new read is
     * submitted. Since the scanner returns to IDLE after each scan, a read is armed again each
     * time.
     */
    override fun onStatus(statusData: StatusData?) {
        updateStatus(statusData.toString())
        // The status parameter is forced non-null here, so a null status throws after being
        // logged.
        val state = statusData!!.state
        when (state) {

            StatusData.ScannerStates.IDLE -> {
                statusString = statusData.friendlyName + " is enabled and idle...";
                updateStatus(statusString);

                if(bSoftTriggerSelected) {
                    scanner!!.triggerType = Scanner.TriggerType.SOFT_ONCE;
                    bSoftTriggerSelected = false;
                }
                else {
                    scanner!!.triggerType = Scanner.TriggerType.HARD;
                }

                if(bDecoderSettingsChanged) {
                    setDecoders();
                    bDecoderSettingsChanged = false;
                }

                // Submit a new read.
                if (!scanner!!.isReadPending() && ! bExtScannerDisconnected) {
                    try {
                        scanner!!.read();
                        updateStatus("Ready to Scan.");
                    } catch (e: ScannerException) {
                        updateStatus(e.message!!);
                    }
                }
            }

            StatusData.ScannerStates.WAITING -> {
                statusString = "Scanner is waiting for trigger press...";
                updateStatus("Scanner is waiting for trigger press...");
            }
            StatusData.ScannerStates.SCANNING -> {
                statusString = "Scanning..."
                updateStatus("Scanning...");
            }

            StatusData.ScannerStates.DISABLED -> {
                statusString = statusData.friendlyName + " is disabled."
                updateStatus(statusString);
            }

            StatusData.ScannerStates.ERROR -> {
                statusString = "An error has occurred.";
                updateStatus("An error has occurred.");
            }

            else -> {}
        }
    }
    /**
     * Reads the current configuration, enables EAN-8, EAN-13, Code 39 and Code 128, and writes it
     * back; other decoder settings keep their values.
     */
    private fun setDecoders(){
        scanner?.let {
            try {
                var config =  scanner!!.getConfig();

                // EAN8
                config.decoderParams.ean8.enabled = true;

                // EAN 13
                config.decoderParams.ean13.enabled = true;

                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;

                scanner!!.setConfig(config);
            } catch (e: ScannerException) {
                updateStatus(e.message!!);
            }
        }
    }

    /**
     * The release is wrapped because emdkManager is lateinit; if it was never opened, the access
     * throws and is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Release all the EMDK resources
        try {
            emdkManager.release()
        }catch (exception:Exception) {}
    }

    /**
     * Also releases on every pause; in this class only onOpened assigns a manager again.
     */
    override fun onPause() {
        super.onPause();
        try {
            emdkManager.release();
        }catch (exception:Exception) {}
    }

    /**
     * Only the last entry of a successful collection survives the loop, so with two barcodes in
     * one scan only the second is passed on. It fills the open AppConstants dialog and presses its
     * OK button; when no dialog is showing, the data is dropped.
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")
        if (scanDataCollection != null && scanDataCollection.result === ScannerResults.SUCCESS) {
            val scanData = scanDataCollection.scanData
            var scannedData = ""
            for (data in scanData) {
                val barcode = data.data
                val barcodeType = data.labelType
                scannedData = barcode.toString()
            }
            Log.e("ZEBRA SCAN:", scannedData);
            runOnUiThread {
                if (AppConstants.isDialogOnScreen) {
                    AppConstants.dialogEditText.setText(scannedData)
                    AppConstants.dialogButtonOK.callOnClick()
                }
            }
        }
    }

    /**
     * Returns the same list instance, not a copy, so changes by the caller are seen by buildItem.
     */
    fun getArrExtraMetaFieldList() : ArrayList<keyValueModel>{
        return arrExtraMetaFieldList;
    }
    private fun listItemClicked(surveyLine: beanSurveysDetailsTable,
                                actionEvent: String?) {
        // Each selection stores the row's docNum in shared state and reloads the info box for it.
        // The action is then matched case-insensitively; a null action throws, and any unmatched
        // value only selects.
        AppConstants.docNum = surveyLine.docNum;
        AppConstants.getINFOBOXDataSurveyDetails(this, "SurveysDetailsActivity", relativeProgress, this); // For Refresh Information Box Data
        when(actionEvent!!.uppercase()) {
            "NEXT" -> {
                adapterDetailsSurveys!!.enterCurrentSurveysLines();
            }
            "INFO" -> {
                WebviewActivity.uploadPDF = false;
                WebviewActivity.activityName = "SurveysDetailsActivity";
                startActivity(Intent(this,WebviewActivity::class.java))
            }
            "ACTIONS" -> {
                showActionsForLine()
            }
            else -> {
            }
        }
    }
    //*******************onInfoBoxSurveyDetailsListener Callbacks****************************
    @SuppressLint("SetTextI18n")
    override fun onSuccessInfoBoxResponseSurveyDetails(successInfoBoxResponseSurveyDetails: ArrayList<beanSurveysDetailsTable>?) {
        successInfoBoxResponseSurveyDetails?.let {
            objSurveysFullData = it.get(0);
        };
        relativeBottomView.removeAllViews();
        UIDesignKInfoBox();
    }

    override fun onFailedInfoBoxResponseSurveyDetails(failedInfoBoxResponseSurveyDetailsErrorMessage: String?) {
        AppConstants.toastMessage(this,failedInfoBoxResponseSurveyDetailsErrorMessage)
    }
    /**
     * Applies the info-box configuration: the Command value, the kInfoBox background and height, a
     * label for each kInfoLabel filled from objSurveysFullData, and the Path headings. Any
     * exception ends the pass quietly, and the elements after it are not applied.
     */
    @SuppressLint("SetTextI18n")
    fun UIDesignKInfoBox() {
        relativeBottomView.visibility = View.VISIBLE;
        try {
            var size = arrDynamicInterfaceElements?.size!!;
            for (i in 0..size) {
                var name = arrDynamicInterfaceElements?.get(i)?.name.toString();
                var value = arrDynamicInterfaceElements?.get(i)?.value.toString();

                when {
                    name == "Command" -> {
                        extraCommand = value;
                    }
                    name == "kInfoBox" -> {
                        // The rect is read as "x,y,width,height" in points, matching buildItem, so
                        // the fourth field is the panel height; for example "0,0,320,80" gives the
                        // px value of 80 pt.
                        val rectData = arrDynamicInterfaceElements!![i].rect.split(",");
                        relativeBottomView.setBackgroundColor(
                            ViewConfigurator.getColorFromString(
                                arrDynamicInterfaceElements!![i].bcolor,
                                true
                            )
                        )
                        relativeBottomView.layoutParams.height =
                            ptToPx(Integer.parseInt(rectData[3]))
                    }
                }
                if (name == "kInfoLabel") {
                    buildItem(
                        relativeBottomView,
                        arrDynamicInterfaceElements!![i],
                        objSurveysFullData,
                        "INFOBOX"
                    )
                }
                if (name == "Path") {
                    txtHeadingLeft.setText(value);
                }
                if (name == "Path2") {
                    txtHeadingRight.setText(value)
                    // The right heading shows only when Path2 has text, so an empty value hides
                    // it.
                    if (value.length > 0)
                        txtHeadingRight.visibility = View.VISIBLE
                    else
                        txtHeadingRight.visibility = View.GONE
                }
                if (i == size) {
                    break;
                }
            }

        }catch (e:Exception) {

        }
    }

    /**
     * Applies only the Path and Path2 headings from the configuration; the table rows themselves
     * are built later, one by one, by buildCell.
     */
    fun UIDesignTable() {
        try {
            var size = arrDynamicInterfaceElements?.size!!;
            for (i in 0..size) {
                var name = arrDynamicInterfaceElements?.get(i)?.name.toString();
                var value = arrDynamicInterfaceElements?.get(i)?.value.toString();
                if (name == "Path") {
                    txtHeadingLeft.setText(value);
                }
                if (name == "Path2") {
                    txtHeadingRight.setText(value)
                    if (value.length > 0)
                        txtHeadingRight.visibility = View.VISIBLE
                    else
                        txtHeadingRight.visibility = View.GONE
                }
                if (i == size) {
                    break;
                }
            }
        }catch (e:Exception) {}
    }

    /**
     * Configures a survey row cell view
     */
    fun buildCell(lineCell: View, surveyLine: beanSurveysDetailsTable) {
        // Sets the row height from kTableRowHeight plus an extra that depends on the row type,
        // then builds one item per kTableLabel. With a value of 60, a picture row that has an
        // answer gets getDPFromPX(110); the type given the larger extra gets getDPFromPX(160);
        // other rows get getDPFromPX(60).
        val kLabels  = arrDynamicInterfaceElements.orEmpty().filter { it.name == "kTableLabel" };
        val kTableRowHeight  = arrDynamicInterfaceElements?.firstOrNull { it.name ==  "kTableRowHeight"};

        val rowLayoutParams = lineCell.layoutParams;
        // Without a kTableRowHeight element, the row keeps the height its layout already has.
        if (kTableRowHeight != null) {
            if (surveyLine.answerType == "")
                rowLayoutParams.height =  PixelConverter(this).getDPFromPX(kTableRowHeight.value.toDouble()+100).toInt()
            else if (surveyLine.answerType == "PICTURES" && surveyLine.answer.length > 0) {
                rowLayoutParams.height =  PixelConverter(this).getDPFromPX(kTableRowHeight.value.toDouble()+50).toInt()
            } else
                rowLayoutParams.height = PixelConverter(this).getDPFromPX(kTableRowHeight.value.toDouble()).toInt()
        }


        for (kLabel in kLabels) {
            buildItem(lineCell, kLabel, surveyLine, "CELL")
        }
    }

    /**
     * Configures an item (Label/Image)
     */
    fun buildItem(
        parent: View,
        configuration: beanDynamicInterfaceTable, surveyLine: beanSurveysDetailsTable, viewType: String) {

        // A label whose value is "Picture" becomes an ImageView; every other label becomes a
        // TextView, and for editable row types an editor or a small list is added to the same
        // RelativeLayout. Positions come from the "x,y,width,height" rect in points.
        if ((configuration.name == "kTableLabel" || configuration.name == "kInfoLabel") && configuration.value == "Picture") {
            // The view is added before its params are read, so the parent has generated
            // RelativeLayout.LayoutParams and the cast on the next line holds.
            val mImageView = ImageView(this);
            (parent as RelativeLayout).addView(mImageView);
            val params: RelativeLayout.LayoutParams =
                mImageView.layoutParams as RelativeLayout.LayoutParams
            // split always returns at least one element, and reading indices 0 to 3 throws when
            // the rect has fewer than four numbers.
            val splitedValue : Array<String>  = configuration.rect.replace("", "").split(",").toTypedArray();
            if (splitedValue.isNotEmpty()) {
                params.setMargins(ptToPx(Integer.parseInt(splitedValue[0])),
                    ptToPx(Integer.parseInt(splitedValue[1])),
                    0,
                    0);
                params.width = ptToPx(Integer.parseInt(splitedValue[2]));
                params.height = ptToPx(Integer.parseInt(splitedValue[3]));
            }
            // The image URL is the label value resolved through getTextForItem, like any text
            // label.
            var value: String = getTextForItem(surveyLine, configuration)
            try {
                // The placeholder shows only when the load call throws at once, for example when
                // the resolved path is empty; errors during the asynchronous load reach onError,
                // which does nothing.
                Picasso.get().load(value).fit().centerCrop().into(mImageView, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {
                        // Image loaded successfully
                    }

                    override fun onError(e: Exception?) {
                        // Image loading failed.

                    }
                })
            } catch (e: Exception) {
                Picasso.get().load(R.drawable.no_picture).into(mImageView)
            }
            mImageView.layoutParams = params;
        }else {
            val mtextView = TextView(this)
            // Rows of the two types tested here keep the parent's default params; all others are
            // centred vertically in the row.
            if (surveyLine.answerType == "" || surveyLine.answerType == "PICTURES") {

            } else {
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                mtextView.setLayoutParams(params)
                mtextView.setGravity(Gravity.CENTER_VERTICAL)
            }
            (parent as RelativeLayout).addView(mtextView)
            // Read back after addView so it is the same params object that is changed and set
            // again at the end.
            val params: RelativeLayout.LayoutParams =
                mtextView.layoutParams as RelativeLayout.LayoutParams
            val fontColor = ViewConfigurator.getColorFromString(configuration.fcolor, false)
            val splitedValue: Array<String> =
            configuration.rect.replace("", "").split(",").toTypedArray();
            mtextView.setGravity(ViewConfigurator.getAlignForItem(configuration.align))
            mtextView.visibility = View.VISIBLE
            // Cleared for every text item, so the colour overrides read below apply only to
            // entries added for the current item.
            arrExtraMetaFieldList.clear()
            mtextView.setTextColor(ViewConfigurator.getColorFromString(configuration.fcolor, false));
            mtextView.isSingleLine = false
            mtextView.setMaxLines(2)
            mtextView.setEllipsize(TextUtils.TruncateAt.END)
            if (configuration.fsize.length > 0)
                // The configured size is reduced by 6 and applied in dip, so an fsize of "16"
                // gives 10 dip text; an empty fsize keeps the default size.
                mtextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (configuration.fsize.toFloat() - 6));
            mtextView.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor));
            var value: String = getTextForItem(surveyLine, configuration)
            mtextView.text = value
            mtextView.setLayoutParams(params)

            // Builds a single-line, right-aligned editor; every EditText already in the parent is
            // removed first, so building the row again leaves one editor.
            if (surveyLine.answerType == "") { // CELL EDIT TEXT
                val parentLayout = parent as RelativeLayout

                // Remove any existing EditText to avoid duplicates (if necessary)
                for (i in parentLayout.childCount - 1 downTo 0) {
                    val child = parentLayout.getChildAt(i)
                    if (child is EditText) {
                        parentLayout.removeView(child)
                    }
                }

                // Create EditText
                val editText = EditText(this).apply {
                    id = View.generateViewId()  // Assign a unique ID to EditText

                    // Set single line input
                    isSingleLine = true

                    // Set the text alignment to the right
                    textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    gravity = Gravity.END or Gravity.TOP

                    // Set width
                    width = 450  // You can change this to fit your layout

                    setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                }

                // Set LayoutParams to position EditText at the right of the layout
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Align EditText to the right
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    // Align to top
                    addRule(RelativeLayout.ALIGN_TOP)
                }

                // Apply LayoutParams to EditText and add it to the RelativeLayout
                editText.layoutParams = layoutParams
                // The stored answer is filled in before the watcher is attached, so showing it
                // does not trigger a send.
                if (!surveyLine.answer.isNullOrEmpty())
                editText.text.append(surveyLine.answer)
                parentLayout.addView(editText)
                // Each edit cancels the pending send and posts a new one for 1500 ms later, so
                // typing "12" quickly stores and sends "12" once; the answer is written only when
                // the send runs.
                val handler = Handler(Looper.getMainLooper())
                var workRunnable: Runnable? = null
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // Not needed for this case
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Not needed for this case
                    }
                    override fun afterTextChanged(s: Editable?) {
                        var text = s.toString()
                        workRunnable?.let {
                            handler.removeCallbacks(it)
                        }
                        // Schedule a new Runnable to execute after the delay
                        workRunnable = Runnable {
                            surveyLine.answer = text;
                            AppConstants.sendAnswersToApi(this@SurveysDetailsActivity, surveyLine, text, relativeProgress,
                                this@SurveysDetailsActivity)
                        }
                        // Post the Runnable with a delay of 1500ms (1.5 seconds)
                        handler.postDelayed(workRunnable!!, 1500)
                    }
                })
            } else {
                // Replaces any list tagged checkbox_recycler with a new one-row list; the
                // adapter's callback sends the updated line's answer.
                if (surveyLine.answerType == "") { // CHECKBOXES
                    val parentLayout = parent as RelativeLayout

                    // Remove any existing RecyclerView to avoid duplicates
                    val existingRecyclerView =
                        parentLayout.findViewWithTag<RecyclerView>("checkbox_recycler")
                    existingRecyclerView?.let {
                        parentLayout.removeView(it)
                    }

                    val lineList = listOf(surveyLine)

                    if (lineList.size > 0) {
                        adapterSurveyCheckbox =
                            SurveysCheckboxAdapter(this, lineList) { updatedLine ->
                                AppConstants.sendAnswersToApi(this, updatedLine, updatedLine.answer, relativeProgress,
                                    this@SurveysDetailsActivity)
                            }

                        // Create RecyclerView
                        val recyclerView = RecyclerView(this).apply {
                            id = View.generateViewId()  // Assign a unique ID to RecyclerView

                            // Tag to prevent multiple RecyclerViews
                            tag = "checkbox_recycler"

                            // Set layout manager
                            layoutManager = LinearLayoutManager(context)

                            // Set adapter
                            adapter = adapterSurveyCheckbox
                        }

                        parentLayout.addView(recyclerView)
                    }
                } else if (surveyLine.answerType == "" )  { // DROPDOWN
                    val parentLayout = parent as RelativeLayout

                    // Remove any existing RecyclerView to avoid duplicates
                    val existingRecyclerView =
                        parentLayout.findViewWithTag<RecyclerView>("dropdown_recycler")
                    existingRecyclerView?.let {
                        parentLayout.removeView(it)
                    }

                    val splitOption = surveyLine.options.split("|").map { it.trim() }
                    if (splitOption.size > 0) {
                        val lineList = mutableListOf(surveyLine)

                        adapterSurveyDropdown = SurveyDropdownAdapter(this, lineList) { updatedLine ->
                            AppConstants.sendAnswersToApi(this@SurveysDetailsActivity, surveyLine, updatedLine.answer, relativeProgress,
                                this@SurveysDetailsActivity)

                        }

                        // Create RecyclerView
                        val recyclerView = RecyclerView(this).apply {
                            id = View.generateViewId()  // Assign a unique ID to RecyclerView

                            // Tag to prevent multiple RecyclerViews
                            tag = "dropdown_recycler"

                            // Set layout manager
                            layoutManager = LinearLayoutManager(this@SurveysDetailsActivity)

                            // Set adapter
                            adapter = adapterSurveyDropdown
                        }
                        // Add RecyclerView to the parent layout
                        parentLayout.addView(recyclerView)
                    }
                }else if (surveyLine.answerType != "") {
                    // The decimal editor removes earlier EditTexts, accepts signed-free decimal
                    // digits, fills in the stored answer and then attaches a 1500 ms debounced
                    // sender.
                    if (surveyLine.answerType == "") { // DECIMAL
                        val parentLayout = parent as RelativeLayout

                        // Remove any existing EditText to avoid duplicates (if necessary)
                        for (i in parentLayout.childCount - 1 downTo 0) {
                            val child = parentLayout.getChildAt(i)
                            if (child is EditText) {
                                parentLayout.removeView(child)
                            }
                        }

                        // Create EditText
                        val editText = EditText(this).apply {
                            id = View.generateViewId()  // Assign a unique ID to EditText

                            // Set decimal number input
                            inputType =
                                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                            isSingleLine = true

                            // Set the text alignment to the right
                            textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                            gravity = Gravity.END or Gravity.TOP

                            // Set width
                            width = 450  // You can change this to fit your layout

                            // Assign the provided text
                            if (surveyLine.answer.length > 0)
                            text.append(surveyLine.answer);
                            setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                        }

                        // Set LayoutParams to position EditText at the right of the layout
                        val layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Align EditText to the right
                            addRule(RelativeLayout.ALIGN_PARENT_END)
                            // Align to top
                            addRule(RelativeLayout.ALIGN_TOP)
                        }

                        // Apply LayoutParams to EditText and add it to the RelativeLayout
                        editText.layoutParams = layoutParams

                        // Add EditText to the parent layout
                        parentLayout.addView(editText)

                        try {
                            // Create a Handler and a Runnable for delayed execution
                            val handler = Handler(Looper.getMainLooper())
                            var workRunnable: Runnable? = null
                            editText.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {
                                    // Not needed for this case
                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {
                                    // Not needed for this case
                                }

                                override fun afterTextChanged(s: Editable?) {
                                    val text = s.toString()
                                    // Unlike the number editor, the decimal editor writes the
                                    // answer to the row on every keystroke, and writes it again
                                    // when the delayed send runs.
                                    surveyLine.answer = text;

                                    // Remove previous callback to avoid multiple calls
                                    workRunnable?.let {
                                        handler.removeCallbacks(it)
                                    }
                                    // Schedule a new Runnable to execute after the delay
                                    workRunnable = Runnable {
                                        surveyLine.answer = text;
                                        AppConstants.sendAnswersToApi(this@SurveysDetailsActivity, surveyLine, text, relativeProgress,
                                            this@SurveysDetailsActivity)
                                    }
                                    // Post the Runnable with a delay of 1500ms (1.5 seconds)
                                    handler.postDelayed(workRunnable!!, 1500)
                                }
                            })
                        } catch (e: Exception) {
                        }
                    } else if (surveyLine.answerType == "") { // NUMBER
                        // The integer editor follows the same remove, create, fill and debounce
                        // steps as the decimal one, with digits-only input.
                        val parentLayout = parent as RelativeLayout

                        // Remove any existing EditText to avoid duplicates (if necessary)
                        for (i in parentLayout.childCount - 1 downTo 0) {
                            val child = parentLayout.getChildAt(i)
                            if (child is EditText) {
                                parentLayout.removeView(child)
                            }
                        }

                        // Create EditText
                        val editText = EditText(this).apply {
                            id = View.generateViewId()  // Assign a unique ID to EditText

                            // Set number input
                            inputType =
                                InputType.TYPE_CLASS_NUMBER
                            isSingleLine = true

                            // Set the text alignment to the right
                            textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                            gravity = Gravity.END

                            // Set width
                            width = 450  // You can change this to fit your layout

                            // Assign the provided text
                            setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                            if (surveyLine.answer.length > 0)
                                text.append(surveyLine.answer);
                        }




                        // Set LayoutParams to position EditText at the right of the layout
                        val layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Align EditText to the right
                            addRule(RelativeLayout.ALIGN_PARENT_END)
                            // Align to top
                            addRule(RelativeLayout.ALIGN_TOP)
                        }

                        // Apply LayoutParams to EditText and add it to the RelativeLayout
                        editText.layoutParams = layoutParams

                        // Add EditText to the parent layout
                        parentLayout.addView(editText)

                        try {
                            // Create a Handler and a Runnable for delayed execution
                            val handler = Handler(Looper.getMainLooper())
                            var workRunnable: Runnable? = null

                            editText.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {
                                    // Not needed for this case
                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {
                                    // Not needed for this case
                                }

                                override fun afterTextChanged(s: Editable?) {
                                    val text = s.toString()
                                    // The row's answer changes only when the delayed send runs,
                                    // not on each keystroke.
                                    workRunnable?.let {
                                        handler.removeCallbacks(it)
                                    }
                                    // Schedule a new Runnable to execute after the delay
                                    workRunnable = Runnable {
                                        surveyLine.answer = text;
                                        AppConstants.sendAnswersToApi(this@SurveysDetailsActivity, surveyLine, text, relativeProgress,
                                            this@SurveysDetailsActivity)
                                    }

                                    // Post the Runnable with a delay of 1500ms (1.5 seconds)
                                    handler.postDelayed(workRunnable!!, 1500)
                                }
                            })
                        } catch (e: Exception) {
                        }
                    } else if (surveyLine.answerType == "") { // GRAY = NOT EDITABLE
                        (parent as RelativeLayout).setBackgroundColor(ViewConfigurator.getColorFromString("GRAY", true))
                    } else if (surveyLine.answerType == "") { // TEXT EDIT
                        // The multi-line text editor fills the row width below the label, with 60,
                        // 80, 20 and 0 px margins and up to five lines; as in the other editors,
                        // any older EditText is removed first.
                        val parentLayout = parent as RelativeLayout
                        val editText: EditText
                        try {
                            // Remove any existing EditText to avoid duplicates
                            for (i in parentLayout.childCount - 1 downTo 0) {
                                val child = parentLayout.getChildAt(i)
                                if (child is EditText) {
                                    parentLayout.removeView(child)
                                }
                            }
                            // Create EditText
                            editText = EditText(this).apply {
                                id = View.generateViewId()  // Assign a unique ID to EditText

                                // Set alignment and input behavior
                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START  // Left align the text
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                isSingleLine = false  // Multiline input
                                maxLines = 5  // Set max lines, adjust as needed
                                gravity = Gravity.START or Gravity.TOP  // Gravity to start from the top-left

                                // Set layout params for positioning and dimensions
                                val layoutParams = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,  // Fill parent width
                                    RelativeLayout.LayoutParams.WRAP_CONTENT   // Adjust height to content
                                ).apply {
                                    addRule(RelativeLayout.ALIGN_PARENT_START)  // Align to the start (left)
                                    addRule(RelativeLayout.ALIGN_TOP)           // Align to the top
                                    setMargins(60, 80, 20, 0)  // Adjust margins as needed
                                }
                                this.layoutParams = layoutParams

                                // Set width for the EditText
                                width = 400
                                if (surveyLine.answer.length > 0)
                                    text.append(surveyLine.answer)
                                // Set background color from the configuration
                                setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                            }

                            // Add the EditText to the parent layout
                            parentLayout.addView(editText)
                        } catch (e: Exception) {
                            // Any exception while building this editor is rethrown as
                            // NotImplementedError, which stops the row being built.
                            throw NotImplementedError("An operation is not implemented: Not yet implemented")
                        }
                        try {
                            val handler = Handler(Looper.getMainLooper())
                            var workRunnable: Runnable? = null
                            editText.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                                    // Not needed in this case
                                }

                                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                    // Not needed in this case
                                }

                                override fun afterTextChanged(s: Editable?) {
                                    val text = s.toString()
                                    // Written on every keystroke as well as in the delayed send,
                                    // like the decimal editor.
                                    surveyLine.answer = text;

                                    workRunnable?.let {
                                        handler.removeCallbacks(it)
                                    }
                                    // Schedule a new Runnable to execute after the delay
                                    workRunnable = Runnable {
                                        surveyLine.answer = text;
                                        AppConstants.sendAnswersToApi(this@SurveysDetailsActivity, surveyLine, text, relativeProgress,
                                            this@SurveysDetailsActivity)
                                    }

                                    // Post the Runnable with a delay of 1500ms (1.5 seconds)
                                    handler.postDelayed(workRunnable!!, 1500)
                                }
                            })
                        } catch (e: Exception) {
                        }
                    } else if (surveyLine.answerType == "DD" || surveyLine.answerType == "" ||  surveyLine.answerType == "") {//DATE TIME/DATE/TIME
                        // Date and time rows get a one-row list tagged datetime_recycler,
                        // replacing the old one; the callback sends the original line with the
                        // adapter's answer.
                        val parentLayout = parent as RelativeLayout

                        // Remove any existing RecyclerView to avoid duplicates
                        val existingRecyclerView =
                            parentLayout.findViewWithTag<RecyclerView>("datetime_recycler")
                        existingRecyclerView?.let {
                            parentLayout.removeView(it)
                        }

                        val splitOption = surveyLine.options.split("|").map { it.trim() }
                        if (splitOption.size > 0) {
                            val lineList = mutableListOf(surveyLine)

                            adapterDateTime = SurveyDateTimeAdapter(this, lineList) { updatedLine ->
                                AppConstants.sendAnswersToApi(this@SurveysDetailsActivity, surveyLine, updatedLine.answer, relativeProgress,
                                    this@SurveysDetailsActivity)

                            }

                            // Create RecyclerView
                            val recyclerView = RecyclerView(this).apply {
                                id = View.generateViewId()  // Assign a unique ID to RecyclerView

                                // Tag to prevent multiple RecyclerViews
                                tag = "datetime_recycler"

                                // Set layout manager
                                layoutManager = LinearLayoutManager(this@SurveysDetailsActivity)

                                // Set adapter
                                adapter = adapterDateTime
                            }

                            // Add RecyclerView to the parent layout
                            parentLayout.addView(recyclerView)
                        }
                    } else {
                        // The picture list's callback records the tapped line in pictureLine
                        // before the picker opens, because both launchers and the upload callback
                        // work on that field.
                        if (surveyLine.answerType == "PICTURES") {
                            val parentLayout = parent as RelativeLayout
                            val existingRecyclerView = parentLayout.findViewWithTag<RecyclerView>("picture_recycler")
                            existingRecyclerView?.let {
                                parentLayout.removeView(it)
                            }
                            val lineList = arrayListOf(surveyLine)
                            adapterPictures = SurveyPictureAdapter(this,  lineList) { updatedLine ->
                                pictureLine = updatedLine
                                showImagePickerDialog();
                            }
                            val recyclerView = RecyclerView(this).apply {
                                id = View.generateViewId()  // Assign a unique ID to RecyclerView
                                // Tag to prevent multiple RecyclerViews
                                tag = "picture_recycler"

                                // Set layout manager
                                layoutManager = LinearLayoutManager(this@SurveysDetailsActivity)

                                // Set adapter
                                adapter = adapterPictures
                            }

                            // Add RecyclerView to the parent layout
                            parentLayout.addView(recyclerView)
                        }
                    }
                }
            }
            // Clicking the heading sets isGetPathNeeded, so the configuration reloads on return,
            // and hands the main scenario to LocationActivity through its statics.
            if (configuration.name == "kHeadingLabel") {
                mtextView.setPadding(10, 0, 10, 0)
                mtextView.setOnClickListener {
                    this@SurveysDetailsActivity.isGetPathNeeded = true;
                    LocationActivity.fromWitchClass = "SurveysDetailsActivity";
                    LocationActivity.objScenarios =  AppConstants.objScenariosMain;
                    startActivity(Intent(this, LocationActivity::class.java))
                }
            }
            // Cell labels take the configured background first; entries in arrExtraMetaFieldList
            // then override it, a key containing BColor setting the background and one containing
            // FColor the text colour, with later entries winning.
            if (viewType == "CELL") {
                mtextView.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                if (arrExtraMetaFieldList.size > 0) {
                    for (i in 0..(arrExtraMetaFieldList.size - 1)) {
                        val newData = arrExtraMetaFieldList[i]
                        if (newData.keyName.contains("BColor")) {
                            mtextView.setBackgroundColor(
                                ViewConfigurator.getColorFromString(
                                    newData.valueName,
                                    true
                                )
                            )
                        } else if (newData.keyName.contains("FColor")) {
                            mtextView.setTextColor(
                                ViewConfigurator.getColorFromString(
                                    newData.valueName,
                                    false
                                )
                            )
                        }
                    }
                }
            }
            // Converts the rect to px margins and size, then limits the text to the lines
            // calculateLinesForTextView allows for that height.
            if (splitedValue.isNotEmpty()) {
                params.setMargins(
                    ptToPx(splitedValue[0].toInt()),
                    ptToPx(splitedValue[1].toInt()),
                    0,
                    0
                );
                params.width = ptToPx(splitedValue[2].toInt());
                params.height = ptToPx(splitedValue[3].toInt());
                var lines =
                    calculateLinesForTextView(mtextView, params.height, params.width);
                mtextView.setEllipsize(TextUtils.TruncateAt.END)
                mtextView.setMaxLines(lines)
                // Only for info-box labels whose active value is blank or "0": once laid out, a
                // label whose first line was ellipsized turns red on yellow, and any other label
                // keeps its configured font colour.
                if (configuration.active.isBlank() || configuration.active == "0") {
                    if (viewType == "INFOBOX") {
                        addViewObserver(mtextView) {
                            if (mtextView.layout.getEllipsisCount(0) > 0) {
                                // Highlight truncated text
                                mtextView.setTextColor(ViewConfigurator.getColorFromString("RED", false))
                                mtextView.setBackgroundColor(ViewConfigurator.getColorFromString("YELLOW", true))
                            } else {
                                mtextView.setTextColor(fontColor)
                            }
                        }
                    }
                }
            }
            mtextView.setLayoutParams(params);
        }
    }

    /**
     * Shows the error message of a failed request
     */
    override fun onFailedResponse(error: String?) {
        // Shows the error passed back by an AppConstants request helper.
        AppConstants.toastMessage(this, error)
    }
    //************************responseSendSurveyCallBack********************
    override fun onSuccessSurveyAnswerResponse(
        successMessage: String?,
        objSurveyDetails: beanSurveysDetailsTable
    ) {
        // A successMessage equal to the empty string copies the returned answer into the first row
        // whose trimmed sequence matches and redraws only that row; any other message is shown as
        // a toast and the rows stay as they are.
        if (successMessage == "") {
            if (arrSurveysDetails.size > 0) {
                for (i in arrSurveysDetails.indices) {
                    if (objSurveyDetails.sequence.equals(arrSurveysDetails[i].sequence.trim())) {
                        arrSurveysDetails[i].answer = objSurveyDetails.answer;
                        adapterDetailsSurveys?.notifyItemChanged(i)
                        break;
                    }
                }
            }
        } else {
            AppConstants.toastMessage(this, successMessage)
        }
    }

    /**
     * Shows the send error; the row's local answer is not rolled back.
     */
    override fun onFailedSurveyAnswerResponse(errorMessage: String?) {
        AppConstants.toastMessage(this, errorMessage)
    }

    private fun getTextForItem(surveyLine: beanSurveysDetailsTable, configuration: beanDynamicInterfaceTable): String
    {
        var value = ""
        // A value with '/' goes through split, and each part is resolved and followed by a line
        // separator; a value with '+' does the same with a space. Both cases leave the separator
        // after the last part. Any other value is resolved whole, so "question" gives
        // surveyLine.question.
        if (configuration.value.contains('/')) {
            val splitValue = configuration.value.split(*charArrayOf())
            for (substr in splitValue) {
                value += if (substr.startsWith('$')) {
                    getTextFromConfig(surveyLine,substr) + System.lineSeparator()
                } else {
                    getTextFromConfig(surveyLine,substr) + System.lineSeparator()
                }
            }
        } else if (configuration.value.contains('+')) {
            val splitValue = configuration.value.split(*charArrayOf())
            for (substr in splitValue) {
                value += if (substr.startsWith('$')) {
                    getTextFromConfig(surveyLine,substr) + " "
                } else {
                    getTextFromConfig(surveyLine,substr) + " "
                }
            }
        } else {
            value = getTextFromConfig(surveyLine,configuration.value)
        }
        return value
    }

    private fun getTextFromConfig(surveyLine:beanSurveysDetailsTable, configuration: String) : String {
        // A value starting with a double quote is a literal, and all its quotes are removed, so
        // "\"Qty\"" gives Qty. Other values are matched as row field names in any letter case, and
        // anything unknown goes to getValueFromMeta.
        if (configuration.startsWith("\"")) {
            return configuration.replace("\"","")
        }
        return when (configuration.lowercase(Locale.getDefault())) {
            "docnum" -> surveyLine.docNum;
            "ismandatory" -> surveyLine.isMandatory;
            "question" -> surveyLine.question;
            "number" -> surveyLine.number;
            "objtype" -> surveyLine.objType;
            "ismandatrory" -> surveyLine.isMandatrory;
            "answertype" -> surveyLine.answerType;
            "sequence" -> surveyLine.sequence;
            else -> getValueFromMeta(surveyLine, configuration)
        };
    }

    private fun getValueFromMeta(surveyLine:beanSurveysDetailsTable, configuration: String) : String {
        // Returns an empty string for every key, so an unknown field name shows as empty text.
        return "";
    }

    private fun onFooterItemClick(objFooterTab: beanFooterTabs) {
        // Stores the chosen footer view, which the next list request sends as @View, and reloads
        // the configuration; onSuccessResponse then reloads the rows.
        AppConstants.selecatedFotterView = objFooterTab.name
        AppConstants.getDynamicInterfaceGETPATH(this, "SurveysDetailsActivity", relativeProgress, this)
    }

    private fun showActions() {
        // Both action sheets copy the scenario into AppConstants.objScenariosMain first and throw
        // if it is null; this one uses the "SURVEY" type with the row flag off, and
        // showActionsForLine uses "SURVEYS" with it on.
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(this, "SURVEY", "SurveysDetailsActivity", false, "")
    }
    private fun showActionsForLine() {
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(this, "SURVEYS", "SurveysDetailsActivity", true, "")
    }

    /**
     * Calculates how many text lines fit into the given height
     *
     * @return the number of lines, reduced by one when more than one fits
     */
    private fun calculateLinesForTextView(textView: TextView, height: Int, width: Int): Int {
        // Divides the height by the text size rounded down and takes the floor, then keeps one
        // line in reserve when more than one fits. A 100 px height with 28.6 px text gives 100 /
        // 28 = 3.57, so 3 rows fit and 2 lines are returned; 0 or 1 is returned as it is.
        var textSize = Math.floor(
            textView.getTextSize().toDouble()
        ).toFloat();
        val value = height / textSize
        val floorValue = Math.floor(value.toDouble()).toFloat();
        val rows = floorValue.toInt();
        return if (rows > 1) rows - 1 else rows
    }

    /**
     * Adds a callback when the view size changes so we can know when it's ready to be accessed and use
     * the ellipsis parameter
     *
     * @param view
     * @param function
     */
    private fun addViewObserver(view: TextView, function: () -> Unit) {
        // Runs the function once after the next layout pass and then removes the listener, so the
        // ellipsis check sees measured text and does not run again on later layouts.
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                function()
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) view.viewTreeObserver
                    .removeOnGlobalLayoutListener(this) else view.viewTreeObserver.removeGlobalOnLayoutListener(
                    this
                )
            }
        })
    }

    private fun ptToPx(pt: Int): Int {
        // Converts points to whole pixels through PixelConverter; the fractional part is dropped
        // by toInt.
        return PixelConverter(this).getPxFromPt(pt).toInt();
    }

    private fun requestMediaPermissions() {
        // Android 13 and later use READ_MEDIA_IMAGES for picked images; older versions need
        // READ_EXTERNAL_STORAGE. The camera permission is always requested.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        permissionLauncher.launch(permissions)
    }

    private fun showImagePickerDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select Image From")
            .setItems(arrayOf("Camera", "Gallery")) { _, which ->
                when (which) {
                    0 -> openCamera()
                    1 -> openGallery()
                }
            }
        builder.show()
    }
    private fun openCamera() {
        // The photo goes into the app's own pictures folder with a time-stamped name. The
        // FileProvider authority, the package name plus ".fileprovider", has to match a provider
        // declared in the manifest, or getUriForFile throws.
        val photoFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "iSAPScanner_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        imageUri = uri
        cameraLauncher.launch(uri)
    }

    private fun openGallery() {
        galleryLauncher.launch("image/*")
    }

    /**
     * A picture row's answer is a photo counter: "2" becomes "3", and an empty answer becomes "1".
     * A non-numeric answer throws NumberFormatException before the upload. The counter is raised
     * before the upload starts.
     */
    private fun getPictureFilename(selectedFile : File, fileUri: Uri) {
        var fileName = selectedFile.name;
        AppConstants.logE("Selecated File: ", fileName);
        if (pictureLine.answer.length > 0) {
            var tmpNumber = Integer.parseInt(pictureLine.answer) + 1;
            pictureLine.answer = ""+tmpNumber;
        } else {
            pictureLine.answer = "1";
        }
        selectedFile?.let {
            AppConstants.uploadSurveyPhotos(this, fileUri, selectedFile, pictureLine, relativeProgress,
                this)
        }
    }
    //****************** UPLOAD IMAGE FROM GALLERY AND CAMERA ****************
    override fun onSuccessAttachmentResponse(message: String?,  objSurveyDetails: beanSurveysDetailsTable) {
        // After an upload whose message equals the empty string, the already-raised counter is
        // sent as the row's answer; any other message is only shown, and the raised counter stays
        // on pictureLine.
        if (message == "") {
            AppConstants.sendAnswersToApi(this, pictureLine, pictureLine.answer, relativeProgress,
                this)
        } else {
            AppConstants.toastMessage(this, message)
        }
    }

    override fun onFailedAttachmentResponse(errorMessage: String?) {
        // Shows the upload error; pictureLine keeps the counter that was raised before the upload.
        AppConstants.toastMessage(this, errorMessage)
    }
}

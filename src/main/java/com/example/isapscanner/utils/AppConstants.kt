package com.example.isapscanner.utils

import android.app.Activity
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.scenariosModels.beanScenarios

// Shared application settings, the server command strings, and the current
// screen and scan state used across the app.
object AppConstants {

    @JvmField
    var tlogTimer: CountDownTimer? = null
    /**
     * -1 means no selection; any index read from these must be checked against -1 before use as a
     * list position.
     */
    var selectedIndex: Int = -1
    var selectedPreviousIndex: Int = -1
    var selectedViewIndex: Int = -1
    /**
     * Reading this or the two fields below before assignment throws
     * UninitializedPropertyAccessException, so they must be set before any screen uses them.
     */
    lateinit var controllerName: String
    /**
     * Holding an Activity in a process-wide object keeps it reachable after it is destroyed until
     * this field is overwritten.
     */
    lateinit var activityMain: Activity
    lateinit var relativeProgressMain: RelativeLayout

    var baseActionURL = ""
    var baseSubActionURL = ""
    @JvmField
    var currentArrActions: ArrayList<beanActionTable>? = null
    @JvmField
    var currentAdapterActions: ActionsAdapter? = null
    @JvmField
    var objScenariosMain: beanScenarios? = null

    @JvmField
    var dialogEditText: EditText? = null
    @JvmField
    var dialogButtonOK: Button? = null

    /**
     * Includes the "://" separator, so it is joined directly with the server and port without
     * adding one.
     */
    var appProtocol = "http://"

    /**
     * Treated as a numeric limit, unlike the other settings, which are kept as strings.
     */
    var upload_max_filesize:Double = 30.0

    var appName: String = "iSAPScanner"

    var appServer:String = ""

    var appPort:String = ""

    var appDatabase:String = ""
    /**
     * Stored as text; it must be parsed before use, and an empty value should fall back to the
     * default below.
     */
    var appTimeout: String = ""
    var appMessageInterval: String = "0"

    var appDeviceName = ""

    /**
     * These defaults apply when the matching setting above is still empty.
     */
    var appServerDefault = "demo.sapserver.example"
    var appPortDefault = "8090"
    var appDatabaseDefault = "SBODEMOGB"
    var appTimeoutDefault = "30"
    var appMessageIntervalDefault = "30"

    var endpoint: String = "/json/"

    private var DeviceType = "Android"


    var isNextControlerDisable: Boolean = false
    /**
     * Command strings ending in a space expect the argument list to be appended directly after the
     * procedure name.
     */
    var commandCount: String = "exec _YPR_AS_EXISTUSER "
    var commandExec: String = "exec _YPR_AS_GETLIST "
    var commandItemSearch: String = "exec _YPR_AS_GETITEMSEARCH "
    var commandPartners: String = "exec _YPR_AS_GETPARTNERS "
    var commandWhsList: String = "exec _YPR_AS_GETWHSLIST "
    var commandGetCartons: String = "exec _YPR_AS_GETCARTONS "
    /**
     * Strings ending in an underscore expect a suffix joined onto the procedure name itself, so no
     * space follows.
     */
    var commonGetListOfActions = "exec _YPR_AS_GETACTIONS_"
    var commonGetActions = "exec _YPR_AS_ACTION_"
    var commandtCalculateValue ="exec _YPR_AS_CALCULATEVALUE_"
    var commandtDynamicInterfaceGetPath ="exec _YPR_AS_GETPATH_"
    var commandtgetInfoBox = "exec _YPR_AS_GETINFOBOX_"
    var commandtScannerGetInfo = "exec iSAPSCANNER_GETINFO_"
    /**
     * Has neither a trailing space nor an underscore, so whatever is appended joins the name with
     * no separator.
     */
    var commandtgetInfoSurveys = "exec _YPR_AS_GETINFO"
    var commandGetAnsewers: String = "exec _YPR_AS_GETANSWERS "
    var commandLocations: String = "exec _YPR_AS_GETLOCLIST "
    var commandDocuments: String = "exec _YPR_AS_GETDOCNUM "
    var commandDocumentsGetItems: String = "exec _YPR_AS_GETITEMS "
    var commandGetSurveys: String = "exec _YPR_AS_GETSURVEYS "
    var commandGetSurveysAnswers: String = "exec _YPR_AS_GETSURVEYANSWERS "

    var getCanterScenarios: String = "exec _YPR_AS_CANENTERSCENARIO "
    var getCanterProduct: String = "exec _YPR_AS_CANENTERITEM "
    var getCanterPartner: String = "exec _YPR_AS_CANENTERPARTNER "
    var getCanterLocation: String = "exec _YPR_AS_CANENTER_BIN "
    var getCanenterDoc: String = "exec _YPR_AS_CANENTERDOC "
    var getCanenterLine: String = "exec _YPR_AS_CANENTERLINE "
    var getpiclist: String = "exec _YPR_AS_GETPICKLIST "
    var commandInsertItem: String = "exec _YPR_AS_INSERTITEM "
    var commandDeleteItem: String = "exec _YPR_AS_DELETEITEM "
    var commandCanClose: String = "exec _YPR_AS_CANCLOSE "
    var commandExecutor: String = "exec _YPR_AS_EXEC_EXECUTOR "
    var commandtLogStatus: String = "exec _YPR_AS_EXEC_TLOGSTATUSFULL "
    var uploadAttachment: String = "exec _YPR_AS_UPLOAD "
    var unlockDocument: String = "exec _YPR_AS_UNLOCKDOCUMENT "
    var getCanenterSurvey: String = "exec _YPR_AS_CANENTERSURVEY "
    var getSurveyAnswer: String = "exec _YPR_AS_SURVEYANSWER "
    var getMessages: String = "exec _YPR_AS_GETMESSAGES "
    var getConformationMessages: String = "exec _YPR_AS_CONFIRMMESSAGE "
    private var WhsCode: String = ""
    private var ItemCode: String = ""
    private var LocCode: String = ""
    /**
     * "-1" marks no document, line, carton or type chosen, as opposed to the empty string used for
     * the codes above.
     */
    private var DocNum: String = "-1"
    private var LineNum: String = "-1"
    private var Carton: String = "-1"


    private var ItemCodeLine: String = ""

    private var ObjType: String = "-1"
    private var selecatedFotterView: String = "-1"

    private var Scenario: String = ""

    private var CardCode: String = ""

    private var scannResult: String = ""
    private var scannAction: String = ""
    private var manualScanText: String = ""
    private var rebuildMeta: String = ""

    private var scannLineNum: String = ""
    private var scannItemCode: String = ""
    private var scannQuantity: String = ""

    private var scannLocCode: String = ""
    private var lastSearchProducts: String = ""


    var EndMessage: String = ""
    var CurrentActionGroup:String = ""

    var isDialogOnScreen:Boolean = false
    /**
     * Starts empty rather than null, so callers can iterate it without a null check.
     */
    var allFetchedActions: ArrayList<beanActionTable> = ArrayList()
    var isReloadPage = false
    var isLongClick=false
}

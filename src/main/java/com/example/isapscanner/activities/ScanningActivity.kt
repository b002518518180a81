/*
 * Drives a Zebra hardware barcode scanner through EMDK and shows its status and last decoded data.
 * onCreate asks for an EMDKManager, which arrives later in onOpened, where a BarcodeManager and
 * the default scanner are set up with a hardware trigger. Each IDLE status from the scanner
 * applies pending trigger and decoder changes and issues a new read, so reads chain one after
 * another. onData writes the decoded text and label type to a view. onPause releases the manager,
 * and onResume requests a new one, which repeats the onOpened setup.
 */
package com.example.isapscanner.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.example.isapscanner.R
import com.example.isapscanner.utils.AppConstants
import com.example.zebra2.ui.theme.Zebra2Theme
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.EMDKResults
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.ScannerConfig
import com.symbol.emdk.barcode.ScannerException
import com.symbol.emdk.barcode.ScannerResults
import com.symbol.emdk.barcode.StatusData

class ScanningActivity : ComponentActivity(), EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {

    companion object {
        var currentactivity: String = ""
    }

    private lateinit var status_message: TextView
    private lateinit var dataTextView: TextView
    private lateinit var btnScanning: Button
    private lateinit var linearLayout: LinearLayout

    private lateinit var emdkManager: EMDKManager
    private lateinit var barcodeManager: BarcodeManager
    /**
     * Null means no scanner is held; initScanner creates one only in that case, and deInitScanner
     * and onResume set it back to null.
     */
    private var scanner: Scanner? = null
    /**
     * These three flags are read only in the IDLE branch of onStatus, where they choose the
     * trigger type, reapply decoders and allow the next read.
     */
    private var bSoftTriggerSelected = false
    private var bDecoderSettingsChanged = false
    private var bExtScannerDisconnected = false
    private var statusString: String = ""


    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        status_message = findViewById(R.id.status_message)
        dataTextView = findViewById(R.id.data_message)
        btnScanning = findViewById(R.id.btnScanning)
        linearLayout = findViewById(R.id.linear_base)

        try {
            // The manager is not returned here; EMDK delivers it through onOpened on this
            // listener, and the results only say whether the request was accepted.
            val results = EMDKManager.getEMDKManager(applicationContext, this)
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
                return
            }
            updateStatus("EMDKManager object initialization is   in   progress.......")

            val params: LayoutParams = btnScanning.layoutParams
            btnScanning.setOnClickListener {
                try {
                    // The safe call makes a tap a no-op until onOpened has created a scanner.
                    scanner?.read()
                } catch (e: ScannerException) {
                    updateStatus(e.message!!)
                }
            }
        } catch (e: Exception) {
            // Any exception during setup ends in this alert instead of a crash.
            AppConstants.alertDialog(this, "Your device is not supported scanning functionality. Please try to check in Zebra Device.", false, false);
        }
    }

    private fun updateStatus(status: String) {
        // The scanner reports on its own thread, so the view is set on the UI thread. Exceptions from
        // updating the view are swallowed, so status reporting never interrupts scanner handling.
        runOnUiThread {
            try {
                status_message.text = status
            } catch (e: Exception) {
            }
        }
    }

    private fun initBarcodeManager() {
        // The cast assumes EMDK returns a BarcodeManager for the BARCODE feature.
        barcodeManager = emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager
    }

    private fun initScanner() {
        // The scanner is created only while none is held (deInitScanner and onResume let it go).
        // Later calls keep the existing instance.
        if (null == scanner) {
            scanner =
                barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                scanner?.addDataListener(this)
                scanner?.addStatusListener(this)
                // Hardware trigger at start; onStatus sets the trigger type again each time the
                // scanner becomes idle.
                scanner?.triggerType = Scanner.TriggerType.HARD
                try {
                    scanner?.enable()
                } catch (e: ScannerException) {
                    updateStatus(e.message!!)
                    // On enable failure the scanner is released and nulled, so a later initScanner
                    // can try again.
                    deInitScanner()
                }
            } else {
                updateStatus("Failed to   initialize the scanner device.")
            }
        }
    }

    private fun deInitScanner() {
        if (scanner != null) {
            try {
                scanner?.disable()
                scanner?.release()
            } catch (e: java.lang.Exception) {
                updateStatus(e.message!!)
            }
            // Set to null even when disable or release threw, so the next initScanner builds a
            // fresh instance.
            scanner = null
        }
    }

    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager;
        }
        initBarcodeManager()
        initScanner()
    }

    override fun onClosed() {
        emdkManager.release()
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.")
    }

    override fun onStatus(statusData: StatusData?) {
        // The raw status text is shown first, then replaced by the state-specific message below.
        updateStatus(statusData.toString())

        when (statusData!!.state) {
            StatusData.ScannerStates.IDLE -> {
                statusString = statusData.friendlyName + " is enabled and idle..."
                updateStatus(statusString)
                // SOFT_ONCE applies to one read only; the flag is cleared, so the next idle
                // returns to HARD.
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
                // Start the next read once the scanner is idle
                if (!scanner!!.isReadPending && !bExtScannerDisconnected) {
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
                updateStatus("Scanner is waiting for trigger press...")
            }
            StatusData.ScannerStates.SCANNING -> {
                statusString = "Scanning..."
                updateStatus("Scanning...")
            }
            StatusData.ScannerStates.DISABLED -> {
                statusString = statusData.friendlyName + " is disabled."
                updateStatus(statusString)
            }
            StatusData.ScannerStates.ERROR -> {
                statusString = "An error has occurred."
                updateStatus("An error has occurred.")
            }
            else -> {}
        }
    }

    private fun setDecoders() {
        // The config is read, changed and written back; only the assignment at the end applies it.
        // EAN-8, EAN-13, Code 39 and Code 128 are enabled, and other symbologies stay as they
        // were.
        var config: ScannerConfig
        if (scanner != null) {
            try {
                config = scanner!!.config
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

    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")
        if (scanDataCollection != null && scanDataCollection.result == ScannerResults.SUCCESS) {
            val scanData = scanDataCollection.scanData
            var dataStr = ""
            // Each pass overwrites dataStr, so only the last item is shown: for items "A" then
            // "B", "B" with its label type is displayed. An empty collection shows an empty
            // string.
            for (data in scanData) {
                dataStr = data.data + "  " + data.labelType
            }
            updateData(dataStr)
        }
    }

    private fun updateData(result: String) {
        // onData arrives on the scanner's thread, so the view is updated on the UI thread.
        runOnUiThread { dataTextView.text = result }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If onOpened never ran, the lateinit access throws and the catch swallows it.
            emdkManager.release();
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // The manager is released on every pause; onResume requests a new one.
            emdkManager.release()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // After a pause (a manager was opened, onPause released it with its scanner), a new one is
        // requested as onCreate does.
        if (::emdkManager.isInitialized) {
            scanner = null
            EMDKManager.getEMDKManager(applicationContext, this)
        }
    }
}

/**
 * Renders "Hello <name>!" as a Compose Text; GreetingPreview shows it inside Zebra2Theme.
 */
@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    Zebra2Theme {
        Greeting("Android")
    }
}

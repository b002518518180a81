/*
 * Shows a camera preview that decodes codes with the CodeScanner library and hands each decoded
 * text on for processing. onResume and onPause start and free the camera around the visible
 * period, and onCreate wires the decode callback, which beeps and passes the text, the static
 * activityName and the progress view to AppConstants.calculateValueAPIs.
 */
package com.example.isapscanner.activities

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.example.isapscanner.R
import com.example.isapscanner.utils.AppConstants

class QRScannerActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by every instance; its value when a code is decoded is the name handed to
         * calculateValueAPIs.
         */
        var activityName: String = ""
    }

    private lateinit var mCodeScanner: CodeScanner
    private lateinit var lnrBack: LinearLayout
    private lateinit var relativeProgress: RelativeLayout


    override fun onResume() {
        // Preview starts on each resume because onPause frees the camera; without this the view
        // stays blank after returning.
        mCodeScanner.startPreview()
        super.onResume()
    }

    override fun onPause() {
        mCodeScanner.releaseResources()
        super.onPause()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanner)

        lnrBack = findViewById(R.id.lnr_back)
        relativeProgress = findViewById(R.id.relativeProgress)

        lnrBack.apply {
            setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        mCodeScanner = CodeScanner(this, scannerView)
        mCodeScanner.decodeCallback = DecodeCallback {
            // The decode callback can arrive off the main thread, so the beep and the processing
            // call run on the UI thread.
            runOnUiThread {
                Log.e("scann result  => ", it.toString())
                val devKey = it.text
                // Short beep to confirm the scan
                val toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
                // A 150 ms tone at maximum volume signals a successful decode.
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 150)
                AppConstants.calculateValueAPIs(this, activityName, devKey, relativeProgress, false)
            }
        }
    }
}

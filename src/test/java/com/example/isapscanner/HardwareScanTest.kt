/*
 * These tests use the emulated EMDK Scanner on the bin, document and ScanningActivity screens.
 * Each test records Scanner.getEnabledScanner() before the screen starts. armed(before) then waits
 * for a different enabled scanner with a read pending, and only then are scan() and
 * deliverStatus() used to feed it barcodes and states. onUiThread() attaches watchers that record,
 * for each text change, whether it ran on the main looper, which checks that callbacks from the
 * scanner's own thread are posted to the UI. The pause tests require the scanner to be disabled
 * and released, and resume to arm a new one.
 */
package com.example.isapscanner

import android.content.Intent
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.ScanningActivity
import com.example.isapscanner.utils.AppConstants
import com.symbol.emdk.barcode.ScanDataCollection.LabelType
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.StatusData.ScannerStates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 20: scanning with the Zebra hardware scanner (EMDK) on the list screens and on ScanningActivity. */
class HardwareScanTest : ListScreenTestBase() {

    /** Whether each text change of [views] from now on is made on the UI thread (the scanner calls back on its own thread). */
    private fun onUiThread(vararg views: TextView) = mutableListOf<Boolean>().also { changes ->
        for (view in views) view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only afterTextChanged records, so each text change adds exactly one entry.
            override fun afterTextChanged(s: Editable?) { changes += Looper.getMainLooper().isCurrentThread }
        })
    }

    @Test
    fun scannedBinIsOpened() {
        LocationActivity.objScenarios = scenario("BINS")
        // The scanner from before the launch is kept so armed() can tell the screen's own scanner
        // apart from it.
        val before = Scanner.getEnabledScanner()
        val bins = launch(LocationActivity::class.java)
        waitForRows(bins)
        // The assertion requires that the scan was accepted; a scanned bin code opens that bin's
        // products and becomes locCode.
        assertTrue(armed(before).scan("A-01-02", LabelType.CODE128))
        waitFor("the bin to open") { shadowOf(bins).peekNextStartedActivity() != null }
        assertEquals(ProductListActivity::class.java.name, shadowOf(bins).nextStartedActivity.component!!.className)
        assertEquals("A-01-02", AppConstants.locCode)
    }

    @Test
    fun scannedDocumentIsOpened() {
        DocumentActivity.objScenarios = scenario("PICK")
        val before = Scanner.getEnabledScanner()
        val documents = launch(DocumentActivity::class.java)
        waitForRows(documents)
        // A CODE39 label works just like CODE128: 1002 opens its lines and becomes docNum.
        assertTrue(armed(before).scan("1002", LabelType.CODE39))
        waitFor("the document to open") { shadowOf(documents).peekNextStartedActivity() != null }
        assertEquals(DocumentLinesActivity::class.java.name, shadowOf(documents).nextStartedActivity.component!!.className)
        assertEquals("1002", AppConstants.docNum)
    }

    @Test
    fun aScanFillsTheOpenParameterDialogOnTheUiThread() {
        DocumentActivity.objScenarios = scenario("PICK")
        val before = Scanner.getEnabledScanner()
        val documents = launch(DocumentActivity::class.java)
        waitForRows(documents)
        // docNum starts at "-1" from the base class, so any other value means the screen selected
        // a first order by itself.
        waitFor("the first order selected") { AppConstants.docNum != "-1" }
        // The actions sheet is opened, then the "More ..." group, then "Add remark", which opens a
        // parameter dialog.
        documents.findViewById<View>(R.id.relativeActions).performClick()
        val sheet = dialogWith("More ...")
        tap(sheet, "More ...")
        waitFor("the group's actions") { texts(sheet.window!!.decorView).contains("Add remark") }
        tap(sheet, "Add remark")
        // The watcher is attached before the scan so the scanner's write into the field is
        // recorded.
        val changes = onUiThread(dialogWith("Remark").findViewById<EditText>(R.id.edtParameter))
        assertTrue(armed(before).scan("RAMP-4", LabelType.CODE128))
        // The confirmation names the scanned text, which shows the scan went into the open dialog
        // rather than to the list.
        dialogWith("Remark saved for document ${AppConstants.docNum}: RAMP-4")
        // Exactly one change was made, and it ran on the UI thread.
        assertEquals(listOf(true), changes)
    }

    @Test
    fun listScreenRearmsOnIdleAndReleasesTheScannerOnPause() {
        LocationActivity.objScenarios = scenario("BINS")
        val before = Scanner.getEnabledScanner()
        val bins = Robolectric.buildActivity(LocationActivity::class.java).setup()
        val scanner = armed(before)
        // An ERROR status must not start a new read: after the pause, none is pending.
        scanner.deliverStatus(ScannerStates.ERROR)
        settle(100)
        assertFalse(scanner.isReadPending)
        // An IDLE status re-arms the read.
        scanner.deliverStatus(ScannerStates.IDLE)
        waitFor("a new read") { scanner.isReadPending }
        bins.pause()
        // Pausing disables the scanner and leaves no enabled one.
        assertFalse(scanner.isEnabled)
        assertNull(Scanner.getEnabledScanner())
        bins.resume()
        // Passing the released scanner makes armed() wait for a different instance, so resume must
        // create and arm a new one.
        assertTrue(armed(scanner).isEnabled)
    }

    @Test
    fun scannerScreenShowsStatusAndDataAndReadsOnItsButton() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ScanningActivity::class.java)
        // The intent resolves only if ScanningActivity is declared in the manifest.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val before = Scanner.getEnabledScanner()
        val screen = Robolectric.buildActivity(ScanningActivity::class.java, intent).setup()
        val status = screen.get().findViewById<TextView>(R.id.status_message)
        val data = screen.get().findViewById<TextView>(R.id.data_message)
        val changes = onUiThread(status, data)
        val scanner = armed(before)
        waitFor("waiting status") { status.text.toString() == "Scanner is waiting for trigger press..." }
        assertTrue(scanner.scan("4006381333931", LabelType.EAN13))
        // The data line is the barcode, two spaces, then the label type name.
        waitFor("the data") { data.text.toString() == "4006381333931  EAN13" }
        // After a delivered scan, a new read is armed.
        waitFor("the next read") { scanner.isReadPending }
        scanner.deliverStatus(ScannerStates.ERROR)
        waitFor("the error") { status.text.toString() == "An error has occurred." }
        // No recorded change on either view ran off the UI thread.
        assertFalse(changes.contains(false))
        // The button starts a read, which shows the waiting status again.
        screen.get().findViewById<Button>(R.id.btnScanning).performClick()
        waitFor("a read from the button") { status.text.toString() == "Scanner is waiting for trigger press..." }
        assertTrue(scanner.isReadPending)
        // A second press while a read is pending shows ALREADY_SCANNING.
        screen.get().findViewById<Button>(R.id.btnScanning).performClick()
        assertEquals("ALREADY_SCANNING", status.text.toString())
        screen.pause()
        assertFalse(scanner.isEnabled)
        screen.resume()
        assertTrue(armed(scanner).isEnabled)
    }
}

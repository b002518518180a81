/*
 * Checks what list screens do with a code returned by camera scanning. A known bin or document
 * opens the next screen and sets the matching AppConstants value. An unknown code raises a dialog
 * with the server's text and leaves scannResult empty, and backing out of QRScannerActivity sends
 * no CALCULATEVALUE request. open keeps the controller because scan takes it, and waits for the
 * rows so the scan meets a loaded list.
 */
package com.example.isapscanner

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.QRScannerActivity
import com.example.isapscanner.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToneGenerator

/** Issue 19: scanning with the camera (QRScannerActivity) from a list screen. */
class CameraScanTest : ListScreenTestBase() {

    private fun <T : Activity> open(cls: Class<T>): ActivityController<T> {
        val screen = Robolectric.buildActivity(cls).setup()
        waitForRows(screen.get())
        return screen
    }

    @Test
    fun scannedBinIsOpened() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = open(LocationActivity::class.java)
        // The tone count is read before the scan, so the check below expects exactly one new tone
        // for the accepted code.
        val tones = ShadowToneGenerator.getPlayedTones().size
        scan(bins, "A-01-02")
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size)
        assertEquals(ProductListActivity::class.java.name, shadowOf(bins.get()).nextStartedActivity.component!!.className)
        // The scanned bin code is stored in locCode before the product list opens.
        assertEquals("A-01-02", AppConstants.locCode)
    }

    @Test
    fun scannedDocumentIsOpened() {
        DocumentActivity.objScenarios = scenario("PICK")
        val documents = open(DocumentActivity::class.java)
        scan(documents, "1002")
        assertEquals(DocumentLinesActivity::class.java.name, shadowOf(documents.get()).nextStartedActivity.component!!.className)
        assertEquals("1002", AppConstants.docNum)
        // 1 is the index of document 1002 in the list.
        assertEquals(1, AppConstants.selectedIndex)
    }

    @Test
    fun unknownCodeIsRefusedWithTheServersMessage() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = open(LocationActivity::class.java)
        scan(bins, "ZZ-99")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Bin ZZ-99 is not in this warehouse", dialog.findViewById<TextView>(R.id.textTitle).text.toString())
        assertNull(shadowOf(bins.get()).nextStartedActivity)
        // A refused code leaves scannResult empty.
        assertEquals("", AppConstants.scannResult)
    }

    @Test
    fun backLeavesWithoutScanning() {
        // activityName is set before launch to the screen the camera returns to.
        QRScannerActivity.activityName = "LocationActivity"
        val camera = launch(QRScannerActivity::class.java)
        camera.findViewById<View>(R.id.lnr_back).performClick()
        assertTrue(camera.isFinishing)
        settle(300)
        // Leaving by back sends no CALCULATEVALUE request.
        assertEquals(0, server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE '%CALCULATEVALUE%'").single()["n"]!!.toInt())
    }
}

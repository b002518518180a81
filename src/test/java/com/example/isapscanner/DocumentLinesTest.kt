/*
 * Tests the lines screen of order 1001: row and info box content, footer tabs, entering a line by
 * two taps or by a scan, reload on resume and pull to refresh, server errors, a pending INFO scan,
 * refusals to enter, and uploading a picked PDF. Most tests start from openLines and read rows
 * through view holders by adapter position, so rowText(screen, n) gives line n's texts: code,
 * description, picked / total and bin. Entering a line takes two taps on one row, and the first
 * tap only updates the info box. The file tests register a FileProvider under the app's authority
 * so a content Uri to a file in external Documents can be returned as the picker's result.
 */
package com.example.isapscanner

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Environment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.activities.BoxActivityProduct
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.utils.AppConstants
import com.symbol.emdk.EMDKManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 14: the lines of a document (DocumentLinesActivity). */
class DocumentLinesTest : ListScreenTestBase() {

    private fun lines(screen: Activity) = screen.findViewById<RecyclerView>(R.id.recyclerDocumentsLine)
    private fun infoBox(screen: Activity) = texts(screen.findViewById(R.id.relativeBottomView))

    /**
     * Looks up the holder by adapter position, not child index, and clicks its inner item view; !!
     * fails the test when that position is not bound.
     */
    private fun tapLine(screen: Activity, position: Int) =
        lines(screen).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.relativeItemView).performClick()

    private fun rowText(screen: Activity, position: Int) = texts(lines(screen).findViewHolderForAdapterPosition(position)!!.itemView)

    @Test
    fun showsTheLinesAndEntersOne() {
        val screen = openLines().get()
        assertEquals(listOf("A1000", "Widget, blue", "2 / 5", "A-01-01"), rowText(screen, 0))
        assertEquals("Order 1001", screen.findViewById<TextView>(R.id.txtHeadingSales).text.toString())
        assertEquals("Norm Thompson", screen.findViewById<TextView>(R.id.txtWHS).text.toString())
        assertEquals(listOf("Widget, blue", "Bin A-01-01 ", "Open 3 pcs, stock in bin 25"), infoBox(screen))
        // The picture of the first line is fetched separately, so the test waits for a logged
        // Download of A1000.png with one result.
        waitFor("the line's picture") {
            server.query("SELECT 1 FROM request_log WHERE Endpoint = 'Download' AND SqlText = 'A1000.png' AND ResultCount = 1").isNotEmpty()
        }

        tapLine(screen, 2)
        waitFor("the info box of line 2") { infoBox(screen).firstOrNull() == "Screws M4, box of 100" }
        assertNull(shadowOf(screen).peekNextStartedActivity())
        tapLine(screen, 2)
        waitFor("the box screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(BoxActivityProduct::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The entered line reaches the box screen through a static field and itemCodeLine.
        assertEquals("2", BoxActivityProduct.objDocumentsLine!!.lineNum)
        assertEquals("B3000", AppConstants.itemCodeLine)
    }

    @Test
    fun theFooterSwitchesBetweenOpenAndAllLines() {
        server.query("UPDATE document_lines SET Quantity = 2 WHERE DocNum = '1001' AND LineNum = 0")
        val screen = openLines(rows = 2).get()
        assertEquals("A2000", rowText(screen, 0)[0])
        val tabs = screen.findViewById<RecyclerView>(R.id.recyclerviewFooterTabs)
        assertEquals(listOf("Open", "All"), texts(tabs))
        // The click goes to the text's parent view, the clickable tab.
        all(tabs).filterIsInstance<TextView>().first { it.text.toString() == "All" }.let { (it.parent as View).performClick() }
        waitFor("all three lines") { lines(screen).childCount == 3 }
        // selecatedFotterView records the chosen tab.
        assertEquals("All", AppConstants.selecatedFotterView)
        // In All the completed line reads 2 / 2.
        assertEquals("2 / 2", rowText(screen, 0)[2])
    }

    @Test
    fun aScanOpensItsLineAndThePackedQuantityShowsAfterReload() {
        val lines = openLines()
        val screen = lines.get()
        val scan = screen.findViewById<EditText>(R.id.edtScan)
        screen.findViewById<View>(R.id.btnScanAuto).performClick()
        scan.setText("4006381333948")   // EAN of A2000, line 1
        scan.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the box screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("1", BoxActivityProduct.objDocumentsLine!!.lineNum)
        // The lines screen is paused and stopped while the box screen comes up, so the later
        // restart runs its resume path.
        lines.pause().stop()
        val box = nextActivity(screen) as BoxActivityProduct
        waitFor("the box layout") { AppConstants.carton == "1" && texts(box.findViewById(R.id.relativeBottomView)).isNotEmpty() }
        settle()
        assertEquals("1", AppConstants.lineNum)
        val boxScan = box.findViewById<EditText>(R.id.edtScan)
        boxScan.setText("A2000")
        boxScan.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the packed row") { server.query("SELECT 1 FROM box_items WHERE DocNum = '1001' AND LineNum = 1").isNotEmpty() }
        settle()
        box.finish()
        lines.restart().resume()
        waitFor("the new quantity") { rowText(screen, 1)[2] == "1 / 2" }

        // pull to refresh: the server's figures
        server.query("UPDATE box_items SET Quantity = 2 WHERE DocNum = '1001' AND LineNum = 1 AND Accepted")
        // The packed quantity was raised to 2 on the server without the screen knowing, so only a
        // refresh can show 2 / 2.
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefreshLayout)
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
        // called directly in place of a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the reloaded line") { rowText(screen, 1)[2] == "2 / 2" }
    }

    @Test
    fun anErrorPageOfTheServerIsShownAndTheSearchLeavesNoStaleRows() {
        val screen = openLines().get()
        // GETITEMS fails after the first load, so only the search meets the failure.
        gatewayFailing("_YPR_AS_GETITEMS")
        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("B3000")
        waitFor("the error", 15) { ShadowToast.getTextOfLatestToast() == "GETITEMS ERROR => Problem executing GETITEMS" }
        settle()
        // No earlier rows remain after the failed search.
        assertEquals(0, lines(screen).childCount)
    }

    @Test
    fun aPendingInfoScanIsTakenOnceOnResumeWithoutTheScannerService() {
        // With the scanner service unavailable, the pending INFO scan set in AppConstants is
        // handled on resume.
        EMDKManager.serviceAvailable = false
        val lines = openLines()
        AppConstants.rebuildMeta = """[{"mode":"ItemsRowLabelValue","line":"2","field":"Display","value":"5 / 50"}]"""
        AppConstants.scannAction = "INFO"
        AppConstants.manualScanText = "B3000"
        lines.pause().resume()
        // The first resume opens the info page.
        assertEquals(WebviewActivity::class.java.name, shadowOf(lines.get()).nextStartedActivity.component!!.className)
        val toasts = ShadowToast.shownToastCount()
        // A second resume must not handle the same scan again, so the toast count stays the same.
        lines.pause().resume()
        settle()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun completeLinesAskAndRefusedLinesAreNotEntered() {
        val screen = openLines().get()
        server.query("UPDATE document_lines SET Quantity = 2 WHERE DocNum = '1001' AND LineNum = 0")
        tapLine(screen, 0)
        settle()
        tapLine(screen, 0)   // the second tap asks to enter the line
        val ask = dialogWith("Line 0 is complete. Open it anyway?")
        // Cancel keeps the user on the lines screen.
        ask.findViewById<View>(R.id.buttonCancel).performClick()
        settle()
        assertNull(shadowOf(screen).peekNextStartedActivity())

        server.query("UPDATE documents SET Status = 'C' WHERE DocNum = '1001'")
        tapLine(screen, 1)
        settle()
        tapLine(screen, 1)
        dialogWith("Document 1001 is closed")
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun aGatewayErrorOnEnteringALineIsReported() {
        val screen = openLines().get()
        // Only the check for entering a line fails; the failure is shown as a toast and no screen
        // starts.
        gatewayFailing("_YPR_AS_CANENTERLINE")
        tapLine(screen, 1)
        settle()
        tapLine(screen, 1)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing CANENTERLINE" }
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun gatewayErrorPagesForTheInfoBoxAndTheUploadAreShown() {
        val app = RuntimeEnvironment.getApplication()
        // Registers FileProvider under the app's authority so getUriForFile can make a content Uri
        // for the test file.
        Robolectric.buildContentProvider(FileProvider::class.java).create(ProviderInfo().apply {
            authority = "com.example.isapscanner.fileprovider"; grantUriPermissions = true })
        val pdf = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "note.pdf").apply { parentFile!!.mkdirs(); writeBytes("%PDF-1.4".toByteArray()) }
        val screen = openLines().get()
        gatewayFailing("_YPR_AS_GETINFOBOX_ITEMS")
        tapLine(screen, 2)
        waitFor("the info box failure") { ShadowToast.getTextOfLatestToast() == "Problem executing GETPATH_ITEMS" }
        gatewayFailing("_YPR_AS_UPLOAD")
        // run chooses the Attach a file action, which starts a picker for a result.
        run(screen, "Attach a file")
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Returns the file's Uri as an OK result; with UPLOAD failing, the server's Bad Gateway is
        // shown in a dialog.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, "com.example.isapscanner.fileprovider", pdf)))
        dialogWith("Bad Gateway")
    }

    @Test
    fun aPickedFileIsUploadedForTheDocument() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildContentProvider(FileProvider::class.java).create(ProviderInfo().apply {
            authority = "com.example.isapscanner.fileprovider"; grantUriPermissions = true })
        val pdf = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "delivery-note.pdf")
        pdf.parentFile!!.mkdirs()
        // "%PDF-1.4 delivery note" is 22 ASCII characters, so 22 bytes, the Size checked below.
        pdf.writeBytes("%PDF-1.4 delivery note".toByteArray())
        val screen = openLines().get()

        // Runs the action, checks that the picker asks for PDFs through ACTION_OPEN_DOCUMENT, then
        // answers it: a null result is sent as cancelled, anything else as OK.
        fun pick(result: Intent?) {
            run(screen, "Attach a file")
            val picker = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            assertEquals(listOf("application/pdf"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
            shadowOf(screen).receiveResult(picker.intent, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        }

        pick(null)
        // A cancelled pick shows No file selected.
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast())

        pick(Intent().setData(FileProvider.getUriForFile(app, "com.example.isapscanner.fileprovider", pdf)))
        dialogWith("Attachment delivery-note.pdf saved for document 1001")
        // The upload is stored as a file row and linked to document 1001 as an ATTACHMENT.
        val stored = server.query("SELECT f.ContentType, f.Size, a.DocNum, a.Type FROM files f JOIN attachments a ON a.File = f.Name WHERE f.Name = 'delivery-note.pdf'").single()
        assertEquals(mapOf("ContentType" to "application/pdf", "Size" to "22", "DocNum" to "1001", "Type" to "ATTACHMENT"), stored)
        // No dialog that is still showing contains the Attach a file action after the upload.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && texts(it.window!!.decorView).contains("Attach a file") })
    }
}

/*
 * These Robolectric tests drive DocumentActivity for the "PICK" scenario against the test server,
 * covering the list and its filter, the info box, entering a document, the question for a closed
 * document, error toasts and both scan paths. Each test calls open(), which sets the static
 * scenario before the screen is launched. The test then reads the screen only through rows() and
 * infoBox(), which collect the visible texts, and drives rows through clickRow(). The AppConstants
 * statics that the screen writes (docNum, scannResult) are reset before every test by the base
 * class and checked afterwards.
 */
package com.example.isapscanner

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.utils.AppConstants
import com.symbol.emdk.EMDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 13: the document screen (scenario process "D") against the server replacement. */
class DocumentsTest : ListScreenTestBase() {

    @Test
    fun listFilterInfoBoxAndEnterDocument() {
        val screen = open("PICK")
        // The default view lists only the open orders, so 1003 is missing here; it shows up only
        // under the "All" tab in filterWithoutMatchAndClosedDocumentAsksFirst.
        waitFor("open documents") { rows(screen) == listOf("1001", "1002", "1004") && "Fragile: pack the widgets separately" in infoBox(screen) }
        assertEquals("Pick sales orders", screen.findViewById<TextView>(R.id.txtHeadingSales).text.toString())

        // The search field has to be opened before it is typed into.
        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("maxi")
        // This wait has a larger limit than the default. "maxi" must narrow the rows to 1002 and
        // 1004, and the info box must follow them, which means the filtered result has arrived and
        // not just the typed text.
        waitFor("filter", 15) { rows(screen) == listOf("1002", "1004") && "Maxi-Teq" in infoBox(screen) && "2 lines" in infoBox(screen) }

        clickRow(screen, "1002") // selects the row
        clickRow(screen, "1002") // enters it
        // The start happens later, so the test only peeks here, because nextStartedActivity on the
        // next line consumes the intent.
        waitFor("lines screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(DocumentLinesActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Entering hands the document on in two places: the static objDocuments that the lines
        // screen takes, and the global docNum.
        assertEquals("1002", DocumentLinesActivity.objDocuments!!.docNum)
        assertEquals("1002", AppConstants.docNum)
    }

    @Test
    fun gatewayErrorPagesForTheLayoutAndTheInfoBoxAreReported() {
        // The same check runs for each of the two procedures, on a freshly opened screen. The
        // toast names the procedure without its "_YPR_AS_" prefix.
        for (failing in listOf("GETPATH_DOC", "GETINFOBOX_DOCUMENTS")) {
            gatewayFailing("_YPR_AS_$failing")
            open("PICK")
            waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Problem executing $failing" }
        }
    }

    @Test
    fun filterWithoutMatchAndClosedDocumentAsksFirst() {
        val screen = open("PICK")
        waitFor("open documents") { rows(screen).size == 3 }
        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("no such order")
        // The doubled quotes are SQL escapes, so the pattern matches @Filter='no such order'.
        // Requiring a count of "1" proves the filter reached the server once, so an empty list
        // seen before the request arrives cannot pass early.
        waitFor("empty list", 15) { server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE '%@Filter=''no such order''%'")[0]["n"] == "1" && rows(screen).isEmpty() }

        screen.findViewById<View>(R.id.imageSearch).performClick() // closes the search, clearing the filter
        waitFor("open documents again", 15) { rows(screen).size == 3 }
        // The footer tab labelled "All" is clicked by its text, which widens the list to the
        // closed order 1003.
        click(screen.findViewById(R.id.recyclerviewFooterTabs), "All")
        waitFor("all documents") { rows(screen) == listOf("1001", "1002", "1003", "1004") }
        clickRow(screen, "1003")
        clickRow(screen, "1003")
        // Entering a closed document first shows a confirmation dialog instead of starting the
        // lines screen.
        waitFor("confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Document 1003 is closed. Show its lines anyway?", dialog.findViewById<TextView>(R.id.textTitle).text.toString())
        // The intent queue is still empty, so nothing was started before the answer.
        assertNull(shadowOf(screen).nextStartedActivity)
        // OK hands on 1003 and starts the lines screen synchronously, so no wait is needed.
        dialog.findViewById<View>(R.id.buttonOk).performClick()
        assertEquals("1003", DocumentLinesActivity.objDocuments!!.docNum)
        assertEquals(DocumentLinesActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun anErrorPageOfTheServerIsShownAndTheSearchLeavesNoStaleRows() {
        val screen = open("PICK")
        waitFor("open documents") { rows(screen).size == 3 }
        // The failure is set only after the first list has loaded, so only the search request
        // fails.
        gatewayFailing("_YPR_AS_GETDOCNUM")
        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("maxi")
        waitFor("the error", 15) { ShadowToast.getTextOfLatestToast() == "Problem executing GETDOCNUM" }
        // settle lets pending work finish, so the empty row list is the final state and not a
        // moment before stale rows come back.
        settle()
        assertEquals(emptyList<String>(), rows(screen))
    }

    @Test
    fun theUserCanSearchAfterTheAppSentAFilter() {
        val screen = open("PICK")
        waitFor("open documents") { rows(screen).size == 3 }
        // The filter arrives through refreshUI instead of the search field, and must narrow the
        // list just as a typed "maxi" does.
        AppConstants.refreshUI(screen, "", "", "", "maxi", "", "")
        waitFor("the sent filter", 15) { rows(screen) == listOf("1002", "1004") }
        // The field is typed into without pressing imageSearch, so it must still be usable after
        // the sent filter.
        screen.findViewById<EditText>(R.id.edtSearch).setText("no such order")
        waitFor("the typed search", 15) { rows(screen).isEmpty() }
    }

    @Test
    fun aCameraScanIsTakenOnResumeWithoutTheScannerService() {
        // This overrides the true set by the base class: without the scanner service, the camera
        // path that reads scannResult on resume is the one left.
        EMDKManager.serviceAvailable = false
        DocumentActivity.objScenarios = scenario("PICK")
        // The controller is kept from buildActivity so the test can call pause and resume on it.
        val screen = Robolectric.buildActivity(DocumentActivity::class.java).setup()
        waitFor("open documents") { rows(screen.get()).size == 3 }
        AppConstants.scannResult = "1004"
        // The scanned value is taken during resume, and 1004 becomes docNum.
        screen.pause().resume()
        assertEquals("1004", AppConstants.docNum)
    }

    @Test
    fun scanFieldOpensDuringASearchAndATypedNumberOpensItsPage() {
        val screen = open("PICK")
        waitFor("open documents") { rows(screen).size == 3 }
        screen.findViewById<View>(R.id.imageSearch).performClick()
        // The scan field opens even while the search field is open.
        screen.findViewById<View>(R.id.btnScanAuto).performClick()
        val edtScan = screen.findViewById<EditText>(R.id.edtScan)
        assertEquals(View.VISIBLE, edtScan.visibility)
        edtScan.setText("9999")
        edtScan.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // 9999 matches no row, so the screen only shows a toast and starts nothing.
        assertEquals("Scan Result not found", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        screen.findViewById<View>(R.id.btnScanAuto).performClick()
        edtScan.setText("1004")
        edtScan.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // A known number opens its page in WebviewActivity and moves the info box to 1004.
        waitFor("info box") { "Call the customer before shipping" in infoBox(screen) }
        assertEquals(WebviewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("1004", AppConstants.docNum)
    }

    /**
     * Joining the texts and collapsing runs of whitespace into one space lets the substring checks
     * match text that is split over views or lines.
     */
    private fun infoBox(screen: Activity) = texts(screen.findViewById(R.id.relativeBottomView)).joinToString(" ").replace(Regex("\\s+"), " ")

    /**
     * Only attached children are read, not the adapter's count. Each row is its first text, or ""
     * when it has none.
     */
    private fun rows(screen: Activity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerLocations)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).firstOrNull().orEmpty() }
    }

    private fun clickRow(screen: Activity, docNum: String) {
        click(screen.findViewById(R.id.recyclerLocations), docNum)
        // The pause lets the click be handled before the next click, so the second click enters
        // instead of selecting again.
        settle(300)
    }

    /** The screen as ScenariosAdapter opens it for the scenario [name]. */
    private fun open(name: String): DocumentActivity {
        // This is set before launching, because this static is how the screen is handed its
        // scenario.
        DocumentActivity.objScenarios = scenario(name)
        return launch(DocumentActivity::class.java)
    }
}

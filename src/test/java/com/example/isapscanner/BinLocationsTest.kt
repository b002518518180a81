/*
 * Robolectric tests of LocationActivity, each setting the BINS scenario in its static objScenarios
 * before launch. They check the listed bin codes and row texts, the info box of the selected bin,
 * and search narrowing. They also check the two-tap open into ProductListActivity with
 * AppConstants.locCode set, and the server's refusals for staging areas, removed bins and bins of
 * other warehouses. Scans arrive as typed text, as the camera result left in
 * AppConstants.scannResult, or through the scanner from Scanner.getEnabledScanner. gatewayFailing
 * with a procedure name tests the error toasts.
 */
package com.example.isapscanner

import android.widget.Button
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.utils.AppConstants
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.barcode.ScanDataCollection.LabelType
import com.symbol.emdk.barcode.Scanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 12: bin locations (LocationActivity), reached from the bin-locations scenario. */
class BinLocationsTest : ItemBinScreens() {

    @Test
    fun searchABinAndOpenItsItems() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins) == listOf("A-01-01", "A-01-02", "B-02-01", "R-00-01") }
        assertTrue(refreshOnlyFromTheApp())
        // The first row gives code, description, quantity and item count, compared after trimming.
        assertEquals(listOf("A-01-01", "Aisle A, rack 1, level 1", "29 pcs", "2 items"), rows(bins)[0].map { it.trim() })
        // The first bin's info box loads without any tap.
        waitFor("the first bin's info box") { infoBox(bins) == listOf("Aisle A, rack 1, level 1", "Holds A1000 (25), C4000 (4)") }
        search(bins, "rack 2")
        waitFor("the narrowed list") { codes(bins) == listOf("B-02-01") }
        waitFor("its info box") { infoBox(bins).contains("Holds A1000 (8), B3000 (300)") }
        // The first tap selects the row and the second opens it, after which locCode holds the
        // opened bin.
        tap(bins, 0)
        tap(bins, 0)
        waitFor("the bin to open") { started(bins) != null }
        assertEquals("B-02-01", AppConstants.locCode)
        val items = nextActivity(bins)
        assertTrue(items is ProductListActivity)
        waitFor("the items in the bin") { codes(items) == listOf("A1000", "B3000") }
    }

    @Test
    fun aGatewayErrorPageForTheInfoBoxIsReported() {
        LocationActivity.objScenarios = scenario("BINS")
        gatewayFailing("_YPR_AS_GETINFOBOX_BIN")
        val bins = launch(LocationActivity::class.java)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Problem executing GETPATH_BIN" }
        // A failing info box is reported with a toast, but all four rows stay listed.
        assertEquals(4, codes(bins).size)
    }

    @Test
    fun anErrorPageOfTheServerIsShownAndTheSearchLeavesNoStaleRows() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins).size == 4 }
        // The list procedure fails only after the first load, so the search must report it and
        // leave zero rows instead of the old four.
        gatewayFailing("_YPR_AS_GETLOCLIST")
        search(bins, "rack 2")
        waitFor("the error", 15) { ShadowToast.getTextOfLatestToast() == "GETLOCLIST ERROR => Problem executing GETLOCLIST" }
        settle()
        assertEquals(0, list(bins).childCount)
    }

    @Test
    fun aCameraScanIsTakenOnResumeWithoutTheScannerService() {
        // With no scanner service, the value placed in scannResult is taken on the pause and
        // resume cycle and selects B-02-01.
        EMDKManager.serviceAvailable = false
        LocationActivity.objScenarios = scenario("BINS")
        val screen = Robolectric.buildActivity(LocationActivity::class.java).setup()
        waitFor("the bins") { codes(screen.get()).size == 4 }
        AppConstants.scannResult = "B-02-01"
        screen.pause().resume()
        assertEquals("B-02-01", AppConstants.locCode)
    }

    @Test
    fun enteringAStagingAreaAsksAndAVanishedBinIsRefused() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins).size == 4 }
        tap(bins, 3)
        tap(bins, 3)
        waitFor("the question") { dialogText() == "Receiving area is a staging area. Open it anyway?" }
        // Cancel on the staging question opens nothing.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonCancel).performClick()
        assertNull(started(bins))
        // Stock goes before the bin. The row stays listed on screen while the server no longer has
        // the bin, so entering it is refused.
        server.query("DELETE FROM stock WHERE BinCode = 'A-01-02'")
        server.query("DELETE FROM bins WHERE Code = 'A-01-02'")
        tap(bins, 1)
        tap(bins, 1)
        waitFor("the refusal") { dialogText() == "Bin A-01-02 not found" }
        assertNull(started(bins))
        tap(bins, 3)
        tap(bins, 3)
        waitFor("the question again") { dialogText() == "Receiving area is a staging area. Open it anyway?" }
        // Confirming the same question opens ProductListActivity with locCode R-00-01.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonOk).performClick()
        assertEquals(ProductListActivity::class.java.name, started(bins))
        assertEquals("R-00-01", AppConstants.locCode)
    }

    @Test
    fun aGatewayErrorOnEnteringABinIsReported() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins).size == 4 }
        gatewayFailing("_YPR_AS_CANENTER_BIN")
        tap(bins, 1)
        tap(bins, 1)
        // A failing CANENTER_BIN call gives a toast and starts nothing.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing CANENTER_BIN" }
        assertNull(started(bins))
    }

    @Test
    fun typedBinCodeSelectsTheBinOrIsRefused() {
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins).size == 4 }
        typeScan(bins, "E-01-01")
        assertEquals("Scan Result not found", ShadowToast.getTextOfLatestToast())
        // An empty typed scan is reported as cancelled and opens nothing.
        typeScan(bins, "")
        assertEquals("Scan Cancled", ShadowToast.getTextOfLatestToast())
        assertNull(started(bins))
        // Lower-case input still selects B-02-01, and a typed scan leads to WebviewActivity rather
        // than the item list.
        typeScan(bins, "b-02-01")
        assertEquals("B-02-01", AppConstants.locCode)
        assertEquals(WebviewActivity::class.java.name, started(bins))
        waitFor("its info box") { infoBox(bins).contains("Aisle B, rack 2, level 1") }
    }

    @Test
    fun scannedBinOfAnotherWarehouseIsRefused() {
        LocationActivity.objScenarios = scenario("BINS")
        val before = Scanner.getEnabledScanner()
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins).size == 4 }
        // The scan must be accepted by the armed scanner; the bin of another warehouse is then
        // refused in a dialog while the screen stays open.
        assertTrue(armed(before).scan("E-01-01", LabelType.CODE128))
        waitFor("the refusal") { dialogText() == "Bin E-01-01 is not in this warehouse" }
        assertNull(started(bins))
        assertTrue(!bins.isFinishing)
    }

    @Test
    fun binPicturesViewsAndASearchWithoutMatch() {
        LocationActivity.objScenarios = scenario("BINS")
        // Removing the stock of A-01-02 makes it an empty bin for the tab filter below.
        server.query("DELETE FROM stock WHERE BinCode = 'A-01-02'")
        val bins = launch(LocationActivity::class.java)
        waitFor("the bins") { codes(bins).size == 4 }
        waitFor("the pictures") { (0..3).all { picture(bins, it) != null } }
        // Every download request with non-empty SqlText asked for bin-A.png and returned count 1.
        assertEquals("bin-A.png=1", server.query("SELECT SqlText, ResultCount FROM request_log WHERE Endpoint = 'Download' AND SqlText <> ''")
            .map { it["SqlText"] + "=" + it["ResultCount"] }.distinct().single())
        val tabs = bins.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerviewFooterTabs)
        waitFor("the view tabs") { tabs.findViewHolderForAdapterPosition(2) != null }
        // Tab 2 narrows the list to the empty bins A-01-02 and R-00-01.
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.relativeItemView).performClick()
        waitFor("the empty bins") { codes(bins) == listOf("A-01-02", "R-00-01") }
        search(bins, "aisle z")
        // A search with no match leaves the adapter with zero items.
        waitFor("an empty list") { list(bins).adapter!!.itemCount == 0 }
    }
}

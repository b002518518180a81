/*
 * These tests drive ProductListActivity for the "STOCK" scenario: its list, search, info box and
 * pictures, entering an item, and typed, hardware and camera scans, all checked against the
 * server's request_log and toasts. ItemBinScreens supplies the helpers shared by the item and bin
 * screens. Before each test it clears the static search state. It reads rows through view holders
 * by adapter position and opens the search field only when it is hidden. The tall screen in its
 * @Config lets all five rows be laid out, because view holders exist only for rows on screen.
 */
package com.example.isapscanner

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 10: item search (ProductListActivity), reached from the item-search scenario. */
class ItemSearchTest : ItemBinScreens() {

    @Test
    fun searchAnItemAndOpenItsBins() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val items = launch(ProductListActivity::class.java)
        // The five items are listed in this order.
        waitFor("the items") { codes(items) == listOf("A1000", "A2000", "B3000", "C4000", "D5000") }
        // The first row's texts, trimmed, are code, description, stock and limits.
        assertEquals(listOf("A1000", "Widget, blue", "33 pcs", "Min 10 Max 100"), rows(items)[0].map { it.trim() })
        assertEquals("Item search", items.findViewById<TextView>(R.id.txtHeadingSales).text.toString())
        assertEquals("Main warehouse", items.findViewById<TextView>(R.id.txtWHS).text.toString())
        waitFor("the first item's info box") { infoBox(items).contains("Widget, blue") }
        // infoBox() is a list, so contains needs a view whose trimmed text equals the whole
        // string. The list itself is the failure message.
        assertTrue(infoBox(items).toString(), infoBox(items).contains("Stock 33 pcs in WH1: A-01-01 (25), B-02-01 (8)"))
        // "gadget" narrows the list to A2000 alone, and the info box and sub header follow it.
        search(items, "gadget")
        waitFor("the narrowed list") { codes(items) == listOf("A2000") }
        waitFor("its info box") { infoBox(items).contains("Gadget, red") }
        assertEquals(listOf("A2000 - Gadget, red"), texts(items.findViewById(R.id.relativeSubHeader1)).map { it.trim() })
        // The first tap selects A2000 and the second enters it, opening the bin screen.
        tap(items, 0)
        tap(items, 0)
        waitFor("the item to open") { started(items) != null }
        val bins = nextActivity(items)
        assertTrue(bins is LocationActivity)
        assertEquals("A2000", AppConstants.itemCode)
        // The bin screen lists only the bins holding A2000.
        waitFor("the bins holding it") { codes(bins) == listOf("A-01-02") }
    }

    @Test
    fun rowsShowTheirPictureOrThePlaceholder() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        // The wait lasts until each of rows 0 to 4 holds a bitmap, whether downloaded or the
        // placeholder.
        waitFor("the pictures") { (0..4).all { picture(items, it) != null } }
        // Each download request becomes "name=count". The set merges repeats, so only the distinct
        // pairs are compared: two pictures found, and requests that found nothing.
        val downloads = server.query("SELECT SqlText, ResultCount FROM request_log WHERE Endpoint = 'Download'")
            .map { it["SqlText"] + "=" + it["ResultCount"] }.toSet()
        assertEquals(setOf("A1000.png=1", "A2000.png=1", "=0"), downloads)
        // Bitmap widths are compared to tell the placeholder from a downloaded picture.
        val placeholder = BitmapDrawable(items.resources, BitmapFactory.decodeResource(items.resources, R.drawable.no_picture))
        val own = picture(items, 0)!!
        // Rows 2 to 4 show the placeholder and row 0 shows its own picture; row 1 is not checked.
        for (row in 2..4) assertEquals(placeholder.bitmap.width, picture(items, row)!!.bitmap.width)
        assertTrue(own.bitmap.width != placeholder.bitmap.width)
    }

    @Test
    fun enteringIsRefusedForABlockedItemAndAsksForOneInNoBin() {
        ProductListActivity.objScenarios = scenario("STOCK")
        // Deleting B3000's stock rows leaves it in no bin.
        server.query("DELETE FROM stock WHERE ItemCode = 'B3000'")
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        // Row 4 is D5000, which is refused outright; OK only closes the dialog.
        tap(items, 4)
        tap(items, 4)
        waitFor("the refusal") { dialogText() == "Item D5000 is blocked" }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonOk).performClick()
        tap(items, 2)
        tap(items, 2)
        waitFor("the question") { dialogText() == "Item B3000 is in no bin. Show the bins anyway?" }
        // Cancel starts nothing, and a second try asks again instead of remembering the answer.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonCancel).performClick()
        assertNull(started(items))
        tap(items, 2)
        tap(items, 2)
        waitFor("the question again") { dialogText() == "Item B3000 is in no bin. Show the bins anyway?" }
        // OK opens the bin screen anyway and sets itemCode to B3000.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonOk).performClick()
        assertEquals(LocationActivity::class.java.name, started(items))
        assertEquals("B3000", AppConstants.itemCode)
    }

    @Test
    fun aGatewayErrorOnEnteringAnItemIsReported() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        // The failure is set after the list loaded, so only the entering check fails.
        gatewayFailing("_YPR_AS_CANENTERITEM")
        tap(items, 1)
        tap(items, 1)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing CANENTERITEM" }
        assertNull(started(items))
    }

    @Test
    fun typedCodeSelectsTheItemOrIsRefused() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        // An unknown code gives one toast, and an empty one gives the other, with the spelling the
        // screen uses.
        typeScan(items, "X-999")
        assertEquals("Scan Result not found", ShadowToast.getTextOfLatestToast())
        typeScan(items, "")
        assertEquals("Scan Cancled", ShadowToast.getTextOfLatestToast())
        assertNull(started(items))
        // The lowercase "c4000" still selects C4000, whose code goes into itemCode and whose page
        // opens.
        typeScan(items, "c4000")
        assertEquals("C4000", AppConstants.itemCode)
        assertEquals(WebviewActivity::class.java.name, started(items))
        waitFor("its info box") { infoBox(items).contains("USB cable 2 m") }
        // The scan field is hidden again after the match.
        assertEquals(View.GONE, items.findViewById<EditText>(R.id.edtScan).visibility)
    }

    @Test
    fun scannedCodeGoesThroughTheServer() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val before = Scanner.getEnabledScanner()
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        val scanner = armed(before)
        // The raw barcode is kept in scannResult, while the server's answer names A2000.
        assertTrue(scanner.scan("4006381333948", LabelType.EAN13))
        waitFor("the scan answer") { ShadowToast.getTextOfLatestToast() == "Scanned Data: A2000" }
        assertEquals("4006381333948", AppConstants.scannResult)
        // A new read must be armed before the second scan can be taken.
        waitFor("a read") { scanner.isReadPending }
        assertTrue(scanner.scan("999", LabelType.CODE128))
        // An unknown item is refused with a dialog, and the screen stays open.
        waitFor("the refusal") { dialogText() == "Item 999 not found" }
        assertTrue(!items.isFinishing)
        // The query returns text, so the count is parsed; the two matching requests are one for
        // each scan.
        assertEquals(2, server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE 'exec _YPR_AS_CALCULATEVALUE_ITEMSEARCH %'")[0]["n"]!!.toInt())
    }

    @Test
    fun aGatewayErrorPageForAScanIsShown() {
        ProductListActivity.objScenarios = scenario("STOCK")
        // The failure is set before launch, and the list still loads; only the scan's request
        // fails, which the dialog reports.
        gatewayFailing("_YPR_AS_CALCULATEVALUE_")
        val before = Scanner.getEnabledScanner()
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        assertTrue(armed(before).scan("4006381333948", LabelType.EAN13))
        waitFor("the failure") { dialogText() == "Problem executing action: CALCULATEVALUE_ITEMSEARCH" }
    }

    @Test
    fun anErrorPageOfTheServerIsShownAndTheSearchLeavesNoStaleRows() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        gatewayFailing("_YPR_AS_GETITEMSEARCH")
        search(items, "gadget")
        waitFor("the error", 15) { ShadowToast.getTextOfLatestToast() == "GETITEMSEARCH ERROR => Problem executing GETITEMSEARCH" }
        settle()
        // No rows from the earlier list remain, and the progress view is hidden after the error.
        assertEquals(0, list(items).childCount)
        assertEquals(View.GONE, items.findViewById<View>(R.id.relativeProgress).visibility)
    }

    @Test
    fun aCameraScanIsTakenOnResumeWithoutTheScannerService() {
        // Without the scanner service, the scanned value is taken from scannResult on resume and
        // becomes itemCode.
        EMDKManager.serviceAvailable = false
        ProductListActivity.objScenarios = scenario("STOCK")
        val screen = Robolectric.buildActivity(ProductListActivity::class.java).setup()
        waitFor("the items") { codes(screen.get()).size == 5 }
        AppConstants.scannResult = "C4000"
        screen.pause().resume()
        assertEquals("C4000", AppConstants.itemCode)
    }

    @Test
    fun viewsAndASearchWithoutMatch() {
        ProductListActivity.objScenarios = scenario("STOCK")
        val items = launch(ProductListActivity::class.java)
        waitFor("the items") { codes(items).size == 5 }
        val tabs = items.findViewById<RecyclerView>(R.id.recyclerviewFooterTabs)
        waitFor("the view tabs") { tabs.findViewHolderForAdapterPosition(1) != null }
        // The tab at adapter position 1 shows only the items in stock, which drops D5000.
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.relativeItemView).performClick()
        waitFor("items in stock") { codes(items) == listOf("A1000", "A2000", "B3000", "C4000") }
        search(items, "no such thing")
        // The adapter's count is checked instead of laid-out rows, so an empty list means no items
        // at all.
        waitFor("an empty list") { list(items).adapter!!.itemCount == 0 }
        // The search text is kept in lastSearchProducts.
        assertEquals("no such thing", AppConstants.lastSearchProducts)
    }
}

/** What the item and bin screens show, and how a user works them. */
@Config(qualifiers = "w400dp-h1400dp")
abstract class ItemBinScreens : ListScreenTestBase() {
    /**
     * These statics outlive a test, so a search or a source screen left from a previous test is
     * cleared.
     */
    @Before
    fun noSearchYet() {
        AppConstants.lastSearchProducts = ""
        LocationActivity.fromWitchClass = ""
    }

    /**
     * Each screen keeps its rows in a different RecyclerView.
     */
    fun list(screen: Activity): RecyclerView =
        screen.findViewById(if (screen is ProductListActivity) R.id.recyclerProducts else R.id.recyclerLocations)

    /** The visible text of each row that is laid out. */
    fun rows(screen: Activity): List<List<String>> = list(screen).let { list ->
        (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)?.itemView?.let(::texts).orEmpty() }
    }

    /**
     * Each code is the row's trimmed first text, or null when the row is not laid out or has no
     * text.
     */
    fun codes(screen: Activity) = rows(screen).map { it.firstOrNull()?.trim() }

    /**
     * The texts are trimmed one by one and kept as a list, not joined.
     */
    fun infoBox(screen: Activity) = texts(screen.findViewById(R.id.relativeBottomView)).map { it.trim() }

    fun picture(screen: Activity, row: Int): BitmapDrawable? {
        // The picture is the first child of relativeItemView when that child is an ImageView
        // showing a bitmap; otherwise the result is null.
        val cell = list(screen).findViewHolderForAdapterPosition(row)?.itemView?.findViewById<RelativeLayout>(R.id.relativeItemView)
        return (cell?.getChildAt(0) as? ImageView)?.drawable as? BitmapDrawable
    }

    fun tap(screen: Activity, row: Int) {
        // The test waits for the row to be laid out, clicks its relativeItemView, and then pauses
        // so a second tap is handled separately.
        waitFor("row $row") { list(screen).findViewHolderForAdapterPosition(row) != null }
        list(screen).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.relativeItemView).performClick()
        settle(300)
    }

    fun search(screen: Activity, text: String) {
        // imageSearch toggles the field, and closing it clears the filter, so it is pressed only
        // when the field is hidden.
        if (screen.findViewById<View>(R.id.edtSearch).visibility != View.VISIBLE) screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText(text)
    }

    /**
     * Only a dialog that is showing counts, so a dismissed dialog gives null.
     */
    fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.textTitle)?.text?.toString()
}

package com.example.isapscanner

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.example.isapscanner.activities.BoxActivityProduct
import com.example.isapscanner.utils.AppConstants
import com.symbol.emdk.EMDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 15: packing the items of a document line into the box (BoxActivityProduct). */
class BoxTest : ListScreenTestBase() {

    /**
     * The RecyclerView of packed rows; the tests read its childCount, the rows currently laid out,
     * as the number of rows.
     */
    private fun rows(box: Activity) = box.findViewById<RecyclerView>(R.id.recyclerBox)
    /**
     * One list of texts per laid-out row, in child order, so rowTexts(box)[0][2] is the third text
     * of the first row, which the tests compare with a quantity.
     */
    private fun rowTexts(box: Activity) = (0 until rows(box).childCount).map { texts(rows(box).getChildAt(it)) }
    /**
     * Texts of the bottom info panel; an empty list means the screen has not filled it yet, which
     * enter waits on.
     */
    private fun infoBox(box: Activity) = texts(box.findViewById(R.id.relativeBottomView))

    /** Enters [line] of order 1001 as a user does: documents hand on the order, the lines screen the line (two taps). */
    private fun enter(line: Int, carton: String = "1"): BoxActivityProduct {
        // The box screen is reached from the lines screen of order 1001, not launched directly.
        val lines = openLines().get()
        val list = lines.findViewById<RecyclerView>(R.id.recyclerDocumentsLine)
        // The holder is fetched again for each tap, and settle(300) lets the first tap's selection
        // take effect before the second one enters the line.
        repeat(2) { list.findViewHolderForAdapterPosition(line)!!.itemView.findViewById<View>(R.id.relativeItemView).performClick(); settle(300) }
        // peekNextStartedActivity leaves the intent queued, so nextActivity below can still take
        // it.
        waitFor("the box screen") { shadowOf(lines).peekNextStartedActivity() != null }
        val box = nextActivity(lines) as BoxActivityProduct
        // carton defaults to "1"; failedCallsShowTheirError passes "-1", the value it expects
        // after GETCARTONS has failed.
        waitFor("the box layout and carton") { infoBox(box).isNotEmpty() && AppConstants.carton == carton }
        return box
    }

    private fun scan(box: Activity, code: String) {
        // The auto-scan button is pressed before edtScan is filled, and the code is submitted
        // through IME_ACTION_DONE rather than a key press.
        box.findViewById<View>(R.id.btnScanAuto).performClick()
        val field = box.findViewById<EditText>(R.id.edtScan)
        field.setText(code)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun typeQuantity(box: Activity, qty: String) {
        val field = box.findViewById<EditText>(R.id.edtQuantity)
        field.setText(qty)
        // Quantities are submitted with IME_ACTION_GO, not DONE as for scans.
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
    }

    /** Swipes row [position] left through the ItemTouchHelper the screen attached. */
    private fun swipeLeft(box: Activity, position: Int) {
        val list = rows(box)
        // single() fails the test if the screen attached no ItemTouchHelper or more than one.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is held in a private field of ItemTouchHelper, so it is read by reflection;
        // calling onSwiped skips the touch gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
    }

    private fun packed() = server.query("SELECT ItemCode, Quantity FROM box_items WHERE DocNum = '1001' AND LineNum = 2 AND Accepted ORDER BY ID")

    @Test
    fun packsTwoItemsAndRemovesOneBySwipe() {
        val box = enter(2)
        assertEquals("Order 1001 line 2", box.findViewById<TextView>(R.id.txtHeadingSales).text.toString())
        assertTrue(refreshOnlyFromTheApp())
        assertEquals(0, rows(box).childCount)
        scan(box, "B3000")
        waitFor("the scanned item") { rows(box).childCount == 1 }
        typeQuantity(box, "4")
        waitFor("the typed quantity") { rows(box).childCount == 2 }
        // The scanned row shows the code, the description with its carton, the counted 1 and the
        // line.
        assertEquals(listOf("B3000", "Screws M4, box of 100, carton 1", "1", "Line 2"), rowTexts(box)[0])
        assertEquals("4", rowTexts(box)[1][2])
        // Picked 5 of 50 is the scanned 1 plus the typed 4.
        waitFor("the info box") { infoBox(box).contains("Screws M4, box of 100: picked 5 of 50 box from B-02-01") }

        // Swiping row 0 removes the scanned B3000 of quantity 1; the typed row of 4 stays on
        // screen and in box_items.
        swipeLeft(box, 0)
        waitFor("the row to go") { rows(box).childCount == 1 && rowTexts(box)[0][2] == "4" }
        assertEquals(listOf(mapOf("ItemCode" to "B3000", "Quantity" to "4")), packed())
    }

    @Test
    fun failedCallsShowTheirError() {
        // GETCARTONS fails before the screen opens, so enter waits for carton "-1".
        gatewayFailing("_YPR_AS_GETCARTONS")
        val box = enter(2, carton = "-1")
        // The carton error toast puts the screen's own prefix in front of the server's message.
        waitFor("the carton error") { ShadowToast.getTextOfLatestToast() == "WARE HOUSE LIST fail => Failure => Problem executing GETCARTONS" }
        gatewayFailing("_YPR_AS_INSERTITEM")
        typeQuantity(box, "4")
        // The insert error has no prefix, only a space before Failure.
        waitFor("the insert error") { ShadowToast.getTextOfLatestToast() == " Failure => Problem executing INSERTITEM" }
        // With appPort pointing back at the test server, the same quantity is sent again and now
        // packs a row.
        AppConstants.appPort = server.port.toString()
        typeQuantity(box, "4")
        waitFor("the packed row") { rows(box).childCount == 1 }
        server.query("DELETE FROM box_items")   // removed meanwhile, e.g. on another device
        // The row is still on screen, but the server has nothing to delete, which yields the
        // removal error.
        swipeLeft(box, 0)
        waitFor("the delete error") { ShadowToast.getTextOfLatestToast() == " Failure => Nothing was removed from document 1001" }
    }

    @Test
    fun theUserCanSearchAfterTheAppSentAFilter() {
        val box = enter(2)
        typeQuantity(box, "4")
        waitFor("the packed row") { rows(box).childCount == 1 }
        // Passes B3000 as the fifth argument of refreshUI, the filter the test name refers to; a
        // search typed after it must still take effect and empty the list.
        AppConstants.refreshUI(box, "", "", "", "B3000", "", "")
        settle()
        box.findViewById<EditText>(R.id.edtSearch).setText("nothing like it")
        // Uses a longer wait limit than the default used elsewhere.
        waitFor("the typed search", 15) { rows(box).childCount == 0 }
    }

    @Test
    fun aCameraScanIsTakenOnResumeWithoutTheScannerService() {
        // With the scanner service reported unavailable, the pending scannResult and scannAction
        // are picked up on resume.
        EMDKManager.serviceAvailable = false
        val box = enter(2)
        AppConstants.scannResult = "B3000"
        AppConstants.scannAction = "INSERT"
        // Pause followed by resume through Instrumentation is the only trigger; no scan field is
        // used.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(box); callActivityOnResume(box) }
        waitFor("the packed row") { rows(box).childCount == 1 }
    }

    @Test
    fun theFooterShowsAllRowsAndARowShowsItsLineInTheInfoBox() {
        val box = enter(2)
        typeQuantity(box, "3")
        waitFor("the packed row") { rows(box).childCount == 1 }
        val tabs = box.findViewById<RecyclerView>(R.id.recyclerviewFooterTabs)
        // The footer holds exactly two tabs, Line and All.
        assertEquals(listOf("Line", "All"), texts(tabs))
        val all = (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { texts(it) == listOf("All") }
        all.performClick()
        waitFor("the rows of every line") { rows(box).childCount == 2 }
        assertEquals("A1000", rowTexts(box)[0][0])
        // row 0 is still the selected one: the first tap clears the selection, the second shows the row
        repeat(2) { rows(box).getChildAt(0).findViewById<View>(R.id.relativeItemView).performClick(); settle(300) }
        waitFor("the info box of line 0") { infoBox(box).contains("Widget, blue: picked 2 of 5 pcs from A-01-01") }
        // Showing the A1000 row switches AppConstants.lineNum to "0".
        assertEquals("0", AppConstants.lineNum)
    }

    @Test
    fun aRefusedNewCartonKeepsTheCurrentOne() {
        val box = enter(2)
        // The order is closed on the server after the screen has opened, so the New carton action
        // is refused.
        server.query("UPDATE documents SET Status = 'C' WHERE DocNum = '1001'")
        run(box, "New carton")
        dialogWith("Open an order that is not closed before starting a carton")
        // After the refusal the carton is still "1".
        assertEquals("1", AppConstants.carton)
    }

    @Test
    fun refusedScansAndQuantitiesChangeNothing() {
        val box = enter(2)
        scan(box, "XYZ-1")
        dialogWith("Item XYZ-1 is not on this document").findViewById<View>(R.id.buttonOk).performClick()
        typeQuantity(box, "51")
        dialogWith("Only 50 left to pick on line 2")
        settle()
        assertEquals(0, rows(box).childCount)
        assertEquals(listOf("Only 50 left to pick on line 2"),
            server.query("SELECT ErrorMessage FROM box_items WHERE DocNum = '1001' AND LineNum = 2 AND NOT Accepted").map { it["ErrorMessage"] })
        // The screen stays open after both refusals.
        assertFalse(box.isFinishing)
    }
}

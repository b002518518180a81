/*
 * Tests of the scenarios menu shown after login. open() launches the screen, waits for its rows
 * and checks that the refresh receiver is not exported. tap() finds a scenario's row position from
 * the server's scenarios table ordered by sequence, so the list is assumed to follow that order;
 * it scrolls there, waits for the row to bind and clicks it. startedScreens drains every started
 * intent, dropping those without a component, so each call returns only screens started since the
 * previous call. Results are the opened activity class, the scenario held in that activity's
 * objScenarios, the warehouse preference, and the toasts or dialogs shown on refusal.
 */
package com.example.isapscanner

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.activities.BusinessPartnerstListActivity
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.ScenariosActivity
import com.example.isapscanner.activities.SurveysActivity
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 9: the scenarios screen (main menu) after login. */
class ScenariosTest : ListScreenTestBase() {

    private fun list(screen: ScenariosActivity) = screen.findViewById<RecyclerView>(R.id.recyclerViewItems)

    private fun open(): ScenariosActivity {
        val screen = launch(ScenariosActivity::class.java)
        // childCount counts bound child views, so this waits until at least one row is on screen.
        waitFor("the scenarios") { list(screen).childCount > 0 }
        assertTrue(refreshOnlyFromTheApp())
        return screen
    }

    /** Taps the row of [scenario] as a user does (scrolling it into view first). */
    private fun tap(screen: ScenariosActivity, scenario: String) {
        // indexOfFirst gives the row's adapter position, e.g. the third scenario by sequence is
        // position 2.
        val position = server.query("SELECT Scenario FROM scenarios ORDER BY sequence").indexOfFirst { it["Scenario"] == scenario }
        list(screen).scrollToPosition(position)
        // scrollToPosition only takes effect on a later layout pass, so the holder is awaited
        // instead of read at once.
        waitFor("row $scenario") { list(screen).findViewHolderForAdapterPosition(position) != null }
        list(screen).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.relativeItemView).performClick()
    }

    /** The screens started so far (the permission request of onCreate left out). */
    private fun startedScreens(screen: ScenariosActivity) =
        generateSequence { shadowOf(screen).nextStartedActivity }.filter { it.component != null }.map { it.component!!.className }.toList()

    private fun openedScreen(screen: ScenariosActivity): String {
        var opened = emptyList<String>()
        // The wait re-reads on each pass; single() then fails if more than one screen was started
        // by the tap.
        waitFor("a screen to open") { opened = startedScreens(screen); opened.isNotEmpty() }
        return opened.single()
    }

    @Test
    fun listsTheScenariosAndEntersOne() {
        val screen = open()
        // The seeded server has 9 scenarios, and each becomes one adapter item.
        assertEquals(9, list(screen).adapter!!.itemCount)
        val text = screenText(screen)
        // screenText joins texts with newlines, so title and description are adjacent text views
        // of the same row.
        assertTrue(text, text.contains("Pick sales orders\nChoose an open order and pick it"))
        assertEquals("Maria Manager", screen.findViewById<TextView>(R.id.txtWHS).text.toString())
        // The badge is found by its text and checked for an orange background and white letters.
        val badge = all(list(screen)).filterIsInstance<TextView>().first { it.text.toString() == "D" }
        assertEquals(Color.rgb(248, 146, 0), (badge.background as ColorDrawable).color)
        assertEquals(Color.WHITE, badge.currentTextColor)

        // pull to refresh shows the server's current rows
        server.query("UPDATE scenarios SET description = 'Pick today''s orders' WHERE Scenario = 'PICK'")
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefreshLayout)
        // Reflection reads SwipeRefreshLayout's private listener so onRefresh can be called
        // directly, as a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the refreshed list") { screenText(screen).contains("Pick today's orders") }

        tap(screen, "PICK")
        assertEquals(DocumentActivity::class.java.name, openedScreen(screen))
        // The chosen scenario is handed over through a static field on DocumentActivity, and its
        // warehouse WH1 is stored in preferences.
        assertEquals("PICK", DocumentActivity.objScenarios!!.scenario)
        assertEquals("WH1", prefs().getString(AppPreference.whs_code_warehouse, ""))
    }

    @Test
    fun pullWithoutALayoutListsTheRowsAndAnHttpErrorIsTold() {
        // With no layout rows for SCENARIOS, the screen reports the missing layout, yet a pull
        // still lists the scenarios.
        server.query("DELETE FROM ui_elements WHERE Form = 'SCENARIOS'")   // no layout comes
        val screen = launch(ScenariosActivity::class.java)
        waitFor("the layout's answer") { ShadowToast.getTextOfLatestToast() == "No screen layout for SCENARIOS" }
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefreshLayout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the rows") { list(screen).childCount > 0 }

        // Only the list call fails now; the toast carries the caller's name and the HTTP status,
        // and the progress overlay must be hidden again.
        gatewayFailing("_YPR_AS_GETLIST")
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "GETSCENARIOS => Failure => HTTP 502" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.relativeProgress).visibility)
    }

    @Test
    fun eachProcessOpensItsScreenWithTheScenario() {
        val screen = open()
        // linkedMapOf keeps insertion order, so the scenarios are tapped in the order written.
        val screens = linkedMapOf("STOCK" to ProductListActivity::class.java, "BINS" to LocationActivity::class.java,
            "PICK" to DocumentActivity::class.java, "PACK" to DocumentLinesActivity::class.java,
            "AUDIT" to SurveysActivity::class.java, "PARTN" to BusinessPartnerstListActivity::class.java)
        for ((scenario, cls) in screens) {
            tap(screen, scenario)
            // The scenario name is the assertion message, pointing at the failing row.
            assertEquals(scenario, cls.name, openedScreen(screen))
        }
        assertEquals("STOCK", ProductListActivity.objScenarios!!.scenario)
        assertEquals("BINS", LocationActivity.objScenarios!!.scenario)
        assertEquals("PACK", DocumentLinesActivity.objScenarios!!.scenario)
        assertEquals("1001", AppConstants.docNum)   // DI hands on the oldest open order
        assertEquals("AUDIT", SurveysActivity.objScenarios!!.scenario)
        assertEquals("PARTN", BusinessPartnerstListActivity.objScenarios!!.scenario)

        // After the unsupported scenario only a toast appears; startedScreens is empty because
        // earlier calls already drained the opened screens.
        tap(screen, "XDOCK")   // a process the app has no screen for
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "This scenario is not supported yet" }
        assertEquals(emptyList<String>(), startedScreens(screen))
    }

    @Test
    fun aRefusedScenarioShowsTheServersMessageAndStays() {
        val screen = open()
        // Closing every document leaves nothing to pack, so the server refuses PACK and its
        // message is shown in a dialog.
        server.query("UPDATE documents SET Status = 'C'")
        tap(screen, "PACK")
        dialogWith("There is no open order left to pack").findViewById<View>(R.id.buttonOk).performClick()

        server.query("UPDATE users SET Active = FALSE WHERE UserCode = 'manager'")   // locked meanwhile
        tap(screen, "STOCK")
        // Once the user is inactive, the entry check refuses STOCK with the server's text and the
        // menu stays open.
        dialogWith("Scenario STOCK is not available for user manager")
        settle()
        assertEquals(emptyList<String>(), startedScreens(screen))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aGatewayErrorIsReportedAndTheScenarioStays() {
        val screen = open()
        // Only the entry check fails; the toast names CANENTERSCENARIO.
        gatewayFailing("_YPR_AS_CANENTERSCENARIO")
        tap(screen, "STOCK")
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing CANENTERSCENARIO" }
        // This second gateway replaces the first in AppConstants.appPort, so the entry check for
        // WHBINS now passes and only the warehouse list fails.
        gatewayFailing("_YPR_AS_GETWHSLIST")
        tap(screen, "WHBINS")
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing WARE HOUSE LIST" }
        assertEquals(emptyList<String>(), startedScreens(screen))
    }

    @Test
    fun aScenarioWithoutWarehouseAsksForOneAndStoresIt() {
        val screen = open()
        // WHBINS comes without a warehouse, so a sheet of warehouses opens before any screen
        // starts.
        tap(screen, "WHBINS")
        val sheet = dialogWith("East depot")
        val names = texts(sheet.window!!.decorView)
        // The closed warehouse is left out of the sheet.
        assertTrue(names.toString(), names.contains("Main warehouse") && !names.contains("Old store (closed)"))
        assertEquals(emptyList<String>(), startedScreens(screen))

        val row = all(sheet.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "East depot" }
        var v: View = row
        // The click listener sits on the enclosing relativeWarehouse row, so the walk climbs
        // parents from the name's text view up to that row.
        while (v.id != R.id.relativeWarehouse) v = v.parent as View
        v.performClick()
        assertEquals(LocationActivity::class.java.name, openedScreen(screen))
        assertEquals("WHBINS", LocationActivity.objScenarios!!.scenario)
        // Choosing East depot stores WH2 as the warehouse, opens the location screen with WHBINS,
        // and closes the sheet.
        assertEquals("WH2", prefs().getString(AppPreference.whs_code_warehouse, ""))
        assertFalse(sheet.isShowing)
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
}

/*
 * Tests the business partner list for scenario PARTN: listing, search, footer views, entering a
 * partner, scanned or typed codes, the actions menu and the reply to a notification. Most tests
 * start with open, which sets the static objScenarios before launching the screen. rows reduces
 * each laid-out row to its first text, the card code, and infoBox flattens the bottom panel into
 * one string for substring checks. A partner is entered with two clickRow calls on the same code:
 * the first selects it, the second enters it. Results are read from started intents, AppConstants,
 * toasts, dialogs and tables of the test server.
 */
package com.example.isapscanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.BusinessPartnerstListActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 11: the business partner screen (scenario process "P") against the server replacement. */
class BusinessPartnersTest : ListScreenTestBase() {

    @Test
    fun listSearchInfoBoxAndEnterPartner() {
        val screen = open("PARTN")
        // Waits for all three partners and the info box text before checking anything else.
        waitFor("partner list") { rows(screen) == listOf("C20000", "C30000", "S10000") && "Ann Thompson Berlin" in infoBox(screen) }
        assertEquals("Business partners", screen.findViewById<TextView>(R.id.txtHeadingSales).text.toString())
        assertTrue(refreshOnlyFromTheApp())

        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("hamburg")
        // Searching for hamburg leaves only C30000 in the list and switches the info box to it.
        waitFor("search", 15) { rows(screen) == listOf("C30000") && "Max Teq Hamburg" in infoBox(screen) }

        clickRow(screen, "C30000") // selects the row
        clickRow(screen, "C30000") // enters it
        waitFor("next screen") { shadowOf(screen).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue; entering leads to the bin screen,
        // with the card code in AppConstants and the scenario handed on through
        // LocationActivity.objScenarios.
        assertEquals(LocationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("C30000", AppConstants.cardCode)
        assertEquals("PARTN", LocationActivity.objScenarios!!.scenario)
    }

    @Test
    fun refusedPartnerStaysWithTheMessage() {
        // C20000 is blocked on the server before the screen opens.
        server.query("UPDATE partners SET Status = 'Blocked' WHERE CardCode = 'C20000'")
        val screen = open("PARTN")
        waitFor("partner list") { rows(screen).size == 3 && "Norm Thompson" in infoBox(screen) }
        clickRow(screen, "C20000")
        clickRow(screen, "C20000")
        // The refusal is a dialog titled with the server's message, and no screen is started.
        waitFor("refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Norm Thompson is blocked", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textTitle).text.toString())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aGatewayErrorOnEnteringAPartnerIsReported() {
        val screen = open("PARTN")
        waitFor("partner list") { rows(screen).size == 3 }
        // Only the call that enters a partner fails; the list has already loaded.
        gatewayFailing("_YPR_AS_CANENTERPARTNER")
        clickRow(screen, "C30000")
        clickRow(screen, "C30000")
        // The failure is shown as a toast, and the partner is not entered.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing CANENTERITEM" }
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun footerViewsAndASearchWithoutMatch() {
        val screen = open("PARTN")
        waitFor("partner list") { rows(screen).size == 3 }
        // The Suppliers tab narrows the list to S10000.
        click(screen.findViewById(R.id.recyclerviewFooterTabs), "Suppliers")
        waitFor("suppliers") { rows(screen) == listOf("S10000") && "Acme Supplies" in infoBox(screen) }

        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("nobody")
        // Waits until exactly one logged request carries @Filter='nobody' (the quotes are doubled
        // inside the LIKE pattern) and the list is empty; the count comes back as the string "1".
        waitFor("empty list", 15) { server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE '%@Filter=''nobody''%'")[0]["n"] == "1" && rows(screen).isEmpty() }
    }

    @Test
    fun anErrorPageOfTheServerIsShownAndTheSearchLeavesNoStaleRows() {
        val screen = open("PARTN")
        waitFor("partner list") { rows(screen).size == 3 }
        // GETPARTNERS fails only after the first load, so the search is the call that fails.
        gatewayFailing("_YPR_AS_GETPARTNERS")
        screen.findViewById<View>(R.id.imageSearch).performClick()
        screen.findViewById<EditText>(R.id.edtSearch).setText("hamburg")
        waitFor("the error", 15) { ShadowToast.getTextOfLatestToast() == "GETPARTNERS ERROR => Problem executing GETPARTNERS" }
        settle()
        // After the error the list must be empty rather than still showing the three earlier rows.
        assertEquals(emptyList<String>(), rows(screen))
    }

    @Test
    fun typedCardCodeOpensItsInfoPageOrIsNotFound() {
        val screen = open("PARTN")
        waitFor("partner list") { rows(screen).size == 3 }
        // zz999 matches no partner, so a toast appears and no screen starts.
        typeScan(screen, "zz999")
        assertEquals("Scan Result not found", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        // Lower-case s10000 still finds S10000; a match opens WebviewActivity, and activityName
        // names the calling screen.
        typeScan(screen, "s10000")
        waitFor("info box") { "Acme Supplies" in infoBox(screen) }
        assertEquals("S10000", AppConstants.cardCode)
        assertEquals(WebviewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("BusinessPartnerstListActivity", WebviewActivity.activityName)
    }

    @Test
    fun actionsButtonRunsAPartnerAction() {
        val screen = open("PARTN")
        waitFor("partner list") { rows(screen).size == 3 }
        // The actions button opens a dialog that lists Log a call; choosing it asks for the call
        // notes.
        screen.findViewById<View>(R.id.relativeActions).performClick()
        click(dialogWith("Log a call").window!!.decorView, "Log a call")
        val ask = dialogWith("Call notes")
        ask.findViewById<EditText>(R.id.edtParameter).setText("wants 5 widgets")
        ask.findViewById<View>(R.id.buttonOk).performClick()
        dialogWith("Call logged: wants 5 widgets")
        // The typed notes are stored as the Param of the LOGCALL action.
        assertEquals("wants 5 widgets", server.query("SELECT Param FROM action_log WHERE Action = 'LOGCALL'").single()["Param"])
    }

    @Test
    fun cameraScanSelectsThePartner() {
        // The controller is kept because scan takes the controller, not the activity.
        BusinessPartnerstListActivity.objScenarios = scenario("PARTN")
        val screen = Robolectric.buildActivity(BusinessPartnerstListActivity::class.java).setup()
        waitFor("partner list") { rows(screen.get()).size == 3 }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // With the camera denied, the scanner button requests the permission instead of scanning.
        app.denyPermissions(Manifest.permission.CAMERA) // the camera is asked for first
        screen.get().findViewById<View>(R.id.imageScanner).performClick()
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen.get()).nextStartedActivity.action)
        // Exactly one permission, CAMERA, was requested.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen.get()).lastRequestedPermission.requestedPermissions.single())
        // The permission is granted before scanning so the camera path can go on.
        app.grantPermissions(Manifest.permission.CAMERA)
        scan(screen, "S10000")
        waitFor("info box") { "Acme Supplies" in infoBox(screen.get()) }
        assertEquals("S10000", AppConstants.cardCode)
        // 2 is the position of S10000 in the three-row list C20000, C30000, S10000.
        assertEquals(2, AppConstants.selectedIndex)
        // Exactly one CALCULATEVALUE_PARTNERS request with serial S10000 was sent.
        assertEquals(1, server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE '%CALCULATEVALUE_PARTNERS%@Serial=''S10000''%'")[0]["n"]!!.toInt())
    }

    @Test
    fun openedFromANotificationConfirmsOnlyYes() {
        BusinessPartnerstListActivity.objScenarios = scenario("PARTN")
        val app = RuntimeEnvironment.getApplication()
        // Each call builds a new screen from an intent that carries notification id 1001, the
        // answer and message ID 1.
        fun fromNotification(answer: String) = Robolectric.buildActivity(BusinessPartnerstListActivity::class.java,
            Intent(app, BusinessPartnerstListActivity::class.java).putExtra("notification_id", 1001)
                .putExtra("notification_action", answer).putExtra("messageID", "1")).setup()
        // Answering NO leaves message 1 at NEW.
        fromNotification("NO")
        settle()
        assertEquals("NEW", server.query("SELECT Status FROM messages WHERE Id = 1").single()["Status"])
        fromNotification("YES")
        // YES confirms the message and stores YES as its response.
        waitFor("the confirmation") { server.query("SELECT Status FROM messages WHERE Id = 1").single()["Status"] == "CONFIRMED" }
        assertEquals("YES", server.query("SELECT Response FROM messages WHERE Id = 1").single()["Response"])
    }

    /**
     * Joins all texts of the bottom panel with spaces and collapses runs of whitespace, so a check
     * such as "Ann Thompson Berlin" matches across separate views and line breaks.
     */
    private fun infoBox(screen: Activity) = texts(screen.findViewById(R.id.relativeBottomView)).joinToString(" ").replace(Regex("\\s+"), " ")

    private fun rows(screen: Activity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerProducts)
        // A row without text gives an empty string, which keeps positions aligned with the list.
        return (0 until list.childCount).map { texts(list.getChildAt(it)).firstOrNull().orEmpty() }
    }

    private fun clickRow(screen: Activity, code: String) {
        // click finds the row that shows code, and settle(300) lets the tap take effect before the
        // next one.
        click(screen.findViewById(R.id.recyclerProducts), code)
        settle(300)
    }

    /** The screen as ScenariosAdapter opens it for the scenario [name]. */
    private fun open(name: String): BusinessPartnerstListActivity {
        // The scenario is set on the static field before launch.
        BusinessPartnerstListActivity.objScenarios = scenario(name)
        return launch(BusinessPartnerstListActivity::class.java)
    }
}

/*
 * Tests the surveys list in `SurveysActivity`: selecting and entering a survey, the info box,
 * search and the footer tabs, the question for closed surveys, and the server's failures. It also
 * holds `SurveyScreens`, the base class both survey test files use. That class sets the static
 * `objScenarios` before launching, then enters a survey with a selecting tap and an entering tap.
 * `enter` depends on `AppConstants.selectedPreviousIndex` to know whether the first tap is needed.
 */
package com.example.isapscanner

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.SurveysActivity
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.utils.AppConstants
import com.symbol.emdk.EMDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 16: the surveys list (SurveysActivity). */
class SurveysTest : SurveyScreens() {

    @Test
    fun chosenSurveyIsShownThenEntered() {
        val list = openSurveys()
        assertEquals(listOf("Shelf audit aisle A", "Fire safety check"), names(list))
        // At first the info box describes the first survey.
        waitFor("the info box") { texts(list.findViewById(R.id.relativeBottomView)).contains("Shelf audit aisle A") }
        // A single tap on another row only selects it and updates the info box.
        tap(list, 1)
        waitFor("the info of survey 502") { texts(list.findViewById(R.id.relativeBottomView)).contains("Fire safety check") }
        val details = enter(list, 1)
        // Entering stores survey 502 both in `SurveysDetailsActivity.objSurveys` and in
        // `AppConstants.docNum`.
        assertEquals("502", SurveysDetailsActivity.objSurveys!!.docNum)
        assertEquals("502", AppConstants.docNum)
        waitForRows(details)
        assertEquals("Fire extinguisher present", texts(row(details, 0)).first())
    }

    @Test
    fun gatewayErrorPagesForTheInfoBoxesAreReported() {
        gatewayFailing("_YPR_AS_GETINFOSURVEY")
        val list = openSurveys()
        // The count of 1 shows the list reported its failure only once; entering a survey adds
        // exactly one more toast.
        waitFor("the list's failure") { ShadowToast.shownToastCount() == 1 && ShadowToast.getTextOfLatestToast() == "Problem executing GETINFOBOX_SURVEY" }
        enter(list, 0)
        waitFor("the survey's failure") { ShadowToast.shownToastCount() == 2 && ShadowToast.getTextOfLatestToast() == "Problem executing GETINFOBOX_SURVEY" }
    }

    @Test
    fun filterAndViewsChooseTheSurveys() {
        val list = openSurveys()
        list.findViewById<View>(R.id.imageSearch).performClick()
        val search = list.findViewById<EditText>(R.id.edtSearch)
        // Upper-case "AISLE" matches "aisle". The first tab leaves out the closed survey B, which
        // only "All" and "Closed" show.
        search.setText("AISLE")
        waitFor("the filtered list", 15) { names(list) == listOf("Shelf audit aisle A") }
        footerTab(list, "All").performClick()
        waitFor("every matching survey") { names(list) == listOf("Shelf audit aisle A", "Shelf audit aisle B") }
        footerTab(list, "Closed").performClick()
        waitFor("the closed ones") { names(list) == listOf("Shelf audit aisle B") }
        // A quote in the search yields an empty list rather than an error.
        search.setText("O'Neil")
        waitFor("an empty list", 15) { recycler(list).adapter!!.itemCount == 0 }
    }

    @Test
    fun typedSearchStillWorksAfterARefreshWithAFilter() {
        val list = openSurveys()
        // The fifth argument applies "AISLE" as a filter; a search typed later must replace it.
        AppConstants.refreshUI(list, "", "", "", "AISLE", "", "")
        waitFor("the filtered list") { names(list) == listOf("Shelf audit aisle A") }
        settle(2500)
        list.findViewById<EditText>(R.id.edtSearch).setText("Fire")
        waitFor("the typed search", 15) { names(list) == listOf("Fire safety check") }
    }

    @Test
    fun closedSurveyIsEnteredOnlyAfterYes() {
        val list = openSurveys()
        footerTab(list, "Closed").performClick()
        waitFor("the closed survey") { names(list) == listOf("Shelf audit aisle B") }
        // The first tap selects the row and the second asks to enter it.
        tap(list, 0)
        tap(list, 0)
        waitFor("the question") { dialogText() == "Survey 503 is closed. Show its answers?" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonCancel).performClick()
        // Cancel starts no screen.
        assertNull(shadowOf(list).peekNextStartedActivity())
        tap(list, 0)
        tap(list, 0)
        waitFor("the question again") { ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonOk).performClick()
        assertEquals(SurveysDetailsActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // OK enters survey 503 even though it is closed.
        assertEquals("503", SurveysDetailsActivity.objSurveys!!.docNum)
    }

    @Test
    fun surveyGoneFromTheServerIsRefused() {
        val list = openSurveys()
        // The survey disappears from the server after the list has loaded it.
        server.query("DELETE FROM survey_questions WHERE DocNum = '502'")
        server.query("DELETE FROM surveys WHERE DocNum = '502'")
        tap(list, 1)
        // The first tap gets a "not found" toast from the info box; the second tap gets the same
        // text as a dialog, and nothing opens.
        waitFor("the info box's answer") { ShadowToast.getTextOfLatestToast() == "Survey 502 not found" }
        tap(list, 1)
        waitFor("the refusal") { dialogText() == "Survey 502 not found" }
        assertNull(shadowOf(list).peekNextStartedActivity())
    }

    @Test
    fun aGatewayErrorOnEnteringASurveyIsReported() {
        val list = openSurveys()
        gatewayFailing("_YPR_AS_CANENTERSURVEY")
        tap(list, 1)
        tap(list, 1)
        // The toast text is the app's own, exactly as asserted.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Problem executing CANENTERServey" }
        assertNull(shadowOf(list).peekNextStartedActivity())
    }

    @Test
    fun aGatewayErrorPageIsToldAsTheLoadsFailure() {
        gatewayFailing("_YPR_AS_GETSURVEYS")
        // The activity reads its scenario from this static field when it is created, so the field
        // is set before launch.
        SurveysActivity.objScenarios = scenario("AUDIT")
        val list = launch(SurveysActivity::class.java)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Problem executing GETDOCNUM" }
        // The progress view is hidden again after the failure.
        assertEquals(View.GONE, list.findViewById<View>(R.id.relativeProgress).visibility)
    }

    @Test
    fun withoutTheirScenarioTheSurveyScreensClose() {   // e.g. after a process restart
        SurveysActivity.objScenarios = null
        SurveysDetailsActivity.objScenarios = null
        assertTrue(Robolectric.buildActivity(SurveysActivity::class.java).create().get().isFinishing)
        assertTrue(Robolectric.buildActivity(SurveysDetailsActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun withoutTheScannerServiceResumeStillTakesTheScanAndReloads() {
        // With the scanner service marked unavailable, the screen must still start and resume.
        EMDKManager.serviceAvailable = false
        SurveysActivity.objScenarios = scenario("AUDIT")
        val screen = Robolectric.buildActivity(SurveysActivity::class.java).setup()
        waitForRows(screen.get())
        // A pending scan result is taken on resume: it is reset to "" and the layout is requested
        // again, so the count reaches 2.
        AppConstants.scannResult = "502"
        screen.pause().resume()
        assertEquals("", AppConstants.scannResult)
        waitFor("the layout again") { requests("_YPR_AS_GETPATH_SURVEYS") == 2 }
    }

    /**
     * Matches log entries that begin with `exec` followed by the procedure name.
     */
    private fun requests(procedure: String) = server.query("SELECT * FROM request_log WHERE SqlText LIKE ?", "exec $procedure%").size

    private fun footerTab(list: Activity, name: String): View {
        val tabs = list.findViewById<RecyclerView>(R.id.recyclerviewFooterTabs)
        waitFor("the $name tab") { (0 until tabs.childCount).any { texts(tabs.getChildAt(it)) == listOf(name) } }
        val tab = (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { texts(it) == listOf(name) }
        // Returns the tab's clickable cell rather than the outer row.
        return tab.findViewById(R.id.relativeItemView)
    }
}

/** The surveys screens as the app reaches them: scenario AUDIT from the scenarios screen, a survey entered from its list. */
@Config(qualifiers = "w400dp-h1400dp")
abstract class SurveyScreens : ListScreenTestBase() {

    /**
     * Sets the static scenario before launch, because `SurveysActivity` reads it when created.
     */
    fun openSurveys(): SurveysActivity {
        SurveysActivity.objScenarios = scenario("AUDIT")
        val list = launch(SurveysActivity::class.java)
        waitForRows(list)
        return list
    }

    /** A tap selects the row; a tap on the selected row asks the server and opens the survey. */
    fun enter(list: Activity, position: Int): SurveysDetailsActivity {
        // One tap on an already selected row enters it. Otherwise a first tap selects the row; for
        // example, when index 0 is already selected, `enter(list, 0)` taps once.
        if (AppConstants.selectedPreviousIndex != position) tap(list, position)
        tap(list, position)
        waitFor("the survey to open") { shadowOf(list).peekNextStartedActivity() != null }
        return nextActivity(list) as SurveysDetailsActivity
    }

    /**
     * The survey list and the survey questions both use this recycler id.
     */
    fun recycler(screen: Activity): RecyclerView = screen.findViewById(R.id.recyclerLocations)

    /** The row at [position], scrolled into view. */
    fun row(screen: Activity, position: Int): View {
        recycler(screen).scrollToPosition(position)
        // Rows bind after scrolling, so this waits until the holder exists.
        waitFor("row $position") { recycler(screen).findViewHolderForAdapterPosition(position) != null }
        return recycler(screen).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The names of the rows laid out (the screen is tall enough for all of them). */
    fun names(list: Activity) = (0 until recycler(list).childCount).map { texts(recycler(list).getChildAt(it)).first() }

    fun tap(screen: Activity, position: Int) {
        row(screen, position).findViewById<View>(R.id.relativeItemView).performClick()
        // Lets the click's work run before the next step.
        settle(300)
    }

    /**
     * Null when no dialog is showing or the dialog has no title view.
     */
    fun dialogText(): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textTitle)?.text?.toString()
}

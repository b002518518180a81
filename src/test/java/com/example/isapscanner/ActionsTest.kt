/*
 * Robolectric tests of the actions bottom sheet on the scenarios, documents, bins and login
 * screens, run against a test server whose tables the tests read and change through server.query.
 * Each test launches a screen and opens an action, either by clicking relativeActions or by
 * calling run. It then waits for dialogs by their text with dialogWith and for server state with
 * waitFor. Results are checked on screen and in server tables such as action_log, request_log,
 * exec_log and webhook_calls. gatewayFailing is called with a procedure name before the step whose
 * error report is being checked.
 */
package com.example.isapscanner

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.ScenariosActivity
import com.example.isapscanner.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 21: the actions bottom sheet of the screens (AppConstants.showDynamicActionBottomSheet). */
class ActionsTest : ListScreenTestBase() {

    /**
     * Reads the texts under the dialog's decor view, so contains checks see every label in the
     * sheet.
     */
    private fun Dialog.text() = texts(window!!.decorView)

    /**
     * Confirms a question or dismisses a result dialog by clicking its buttonOk.
     */
    private fun ok(dialog: Dialog) = dialog.findViewById<View>(R.id.buttonOk).performClick()

    /**
     * The scenario is set before launch because DocumentActivity reads it from a static field. The
     * wait on docNum leaving "-1" is taken as the first order being selected.
     */
    private fun documents(): DocumentActivity {
        DocumentActivity.objScenarios = scenario("PICK")
        val docs = launch(DocumentActivity::class.java)
        waitForRows(docs)
        waitFor("the first order selected") { AppConstants.docNum != "-1" }
        return docs
    }

    /**
     * The sheet must list the other actions too. The typed note must come back both in the result
     * dialog and in action_log.Param.
     */
    @Test
    fun sendsANoteFromTheScenariosScreen() {
        val screen = launch(ScenariosActivity::class.java)
        screen.findViewById<View>(R.id.relativeActions).performClick()
        val sheet = dialogWith("Send note to office")
        assertTrue(sheet.text().containsAll(listOf("Notify team (N8N)", "Help page")))
        tap(sheet, "Send note to office")
        val ask = dialogWith("Note text")
        ask.findViewById<EditText>(R.id.edtParameter).setText("Dock 3 is blocked")
        ok(ask)
        dialogWith("Note sent to the office: Dock 3 is blocked")
        assertEquals("Dock 3 is blocked", server.query("SELECT Param FROM action_log WHERE Action = 'NOTE'")[0]["Param"])
        // the screen reloads its interface afterwards
        waitFor("the reload") {
            // The count reaches "2", one load at launch plus the reload after the action; query
            // values come back as text.
            server.query("SELECT COUNT(*) AS N FROM request_log WHERE SqlText LIKE '%GETPATH_SCENARIOS%'")[0]["N"] == "2"
        }
    }

    @Test
    fun aTypedParameterWithQuotesIsSentAsTyped() {
        // The single quotes must appear unchanged in the reply dialog.
        run(launch(ScenariosActivity::class.java), "Send note to office")
        val ask = dialogWith("Note text")
        ask.findViewById<EditText>(R.id.edtParameter).setText("Use gate 'B', not 'C'")
        ok(ask)
        dialogWith("Note sent to the office: Use gate 'B', not 'C'")
    }

    @Test
    fun aGatewayErrorPageForTheActionListIsReported() {
        gatewayFailing("_YPR_AS_GETACTIONS_")
        launch(ScenariosActivity::class.java).findViewById<View>(R.id.relativeActions).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Problem executing GETACTIONS_SCENARIOS" }
    }

    @Test
    fun anEmptyParameterIsAskedForAgain() {
        val screen = launch(ScenariosActivity::class.java)
        run(screen, "Send note to office")
        val ask = dialogWith("Note text")
        // Spaces only count as empty. A new dialog with a cleared field appears, and after settle
        // no action_log row exists.
        ask.findViewById<EditText>(R.id.edtParameter).setText("   ")
        ok(ask)
        val again = dialogWith("Note text")
        assertNotSame(ask, again)
        assertEquals("", again.findViewById<EditText>(R.id.edtParameter).text.toString())
        settle()
        assertEquals("0", server.query("SELECT COUNT(*) AS N FROM action_log")[0]["N"])
    }

    @Test
    fun aGroupShowsItsActionsAndAnAnswerIsChosenFirst() {
        // The group "More ..." hides its actions until tapped. Its list then shows Set priority
        // but not Close document. The chosen answer Low must reach the documents table.
        val docs = documents()
        val doc = AppConstants.docNum
        docs.findViewById<View>(R.id.relativeActions).performClick()
        val sheet = dialogWith("More ...")
        assertFalse(sheet.text().contains("Set priority"))
        tap(sheet, "More ...")
        waitFor("the group's actions") { sheet.text().contains("Set priority") }
        assertFalse(sheet.text().contains("Close document"))
        tap(sheet, "Set priority")
        val answers = dialogWith("Choose a priority")
        waitFor("the answers") { answers.text().containsAll(listOf("High", "Normal", "Low")) }
        tap(answers, "Low")
        dialogWith("Priority of order $doc is now Low")
        assertEquals("Low", server.query("SELECT Priority FROM documents WHERE DocNum = ?", doc)[0]["Priority"])
    }

    @Test
    fun executorJobsArePolledUntilTheyEndOrFail() {
        // CLOSEDOC needs three polls. A RECOUNT row with nine polls for this document makes the
        // first Post delivery be refused.
        server.query("UPDATE executor_jobs SET PollsNeeded = 3 WHERE Code = 'CLOSEDOC'")
        val docs = documents()
        val doc = AppConstants.docNum
        server.query("INSERT INTO exec_log(JobCode, DocNum, PollsNeeded) VALUES ('RECOUNT', ?, 9)", doc)
        run(docs, "Post delivery")   // the server refuses before any job starts
        ok(dialogWith("A job for document $doc is still running"))
        server.query("DELETE FROM exec_log")

        run(docs, "Post delivery")
        ok(dialogWith("Posting period is locked for document $doc", 30))

        run(docs, "Close document")
        ok(dialogWith("Close the document now?"))
        dialogWith("0 CHECKING SAP")
        ok(dialogWith("STEP0 OK:DN$doc", 30))
        // The refused run leaves no row and the inserted RECOUNT row was deleted, so only
        // POSTDELIVERY ending E after one poll and CLOSEDOC ending S after three polls remain.
        assertEquals(listOf("POSTDELIVERY E 1", "CLOSEDOC S 3"),
            server.query("SELECT CONCAT(JobCode, ' ', Status, ' ', Polls) AS J FROM exec_log ORDER BY LogNum").map { it["J"] })
    }

    @Test
    fun eachStepOfABinRecountGetsTheBin() {
        // One poll with NextFlag '1' makes RECOUNT run a second step, and each step's request must
        // carry the bin.
        server.query("UPDATE executor_jobs SET PollsNeeded = 1, NextFlag = '1' WHERE Code = 'RECOUNT'")
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitFor("a bin") { AppConstants.locCode != "" }
        run(bins, "Recount bin")
        ok(dialogWith("Start a recount of the bin?"))
        dialogWith("STEP1 OK:COUNT", 30)
        // Takes the text between @Code= and the next comma. For example, @Code='A-01-01', gives
        // 'A-01-01', quotes included.
        assertEquals(listOf("'${AppConstants.locCode}'", "'${AppConstants.locCode}'"), server.query("SELECT SqlText FROM request_log WHERE SqlText LIKE '%EXEC_EXECUTOR%'")
            .map { it["SqlText"]!!.substringAfter("@Code=").substringBefore(",") })
    }

    @Test
    fun aGatewayErrorPageWhilePollingEndsTheRun() {
        // With the status procedure failing, the run ends in an error dialog, and no shown dialog
        // may still hold the CHECKING SAP progress text.
        gatewayFailing("_YPR_AS_EXEC_TLOGSTATUSFULL")
        run(documents(), "Post delivery")
        ok(dialogWith("Problem executing action: EXEC_EXECUTOR", 30))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.text().any { t -> t.contains("CHECKING SAP") } })
    }

    @Test
    fun aWebhookIsPostedToTheRowsAddress() {
        val screen = launch(ScenariosActivity::class.java)
        run(screen, "Notify team (N8N)")
        ok(dialogWith("Send a notification to the team?"))
        dialogWith("Team notified by manager (call 1)")
        val call = server.query("SELECT Method, Username, Variable, DocNum FROM webhook_calls WHERE Hook = 'notify-team'")
        // DocNum is "-1" because the scenarios screen has no document chosen.
        assertEquals(listOf(mapOf("Method" to "POST", "Username" to "manager", "Variable" to "scenarios", "DocNum" to "-1")), call)
    }

    @Test
    fun aMessageOnlyShowsItsTextAndAWebActionOpensThePage() {
        // A message action shows only its text. A web action starts an ACTION_VIEW intent with the
        // row's address. Neither adds to action_log.
        val login = launch(LoginActivity::class.java)
        run(login, "About")
        ok(dialogWith("iSAPScanner demo back end. Log in as manager or picker."))
        run(login, "Open web site")
        waitFor("the browser") { shadowOf(login).peekNextStartedActivity() != null }
        val page = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://example.com/isapscanner", page.dataString)
        assertEquals("0", server.query("SELECT COUNT(*) AS N FROM action_log")[0]["N"])
    }
}

/*
 * Tests answering a survey in `SurveysDetailsActivity`, reached through the `SurveyScreens`
 * helpers `openSurveys` and `enter`. Rows are addressed by adapter position, which is the question
 * number minus one: row 5 is question 6, and row 8 is question 9, the picture question. Each test
 * drives a row through `pickDate`, `choosePicture`, a text field or `runAction`. It then reads the
 * server's `survey_answers`, `attachments`, `files` and `request_log` tables, or reopens the
 * screen to see the answer shown again.
 */
package com.example.isapscanner

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.isapscanner.activities.NonBlankAnswerWatcher
import com.example.isapscanner.activities.NonBlankAnswerWatcherThree
import com.example.isapscanner.activities.NonBlankAnswerWatcherTwo
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 17: answering a survey (SurveysDetailsActivity); survey 501 has a question of each type. */
class SurveyAnswersTest : SurveyScreens() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Fixed content written as the picture file; the gallery test compares it byte for byte after
     * the upload.
     */
    private val photo = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70)

    @Test
    fun answersAreSavedAndShownAgain() {
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        assertTrue(refreshOnlyFromTheApp())
        // `DatePickerDialog` months are zero-based, so month 4 is May and the stored answer is
        // "2024-05-17".
        pickDate(survey, 5, 2024, 4, 17)
        waitFor("the date on the server") { answer(6) == "2024-05-17" }
        val camera = choosePicture(survey, 8, 0)
        // Acts as the camera: it writes the picture into the external Pictures folder under the
        // last path segment of the URI the app passed as `EXTRA_OUTPUT`.
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
            .writeBytes(photo)
        // The camera returns no data intent; the app must pick up the file it named itself.
        shadowOf(survey).receiveResult(camera, Activity.RESULT_OK, null)
        waitFor("the upload") { server.query("SELECT * FROM attachments WHERE DocNum = '501' AND LineNum = '9' AND Type = 'PICTURE'").size == 1 }
        // The stored name joins AUDIT, survey 501, question 9 and "001", as this exact string
        // shows.
        assertEquals("P-AUDIT-501-9-001.jpg", server.query("SELECT File FROM attachments WHERE DocNum = '501'").single()["File"])
        val again = launch(SurveysDetailsActivity::class.java)
        waitForRows(again)
        assertEquals("2024-05-17", row(again, 5).findViewById<TextView>(R.id.txtValue).text.toString())
        waitFor("the photo") { row(again, 8).findViewById<RecyclerView>(R.id.rvGallery)?.adapter?.itemCount == 1 }
        // The photo row shows the number of pictures, here "1".
        assertEquals("1", row(again, 8).findViewById<TextView>(R.id.txtPhotoName).text.toString())
    }

    @Test
    fun typedAnswerIsSavedOnceTypingStops() {
        // The app gives the text editor to questions that carry no type code
        server.query("INSERT INTO survey_questions(DocNum, Number, Sequence, Question, AnswerType) VALUES ('502', 4, 4, 'Remarks', '')")
        val survey = enter(openSurveys(), 1)
        waitForRows(survey)
        val cell = row(survey, 3).findViewById<ViewGroup>(R.id.relativeItemView)
        // The editor is the only `EditText` placed directly inside the row's cell.
        val editor = (0 until cell.childCount).map { cell.getChildAt(it) }.filterIsInstance<EditText>().single()
        editor.setText("Bob")
        settle(500)
        // A second edit within 500 ms. The apostrophe also checks that quoting in the saved answer
        // holds.
        editor.setText("Bob's shelf")
        waitFor("the saved text") { answer(4, "502") == "Bob's shelf" }
        settle(2000)
        // After two more seconds there is exactly one save request in total, so the earlier "Bob"
        // was never sent on its own.
        assertEquals(1, server.query("SELECT * FROM request_log WHERE SqlText LIKE 'exec _YPR_AS_SURVEYANSWER @%'").size)
    }

    @Test
    fun aFieldClearedSoonAfterTypingKeepsTheTypedAnswer() {
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        // The server's own row for question 5 is turned into JSON, so each watcher below gets a
        // fresh, separate bean built from it.
        val row = Gson().toJson(server.exec("exec _YPR_AS_GETSURVEYANSWERS @DocNum='501'").rows.first { it["Number"] == "5" })
        // Constructor references for the three watcher classes, which share one parameter list.
        val watchers = listOf<(Runnable?, Handler, beanSurveysDetailsTable, SurveysDetailsActivity) -> TextWatcher>(
            ::NonBlankAnswerWatcher, ::NonBlankAnswerWatcherTwo, ::NonBlankAnswerWatcherThree)
        val questions = watchers.map { watcher ->
            val question = Gson().fromJson(row, beanSurveysDetailsTable::class.java)
            val field = EditText(survey).apply { addTextChangedListener(watcher(null, Handler(Looper.getMainLooper()), question, survey)) }
            field.text.append("Clean")   // typed, then deleted, as a keyboard edits the text
            field.text.clear()
            question
        }
        settle(2500)
        // After the cleared text, each question still holds "Clean": none of the watchers stored
        // the empty value.
        assertEquals(listOf("Clean", "Clean", "Clean"), questions.map { it.answer })
        waitFor("the answer on the server") { answer(5) == "Clean" }
    }

    @Test
    fun answerToASurveyClosedMeanwhileIsRefused() {
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        // The survey is closed on the server only after the screen has loaded, so the answer sent
        // next must be refused.
        server.query("UPDATE surveys SET Status = 'Closed' WHERE DocNum = '501'")
        pickDate(survey, 5, 2024, 4, 17)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Survey 501 is closed, or the answer does not fit question 6" }
        assertNull(answer(6))
    }

    @Test
    fun typedSearchStillWorksAfterARefreshWithAFilter() {
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        // The fifth argument, "inspection", filters the questions down to 2; the typed search
        // afterwards must still narrow them to 1.
        AppConstants.refreshUI(survey, "", "", "", "inspection", "", "")
        waitFor("the filtered questions") { recycler(survey).adapter!!.itemCount == 2 }
        settle(2500)
        survey.findViewById<EditText>(R.id.edtSearch).setText("Remarks")
        waitFor("the typed search", 15) { recycler(survey).adapter!!.itemCount == 1 }
    }

    @Test
    fun aGatewayErrorPageIsToldAsTheLoadsFailure() {
        val list = openSurveys()
        // Only the answers load fails, and the app reports it with the "GETDOCNUM" message
        // asserted below.
        gatewayFailing("_YPR_AS_GETSURVEYANSWERS")
        enter(list, 0)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Problem executing GETDOCNUM" }
    }

    @Test
    fun galleryPictureIsUploadedAndOpensFullScreen() {
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        // A cancelled camera result must upload nothing, so the `files` table stays without UPLOAD
        // rows.
        shadowOf(survey).receiveResult(choosePicture(survey, 8, 0), Activity.RESULT_CANCELED, null)
        settle()
        assertEquals(0, server.query("SELECT * FROM files WHERE Source = 'UPLOAD'").size)
        val picked = File(app.cacheDir, "IMG_20240517.jpg").apply { writeBytes(photo) }
        // The gallery hands back a content URI through the data intent rather than a file path.
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", picked)
        shadowOf(survey).receiveResult(choosePicture(survey, 8, 1), Activity.RESULT_OK, Intent().setData(uri))
        waitFor("the upload") { server.query("SELECT * FROM attachments WHERE DocNum = '501'").size == 1 }
        // After upload, the picture is also kept under Pictures/iSAPScanner with its server name
        // and the same bytes.
        assertArrayEquals(photo, File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "iSAPScanner/P-AUDIT-501-9-001.jpg").readBytes())
        val again = launch(SurveysDetailsActivity::class.java)
        waitForRows(again)
        waitFor("the photo") { row(again, 8).findViewById<RecyclerView>(R.id.rvGallery)?.getChildAt(0) != null }
        row(again, 8).findViewById<RecyclerView>(R.id.rvGallery).getChildAt(0).performClick()
        // Tapping the thumbnail opens a dialog whose pager holds one page per picture, here 1.
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(1, pager.adapter!!.itemCount)
    }

    @Test
    fun noPictureIsTakenPastFive() {
        // Question 9's stored answer is the picture count. "5" is the limit, so the next tap must
        // refuse.
        server.query("INSERT INTO survey_answers(DocNum, Number, Answer) VALUES ('501', 9, '5')")
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        waitFor("the photo button") { row(survey, 8).findViewById<View>(R.id.relativeActionPhoto) != null }
        row(survey, 8).findViewById<View>(R.id.relativeActionPhoto).performClick()
        assertEquals("You can upload maximum 5 pictures.", ShadowToast.getTextOfLatestToast())
        // The refusal happens before the Camera/Gallery chooser would appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aGatewayErrorPageForAPhotoUploadIsShown() {
        // Only the upload procedure fails here; the toast shows the error page's text, "Bad
        // Gateway".
        gatewayFailing("_YPR_AS_UPLOAD")
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", File(app.cacheDir, "IMG_1.jpg").apply { writeBytes(photo) })
        shadowOf(survey).receiveResult(choosePicture(survey, 8, 1), Activity.RESULT_OK, Intent().setData(uri))
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Bad Gateway" }
    }

    @Test
    fun clearThenCloseEndTheSurvey() {
        val photos = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "iSAPScanner").apply { mkdirs() }
        // A picture for survey 501 next to one for survey 502: clearing 501 must delete only its
        // own file.
        val mine = File(photos, "P-AUDIT-501-9-001.jpg").apply { writeBytes(photo) }
        val other = File(photos, "P-AUDIT-502-3-001.jpg").apply { writeBytes(photo) }
        val survey = enter(openSurveys(), 0)
        waitForRows(survey)
        // The expected reply ends in a space, and the match is exact.
        runAction(survey, "Clear answers", "Survey Cleared ")
        assertTrue(survey.isFinishing)
        assertEquals(0, server.query("SELECT * FROM survey_answers WHERE DocNum = '501'").size)
        assertFalse(mine.exists())
        assertTrue(other.exists())
        val again = launch(SurveysDetailsActivity::class.java)
        waitForRows(again)
        // Closing is tested on a fresh screen, because clearing finished the first one.
        runAction(again, "Close survey", "Survey Closed")
        assertTrue(again.isFinishing)
        assertEquals("Closed", server.query("SELECT Status FROM surveys WHERE DocNum = '501'").single()["Status"])
    }

    /** Opens the actions sheet, runs [title], says YES to its question and OK to the server's answer. */
    private fun runAction(survey: Activity, title: String, answer: String) {
        // The first dialog after this click is the actions sheet.
        survey.findViewById<View>(R.id.relativeActions).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val actions = sheet.findViewById<RecyclerView>(R.id.recyclerViewAction)
        // Rows bind asynchronously, so this waits for a row whose only text is [title].
        waitFor("the actions") { (0 until actions.childCount).any { texts(actions.getChildAt(it)) == listOf(title) } }
        (0 until actions.childCount).map { actions.getChildAt(it) }.first { texts(it) == listOf(title) }
            .findViewById<View>(R.id.relativeAction).performClick()
        // Gives the YES/NO question time to appear before its OK is pressed.
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonOk).performClick()
        // The second dialog carries the server's reply; its OK closes it.
        waitFor("the answer") { dialogText() == answer }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonOk).performClick()
    }

    private fun pickDate(survey: Activity, position: Int, year: Int, month: Int, day: Int) {
        waitFor("the date button") { row(survey, position).findViewById<View>(R.id.buttonDateTime) != null }
        row(survey, position).findViewById<View>(R.id.buttonDateTime).performClick()
        // The cast fails the test if the row opened any other dialog.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Taps the photo row and picks Camera (0) or Gallery (1); returns the intent the app started. */
    private fun choosePicture(survey: Activity, position: Int, source: Int): Intent {
        waitFor("the photo button") { row(survey, position).findViewById<View>(R.id.relativeActionPhoto) != null }
        row(survey, position).findViewById<View>(R.id.relativeActionPhoto).performClick()
        // Item 0 of the chooser is Camera and item 1 is Gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source)
        // Taking the intent also removes it from the shadow's queue of started activities.
        return shadowOf(survey).nextStartedActivityForResult.intent
    }

    /**
     * Null when the question has no stored answer; both values are bound as parameters, and the
     * survey defaults to 501.
     */
    private fun answer(number: Int, survey: String = "501") =
        server.query("SELECT Answer FROM survey_answers WHERE DocNum = ? AND Number = ?", survey, number).singleOrNull()?.get("Answer")
}

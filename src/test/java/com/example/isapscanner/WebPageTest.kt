/*
 * Robolectric tests of WebviewActivity, which shows an HTML information page in its webviewContent
 * WebView or an error text in tvErrorMessage. Each test picks a server scenario and sets the
 * statics of WebviewActivity and AppConstants (activityName, uploadPDF, docNum, lineNum) before
 * the activity is launched. The bin test instead reaches the page from LocationActivity by
 * scanning a bin. loaded() waits for the HTML and returns it from the WebView's shadow, and the
 * assertions match fragments of that markup and the header title. The survey test also places
 * photo files in app storage and checks the PDF upload in the server's files and attachments
 * tables.
 */
package com.example.isapscanner

import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.utils.AppConstants
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 18: the web information page of the list screens (WebviewActivity). */
class WebPageTest : ListScreenTestBase() {

    private fun page(activity: WebviewActivity) = activity.findViewById<WebView>(R.id.webviewContent)

    private fun loaded(activity: WebviewActivity): String {
        // lastLoadDataWithBaseURL stays null until the WebView has been given HTML, and reading
        // .data from it before then would throw, so the page is read only after this condition
        // holds.
        waitFor("the page") { shadowOf(page(activity)).lastLoadDataWithBaseURL != null }
        return shadowOf(page(activity)).lastLoadDataWithBaseURL.data
    }

    @Test
    fun binPageOpensFromTheBinScreen() {
        // The BINS scenario is also stored in LocationActivity's static objScenarios before that
        // activity is launched.
        LocationActivity.objScenarios = scenario("BINS")
        val bins = launch(LocationActivity::class.java)
        waitForRows(bins)
        val scan = bins.findViewById<EditText>(R.id.edtScan)
        // The code is entered in lower case while the heading expected below reads A-01-02, so a
        // lower-case entry must still reach that bin's page.
        scan.setText("a-01-02")
        scan.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Done on the scan field is expected to start WebviewActivity as the next activity.
        val web = nextActivity(bins) as WebviewActivity
        val html = loaded(web)
        assertTrue(html, html.contains("<h3>A-01-02 - Aisle A, rack 1, level 2</h3>"))
        assertTrue(html, html.contains("<tr><td>A2000</td><td>Gadget, red</td><td>10</td></tr>"))
        // The header title carries only the bin's description, without the code that the h3
        // heading puts in front of it.
        assertEquals("Aisle A, rack 1, level 2", web.findViewById<TextView>(R.id.textHeaderTitle).text.toString())
        assertEquals(View.VISIBLE, page(web).visibility)
    }

    @Test
    fun linePageShowsTheCurrentLine() {
        scenario("PICK")
        // docNum 1001 and lineNum 1 select the order line that the heading below names as 1001/1.
        AppConstants.docNum = "1001"
        AppConstants.lineNum = "1"
        // With uploadPDF false, only the page is shown; the survey test sets it to true.
        WebviewActivity.uploadPDF = false
        WebviewActivity.activityName = "DocumentLinesActivity"
        val web = launch(WebviewActivity::class.java)
        val html = loaded(web)
        assertTrue(html, html.contains("Order line 1001/1: Gadget, red</h3>"))
        assertTrue(html, html.contains("Picked 0 of 2 pcs from bin A-01-02."))
        assertEquals("Gadget, red", web.findViewById<TextView>(R.id.textHeaderTitle).text.toString())
    }

    @Test
    fun surveyPageShowsItsPhotosAndIsUploadedAsPdf() {
        scenario("AUDIT")
        AppConstants.docNum = "501"
        val app = RuntimeEnvironment.getApplication()
        val photos = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "iSAPScanner").apply { mkdirs() }
        // Each photo gets different bytes, so the base64 found in the page shows which file was
        // embedded.
        val mine = byteArrayOf(1, 2, 3, 4, 5)
        File(photos, "P-AUDIT-501-9-001.jpg").writeBytes(mine)
        // Photos of surveys 502 and 5010 share the folder. Because 5010 starts with 501, matching
        // only the prefix P-AUDIT-501 would embed it too, and the count of one img tag below rules
        // that out.
        File(photos, "P-AUDIT-502-9-001.jpg").writeBytes(byteArrayOf(9, 9, 9))
        File(photos, "P-AUDIT-5010-9-001.jpg").writeBytes(byteArrayOf(8, 8, 8))   // survey 5010's
        WebviewActivity.uploadPDF = true
        WebviewActivity.activityName = "SurveysDetailsActivity"
        val web = launch(WebviewActivity::class.java)
        val html = loaded(web)
        // NO_WRAP gives the base64 without the line breaks that DEFAULT would add, so it can match
        // inside the tag.
        val img = "<img src=\"data:image/jpeg;base64,${Base64.encodeToString(mine, Base64.NO_WRAP)}\""
        assertTrue(html, html.contains("<TD class=\"left\">Photos</TD><TD class=\"left\">\n            $img"))
        assertEquals(1, Regex("<img ").findAll(html).count())
        assertEquals("Shelf audit aisle A", web.findViewById<TextView>(R.id.textHeaderTitle).text.toString())
        // Once the page is drawn, its PDF is written (PdfDocument is native, absent under Robolectric) and uploaded
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SUR-AUDIT-501.pdf")
        file.parentFile!!.mkdirs()
        file.writeBytes("%PDF-1.4\n%%EOF\n".toByteArray())
        web.uploadPDFTOServer(file)
        // The success toast marks that the upload has finished before the server tables are
        // queried.
        waitFor("the upload") { ShadowToast.getTextOfLatestToast() == "Survey uploaded successfully" }
        // The server must hold the file as application/pdf, plus an attachment row that ties it to
        // survey 501.
        val pdf = server.query("SELECT ContentType, Size FROM files WHERE Name = 'SUR-AUDIT-501.pdf'")
        assertEquals("application/pdf", pdf.single()["ContentType"])
        assertEquals("501", server.query("SELECT DocNum FROM attachments WHERE File = 'SUR-AUDIT-501.pdf'").single()["DocNum"])
    }

    @Test
    fun aGatewayErrorPageIsShownAsTheFailure() {
        scenario("PICK")
        // Makes this gateway command fail, so the line page gets an error answer instead of HTML.
        gatewayFailing("iSAPSCANNER_GETINFO_ITEM")
        WebviewActivity.uploadPDF = false
        WebviewActivity.activityName = "DocumentLinesActivity"
        val web = launch(WebviewActivity::class.java)
        val error = web.findViewById<TextView>(R.id.tvErrorMessage)
        // tvErrorMessage turning visible marks that the failure answer has been handled.
        waitFor("the answer") { error.visibility == View.VISIBLE }
        assertEquals("Problem executing action: CALCULATEVALUE_ITEM", error.text.toString())
    }

    @Test
    fun partnerScreenSendsNoCommandAndShowsTheEmptyAnswer() {
        scenario("PARTN")
        WebviewActivity.uploadPDF = false
        // For this screen no command is sent; the page must show the empty-sql message, keep the
        // WebView GONE and load no HTML.
        WebviewActivity.activityName = "BusinessPartnerstListActivity"
        val web = launch(WebviewActivity::class.java)
        val error = web.findViewById<TextView>(R.id.tvErrorMessage)
        waitFor("the answer") { error.visibility == View.VISIBLE }
        assertEquals("No command was given (empty sql)", error.text.toString())
        assertEquals(View.GONE, page(web).visibility)
        // No loadDataWithBaseURL call may have been recorded at all.
        assertFalse(shadowOf(page(web)).lastLoadDataWithBaseURL != null)
    }
}

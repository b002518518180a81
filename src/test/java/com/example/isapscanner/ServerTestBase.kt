package com.example.isapscanner

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/**
 * Starts the server replacement for each test and points the app's settings at it, as the
 * Settings screen stores them. Retrofit calls back on the main looper as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class ServerTestBase {
    lateinit var server: BackendServer
    private val gateways = mutableListOf<HttpServer>()

    @Before
    fun startServer() {
        // Retrofit picks its Android platform, which posts callbacks to the main looper, from this
        // property.
        System.setProperty("java.vm.name", "Dalvik")
        server = BackendServer.start()
        // Each test gets a fresh server, with the settings pointed at its port.
        saveSettings(server.host, server.port.toString(), server.databaseName)
    }

    @After
    fun stopServer() {
        // Gateways forward to the server, so they are stopped first. stop(0) does not wait for
        // open exchanges.
        gateways.forEach { it.stop(0) }
        server.stop()
    }

    /**
     * Points the app at a gateway in front of the server replacement, as a proxy stands before a real one:
     * calls whose sql names [procedure] get HTTP [code] with an HTML page (not the server's JSON), the rest
     * are passed on.
     */
    fun gatewayFailing(procedure: String, code: Int = 502) {
        // Port 0 lets the system pick a free port, which is read back below.
        val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        gateway.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery
            val bytes: ByteArray
            // The procedure name travels URL-encoded in the query, so it is decoded before the
            // case-insensitive match.
            if (URLDecoder.decode(query ?: "", "UTF-8").contains(procedure, ignoreCase = true)) {
                // The failure body is an HTML page, so the app gets a body it cannot read as the
                // server's JSON.
                bytes = "<html><body><h1>$code Bad Gateway</h1></body></html>".toByteArray()
                ex.responseHeaders.add("Content-Type", "text/html")
                ex.sendResponseHeaders(code, bytes.size.toLong())
            } else {
                val c = URL(server.baseUrl + ex.requestURI.rawPath + (query?.let { "?$it" } ?: ""))
                    .openConnection() as HttpURLConnection
                c.requestMethod = ex.requestMethod
                ex.requestHeaders.getFirst("Content-Type")?.let { c.setRequestProperty("Content-Type", it) }
                if (ex.requestMethod == "POST") { c.doOutput = true; c.outputStream.use { it.write(ex.requestBody.readAllBytes()) } }
                // For 4xx and 5xx codes the body is on errorStream, which can be null. A null
                // stream gives an empty body.
                bytes = (if (c.responseCode >= 400) c.errorStream else c.inputStream)?.use { it.readAllBytes() } ?: ByteArray(0)
                c.contentType?.let { ex.responseHeaders.add("Content-Type", it) }
                // -1 tells HttpServer there is no body. 0 would mean a chunked body of unknown
                // length.
                ex.sendResponseHeaders(c.responseCode, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            }
            ex.responseBody.use { it.write(bytes) }
        }
        gateway.start()
        gateways += gateway
        // Only the running app's port changes. The saved preferences still hold the server's port.
        AppConstants.appPort = gateway.address.port.toString()
    }

    fun saveSettings(host: String, port: String, database: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // commit() writes synchronously, so the values are readable as soon as this returns.
        prefs.edit()
            .putString(AppPreference.appServer, host)
            .putString(AppPreference.appPort, port)
            .putString(AppPreference.appDatabase, database)
            .putString(AppPreference.appTimeout, "10")
            .putString(AppPreference.messageInterval, "30")
            .putString(AppPreference.isDefaultServer, "false")
            .putString(AppPreference.isSSL, "false")
            .putString(AppPreference.isSettingsComplited, "Yes")
            .commit()
    }

    /** Runs the main looper (and its clock, with real time) until [done] holds, letting the server's answers arrive. */
    fun waitFor(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            // In PAUSED mode the main looper runs only when idled. Each step advances its clock 20
            // ms and runs what is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // The condition is checked before the deadline, so a result that lands on the last
            // step still counts.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // A real sleep lets the server's threads answer between looper steps.
            Thread.sleep(20)
        }
    }

    /** Lets pending answers arrive for a short while. */
    fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Without [intent], Robolectric starts the activity with an explicit intent for [cls]. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The activity that [from] started last, launched from its intent. */
    fun nextActivity(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each started screen is opened at
        // most once.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The class name of the activity [screen] started last, if any (left in place for nextActivity). */
    fun started(screen: Activity): String? = shadowOf(screen).peekNextStartedActivity()?.component?.className

    /**
     * This uses peek, so the intent stays in place for nextActivity.
     */
    fun waitStarted(from: Activity, cls: Class<*>) = waitFor(cls.simpleName) { started(from) == cls.name }

    /** A port nothing listens on: a server replacement's, once it has stopped. */
    fun closedPort(): Int = BackendServer.start().let { val port = it.port; it.stop(); port }

    /** What the splash does before it opens the login screen: the saved settings become the app's. */
    fun afterSplash() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        AppConstants.appServer = prefs.getString(AppPreference.appServer, "")!!
        AppConstants.appPort = prefs.getString(AppPreference.appPort, "")!!
        AppConstants.appDatabase = prefs.getString(AppPreference.appDatabase, "")!!
        AppConstants.appTimeout = prefs.getString(AppPreference.appTimeout, "")!!
        AppConstants.appMessageInterval = prefs.getString(AppPreference.messageInterval, "")!!
    }

    /** Whether the app's refresh broadcast reaches its screens' receivers from the app alone (registered not exported). */
    fun refreshOnlyFromTheApp(): Boolean = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        .filter { it.intentFilter.hasAction("com.interconcept.isapscanner.refresh") }
        .let { r -> r.isNotEmpty() && r.all { it.flags and Context.RECEIVER_NOT_EXPORTED != 0 } }

    /** All visible text of the activity's window. */
    fun screenText(activity: Activity): String = texts(activity.window.decorView).joinToString("\n")

    fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, even children marked visible.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped, so empty labels add no lines.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** [view] and every view under it. */
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** The dialog on screen that shows [text], once it appears. */
    fun dialogWith(text: String, seconds: Int = 10): Dialog {
        var found: Dialog? = null
        waitFor("a dialog with '$text'", seconds) {
            // ShadowDialog keeps dismissed dialogs too. isShowing keeps only those on screen, and
            // the newest match wins.
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).any { t -> t.contains(text) } }
            found != null
        }
        return found!!
    }
}

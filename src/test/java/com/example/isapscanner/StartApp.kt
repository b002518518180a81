/*
 * Walks through the app's start as a visible run rather than a set of checks. It launches the
 * splash, waits for the screen it opens, logs in with fixed credentials on Login, and settles on
 * the next screen. `show` prints each screen's text and draws its window into a numbered PNG under
 * target/screens. Native graphics mode makes Robolectric render real pixels, so the pictures are
 * not blank.
 */
package com.example.isapscanner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import com.example.isapscanner.activities.SplashActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start (README): the server replacement, the settings pointing at it, then the
 * launcher and the screens it leads to, each printed with its visible text and saved as a
 * picture under target/screens/. Run with `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : ServerTestBase() {
    /**
     * Counts the pictures so their file names keep the order in which the screens were shown.
     */
    private var shot = 0

    @Test
    fun start() {
        server.setVerbose(true)
        println("Server replacement at ${server.baseUrl}")
        val splash = launch(SplashActivity::class.java)
        // The splash is pictured twice: once just after launch, and again after it has opened the
        // next screen.
        show(splash)
        waitFor("the splash to open the next screen") { started(splash) != null }
        show(splash)
        val login = nextActivity(splash)
        // Gives Login's pending work time to finish before it is pictured.
        settle()
        show(login)
        login.findViewById<EditText>(R.id.edtLogin).setText("manager")
        login.findViewById<EditText>(R.id.edtPassword).setText("manager1")
        login.findViewById<View>(R.id.linearLogin).performClick()
        waitFor("the login to open the next screen") { started(login) != null }
        val scenarios = nextActivity(login)
        // The screen reached after login gets a longer wait before its picture.
        settle(1500)
        show(scenarios)
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("=== Screen: $name ===")
        println(screenText(activity))
        val view = activity.window.decorView
        // The decor view is measured and laid out at this fixed size before drawing, so every
        // picture has the same 720×1280 size.
        val width = 720
        val height = 1280
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        // The counter is increased before formatting, so the first file is
        // `01-SplashActivity.png`; two digits keep up to 99 files sorted.
        val file = File(dir, "%02d-%s.png".format(++shot, name))
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture: ${file.path})")
    }
}

/*
 * Shows the splash screen. It copies server settings into the shared AppConstants fields, taking
 * either the built-in defaults or the values saved in AppPreference. From those settings it builds
 * a download URL for the splash image and asks Glide to load it. The default background stays
 * visible if the load fails and is hidden if it succeeds. After a fixed 2.5 s delay, whether or
 * not the image has arrived, the screen is replaced by login or settings.
 */
package com.example.isapscanner.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.isapscanner.R
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference

class SplashActivity : AppCompatActivity() {
    private lateinit var textVersion: TextView
    private lateinit var imgSplashBackgroundDynamic: ImageView
    private lateinit var linSplashBackgroundDefault: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        textVersion = findViewById(R.id.textVersion)
        imgSplashBackgroundDynamic = findViewById(R.id.imgSplashBackgroundDynamic)
        linSplashBackgroundDefault = findViewById(R.id.linSplashBackgroundDefault)

        textVersion.text = "Version: 1.6.2-snapshot+39"

        var splashUrl : String
        // Both flags are stored as strings and only the exact value "true" counts. Any other
        // value, including an empty one, selects http and the saved custom server values.
        val isSsl = AppPreference.getStringPreference(this@SplashActivity, AppPreference.isSSL)
        val isDefaultServer = AppPreference.getStringPreference(this@SplashActivity, AppPreference.isDefaultServer)
        val strSsl : String = if(isSsl == "true"){ "https" } else { "http"  }

        if(isDefaultServer == "true"){
            AppConstants.appServer = AppConstants.appServerDefault
            AppConstants.appPort = AppConstants.appPortDefault
            AppConstants.appDatabase = AppConstants.appDatabaseDefault
            AppConstants.appTimeout = AppConstants.appTimeoutDefault
            AppConstants.appMessageInterval = AppConstants.appMessageIntervalDefault
            splashUrl = "$strSsl://${AppConstants.appServer}:${AppConstants.appPort}/json/Download?name=splash.jpg&app=iSAPScanner&dbname=${AppConstants.appDatabase}"

        }else {
            AppConstants.appServer = AppPreference.getStringPreference(this@SplashActivity, AppPreference.appServer)
            AppConstants.appPort = AppPreference.getStringPreference(this@SplashActivity, AppPreference.appPort)
            AppConstants.appDatabase = AppPreference.getStringPreference(this@SplashActivity, AppPreference.appDatabase)
            AppConstants.appTimeout = AppPreference.getStringPreference(this@SplashActivity, AppPreference.appTimeout)
            AppConstants.appMessageInterval = AppPreference.getStringPreference(this@SplashActivity, AppPreference.messageInterval)
            // An empty interval becomes "0", so this field is never empty. The other custom fields
            // keep whatever was stored, even if empty.
            if(AppConstants.appMessageInterval == ""){
                AppConstants.appMessageInterval = "0"
            }
            splashUrl = "$strSsl://${AppConstants.appServer}:${AppConstants.appPort}/json/Download?name=splash.jpg&app=iSAPScanner&dbname=${AppConstants.appDatabase}"
        }
        // Glide loads asynchronously into the ImageView. The listener only toggles the default
        // background layout behind it.
        Glide.with(this)
            .load(splashUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    linSplashBackgroundDefault.visibility = View.VISIBLE
                    // Returning false lets Glide continue its normal failure handling instead of
                    // treating the event as consumed.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    linSplashBackgroundDefault.visibility = View.GONE
                    // Returning false lets Glide still place the drawable into
                    // imgSplashBackgroundDynamic.
                    return false
                }

            })

            .into(imgSplashBackgroundDynamic)

        // This is called immediately, not from the Glide listener, so the delay runs in parallel
        // with the image load.
        goToNextScreen()

    }

    private fun goToNextScreen() {
        Handler(Looper.getMainLooper()).postDelayed({
            val prefValue = AppPreference.getStringPreference(this@SplashActivity, AppPreference.isSettingsComplited)
            // Only the exact string "Yes" leads to login. Any other value sends the user to
            // SettingsActivity with an isFrom extra naming this screen. Both branches call
            // finish(), so Back does not return to the splash.
            if(prefValue == "Yes"){
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finish()
            }else{
                val intent = Intent(this@SplashActivity, SettingsActivity::class.java)
                intent.putExtra("isFrom", "SplashActivity")
                startActivity(intent)
                finish()
            }
        }, 2500)
    }
}

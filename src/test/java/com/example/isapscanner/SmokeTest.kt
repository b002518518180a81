package com.example.isapscanner

import com.example.isapscanner.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun splashStarts() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
    }
}

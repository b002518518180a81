package com.example.isapscanner.activities

import androidx.compose.runtime.Composable

/**
 * Cached composable lambdas of ScanningActivity.kt that take no parameters.
 */
object ComposableSingletons {
  // Shows the default greeting
  internal var androidGreeting: @Composable () ->
      Unit = @Composable {
    // Created once and reused, so recomposition does not rebuild this lambda.
    Greeting("Android")
  }
}

package com.example.isapscanner.activities

import androidx.compose.runtime.Composable

/**
 * Cached composable lambdas of ScanningActivity.kt that take no parameters.
 */
@Suppress("LocalVariableName", "PropertyName", "PrivatePropertyName", "ObjectPropertyName")
object `ComposableSingletons$ScanningActivityKt` {
  // Shows the default greeting
  internal var `lambda-1`: @Composable () ->
      Unit = @Composable {
    Greeting("Android")
  }
}

@file:JvmName("ScanningActivityKt")

package com.example.isapscanner.activities

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.example.zebra2.ui.theme.Zebra2Theme

/**
 * Composable that shows "Hello" followed by the given name.
 */
@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

/**
 * Design-time preview of Greeting inside the theme, rendered with a background.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    Zebra2Theme {
        Greeting("Android")
    }
}

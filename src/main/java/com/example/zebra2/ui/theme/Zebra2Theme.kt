package com.example.zebra2.ui.theme

import androidx.compose.runtime.Composable

/**
 * Theme of the template preview: it only runs its content.
 */
@Composable
fun Zebra2Theme(content: @Composable () -> Unit) {
    // No MaterialTheme wraps the content, so it renders with default styling.
    content()
}

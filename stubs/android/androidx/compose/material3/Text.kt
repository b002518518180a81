// Stand-in for Jetpack Compose: its artifacts need the Compose compiler plugin and AndroidX resources that
// Debian's aapt cannot compile. Only the template preview (ScanningActivity.kt, ComposableSingletons.kt) uses it,
// and nothing calls it at run time; plain declarations, compiled without the Compose plugin.
package androidx.compose.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Displays text; without a composition there is nothing to emit into. */
@Composable
fun Text(text: String, modifier: Modifier = Modifier) {
}

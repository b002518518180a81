// Stand-in for Jetpack Compose: its artifacts need the Compose compiler plugin and AndroidX resources that
// Debian's aapt cannot compile. Only the template preview (ScanningActivity.kt, ComposableSingletons.kt) uses it,
// and nothing calls it at run time; plain declarations, compiled without the Compose plugin.
package androidx.compose.ui

/** An ordered set of decorations for a composable; the companion is the empty Modifier. */
interface Modifier {
    /**
     * With no then() member, modifiers cannot be combined here, unlike Compose.
     */
    companion object : Modifier
}

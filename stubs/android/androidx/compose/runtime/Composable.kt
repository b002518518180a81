// Stand-in for Jetpack Compose: its artifacts need the Compose compiler plugin and AndroidX resources that
// Debian's aapt cannot compile. Only the template preview (ScanningActivity.kt, ComposableSingletons.kt) uses it,
// and nothing calls it at run time; plain declarations, compiled without the Compose plugin.
package androidx.compose.runtime

/** Marks a composable function, function type or lambda. */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.PROPERTY_GETTER
)
annotation class Composable

// Stand-in for Jetpack Compose: its artifacts need the Compose compiler plugin and AndroidX resources that
// Debian's aapt cannot compile. Only the template preview (ScanningActivity.kt, ComposableSingletons.kt) uses it,
// and nothing calls it at run time; plain declarations, compiled without the Compose plugin.
package androidx.compose.ui.tooling.preview

/** Marks a composable to be rendered in the IDE's preview pane. */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@Repeatable
annotation class Preview(
    val showBackground: Boolean = false
)

// Stand-in for androidx.appcompat.app.AppCompatActivity: the real artifact needs AndroidX resources
// (appcompat, and activity/lifecycle/savedstate with `<id>` tags) that Debian's aapt cannot compile.
// Extends the androidx.activity.ComponentActivity stand-in (so android.app.Activity); themes are the framework's.
// Written in Java so that Context constants resolve through it from Kotlin (AppCompatActivity.INPUT_METHOD_SERVICE).
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

/**
 * This adds nothing to ComponentActivity: there is no support action bar, unlike AppCompat.
 */
public class AppCompatActivity extends ComponentActivity {
}

// Stand-in for androidx.activity.result.ActivityResultLauncher (androidx.activity 1.2+): the real artifact
// pulls in lifecycle/savedstate AARs whose resources Debian's aapt cannot compile (`<id>` tags).
// Obtained from ComponentActivity.registerForActivityResult; launch() starts the contract's intent.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}

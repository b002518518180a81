// Stand-in for androidx.activity.result.ActivityResultCallback (androidx.activity 1.2+): the real artifact
// pulls in lifecycle/savedstate AARs whose resources Debian's aapt cannot compile (`<id>` tags).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}

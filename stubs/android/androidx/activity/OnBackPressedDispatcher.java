// Stand-in for androidx.activity.OnBackPressedDispatcher (androidx.activity 1.2+): the real artifact pulls in
// lifecycle/savedstate AARs whose resources Debian's aapt cannot compile (`<id>` tags). No callbacks are
// registered by the app, so a back press always goes to the fallback (Activity.onBackPressed, non-virtually).
package androidx.activity;

public final class OnBackPressedDispatcher {
    private final Runnable mFallbackOnBackPressed;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        mFallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void onBackPressed() {
        mFallbackOnBackPressed.run();
    }
}

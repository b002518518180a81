// Stand-in for androidx.activity.result.contract.ActivityResultContract (androidx.activity 1.2+): the real
// artifact pulls in lifecycle/savedstate AARs whose resources Debian's aapt cannot compile (`<id>` tags).
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    /** Intent that the launcher starts for {@code input}. */
    public abstract Intent createIntent(Context context, I input);

    /** Turns the launched activity's result into the callback's value. */
    public abstract O parseResult(int resultCode, Intent intent);

    /** A result known without launching anything, or null to launch. */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        return null;
    }

    public static final class SynchronousResult<T> {
        private final T mValue;

        public SynchronousResult(T value) {
            mValue = value;
        }

        public T getValue() {
            return mValue;
        }
    }
}

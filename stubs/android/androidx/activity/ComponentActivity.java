// Stand-in for androidx.activity.ComponentActivity (androidx.activity 1.2+): the real artifact pulls in
// lifecycle/savedstate AARs whose resources Debian's aapt cannot compile (`<id>` tags). Extends the framework
// Activity and keeps the two members the app uses: the back-press dispatcher and the activity-result API
// (launchers really start the intent or request the permissions and hand the parsed result to the callback).
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity {
    /** Request codes of registered launchers: BASE_REQUEST_CODE + index, clear of the app's own codes. */
    private static final int BASE_REQUEST_CODE = 0x00010000;

    private final OnBackPressedDispatcher mOnBackPressedDispatcher =
            new OnBackPressedDispatcher(new Runnable() {
                @Override
                public void run() {
                    // Non-virtual: an override of onBackPressed that calls the dispatcher does not loop.
                    ComponentActivity.super.onBackPressed();
                }
            });

    private final List<Registration<?, ?>> mRegistrations = new ArrayList<>();

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return mOnBackPressedDispatcher;
    }

    /** May be called before onCreate (e.g. from property initialisers), as with the library. */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Request codes here count up from the base (first launcher 0x00010000, second 0x00010001)
        // and are kept for the activity's whole life. The library differs in three ways: it draws
        // a random code at or above that base, it unregisters launchers when the activity is
        // destroyed, and it throws IllegalStateException if registration comes after the activity
        // has started.
        Registration<I, O> registration =
                new Registration<>(BASE_REQUEST_CODE + mRegistrations.size(), contract, callback);
        mRegistrations.add(registration);
        return registration;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?, ?> registration = findRegistration(requestCode);
        if (registration != null) {
            registration.dispatch(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Registration<?, ?> registration = findRegistration(requestCode);
        if (registration != null) {
            Intent data = new Intent()
                    .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                    .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS,
                            grantResults);
            registration.dispatch(RESULT_OK, data);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Registration<?, ?> findRegistration(int requestCode) {
        int index = requestCode - BASE_REQUEST_CODE;
        if (index < 0 || index >= mRegistrations.size()) {
            return null;
        }
        return mRegistrations.get(index);
    }

    private final class Registration<I, O> extends ActivityResultLauncher<I> {
        final int mRequestCode;
        final ActivityResultContract<I, O> mContract;
        final ActivityResultCallback<O> mCallback;

        Registration(int requestCode, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            mRequestCode = requestCode;
            mContract = contract;
            mCallback = callback;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void launch(I input) {
            final ActivityResultContract.SynchronousResult<O> synchronous =
                    mContract.getSynchronousResult(ComponentActivity.this, input);
            if (synchronous != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onActivityResult(synchronous.getValue());
                    }
                });
                return;
            }
            Intent intent = mContract.createIntent(ComponentActivity.this, input);
            if (ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS
                    .equals(intent.getAction())) {
                String[] permissions = intent.getStringArrayExtra(
                        ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS);
                requestPermissions(permissions == null ? new String[0] : permissions, mRequestCode);
            } else {
                startActivityForResult(intent, mRequestCode);
            }
        }

        void dispatch(int resultCode, Intent data) {
            mCallback.onActivityResult(mContract.parseResult(resultCode, data));
        }
    }
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// getEMDKManager accepts the request (SUCCESS) and, as the EMDK service does once it is bound, hands a manager
// to listener.onOpened later on the main thread; on a device without the EMDK service (serviceAvailable false,
// set by a run) the request fails. getInstance(BARCODE) gives the BarcodeManager; release()
// releases every scanner obtained through it.
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public final class EMDKManager {
    /**
     * Only BARCODE here; the EMDK also defines other features, such as PROFILE.
     */
    public enum FEATURE_TYPE {
        BARCODE
    }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    public static boolean serviceAvailable = true;

    private BarcodeManager mBarcodeManager;
    private boolean mReleased;

    private EMDKManager() {
    }

    public static EMDKResults getEMDKManager(Context context, final EMDKListener listener) {
        if (context == null || listener == null) {
            return new EMDKResults(EMDKResults.STATUS_CODE.NULL_POINTER);
        }
        if (!serviceAvailable) {
            return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
        }
        final EMDKManager manager = new EMDKManager();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(manager);
            }
        });
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    /** The feature manager for {@code featureType}, or null once this manager is released. */
    public synchronized EMDKBase getInstance(FEATURE_TYPE featureType) {
        if (mReleased || featureType != FEATURE_TYPE.BARCODE) {
            return null;
        }
        if (mBarcodeManager == null) {
            mBarcodeManager = BarcodeManager.create();
        }
        return mBarcodeManager;
    }

    /** Releases all feature objects (the scanners are released too) and this manager. */
    public void release() {
        BarcodeManager barcodeManager;
        synchronized (this) {
            if (mReleased) {
                return;
            }
            mReleased = true;
            barcodeManager = mBarcodeManager;
            mBarcodeManager = null;
        }
        if (barcodeManager != null) {
            barcodeManager.releaseDevices();
        }
    }
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// Gives the device's scanner (one Scanner per identifier for this manager).
package com.symbol.emdk.barcode;

import android.content.Context;

import com.symbol.emdk.EMDKBase;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeManager extends EMDKBase {
    public enum DeviceIdentifier {
        DEFAULT
    }

    private final Context mContext;
    private final Map<DeviceIdentifier, Scanner> mScanners = new EnumMap<>(DeviceIdentifier.class);

    private BarcodeManager(Context context) {
        mContext = context;
    }

    /** Used by EMDKManager.getInstance(FEATURE_TYPE.BARCODE). */
    public static BarcodeManager create(Context context) {
        return new BarcodeManager(context);
    }

    public synchronized Scanner getDevice(DeviceIdentifier deviceIdentifier) {
        if (deviceIdentifier == null) {
            return null;
        }
        Scanner scanner = mScanners.get(deviceIdentifier);
        if (scanner == null || scanner.isReleased()) {
            scanner = new Scanner("2D Barcode Imager");
            mScanners.put(deviceIdentifier, scanner);
        }
        return scanner;
    }

    /** Used by EMDKManager.release(). */
    public void releaseDevices() {
        Scanner[] scanners;
        synchronized (this) {
            scanners = mScanners.values().toArray(new Scanner[0]);
            mScanners.clear();
        }
        for (Scanner scanner : scanners) {
            scanner.release();
        }
    }
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// Gives the device's scanner (one Scanner for this manager; the only identifier is DEFAULT).
package com.symbol.emdk.barcode;

import com.symbol.emdk.EMDKBase;

public class BarcodeManager extends EMDKBase {
    public enum DeviceIdentifier {
        DEFAULT
    }

    private Scanner mScanner;

    private BarcodeManager() {
    }

    /** Used by EMDKManager.getInstance(FEATURE_TYPE.BARCODE). */
    public static BarcodeManager create() {
        return new BarcodeManager();
    }

    public synchronized Scanner getDevice(DeviceIdentifier deviceIdentifier) {
        if (deviceIdentifier == null) {
            return null;
        }
        if (mScanner == null || mScanner.isReleased()) {
            mScanner = new Scanner("2D Barcode Imager");
        }
        return mScanner;
    }

    /** Used by EMDKManager.release(). */
    public void releaseDevices() {
        Scanner scanner;
        synchronized (this) {
            scanner = mScanner;
            mScanner = null;
        }
        if (scanner != null) {
            scanner.release();
        }
    }
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// A scanner state change, handed to Scanner.StatusListener.onStatus.
package com.symbol.emdk.barcode;

public class StatusData {
    public enum ScannerStates {
        IDLE,
        WAITING,
        SCANNING,
        DISABLED,
        ERROR
    }

    private final ScannerStates mState;
    private final String mFriendlyName;

    public StatusData(ScannerStates state, String friendlyName) {
        mState = state;
        mFriendlyName = friendlyName;
    }

    public ScannerStates getState() {
        return mState;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
}

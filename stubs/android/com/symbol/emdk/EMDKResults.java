// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// Result of EMDKManager.getEMDKManager: only whether the request was accepted.
package com.symbol.emdk;

public class EMDKResults {
    public enum STATUS_CODE {
        SUCCESS,
        FAILURE,
        NULL_POINTER,
        EMDK_NOT_OPENED
    }

    public STATUS_CODE statusCode;

    public EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }
}

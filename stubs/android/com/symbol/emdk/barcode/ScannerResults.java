// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// Outcome of a scanner operation or read (ScanDataCollection.getResult, ScannerException.getResult).
package com.symbol.emdk.barcode;

/**
 * Fewer values than EMDK's ScannerResults.
 */
public enum ScannerResults {
    SUCCESS,
    FAILURE,
    CANCELED,
    SCANNER_NOT_ENABLED,
    SCANNER_DEINITIALIZED,
    ALREADY_SCANNING
}

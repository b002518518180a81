// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// Thrown by Scanner operations that the scanner's state does not allow.
package com.symbol.emdk.barcode;

/**
 * Lacks getResult, unlike EMDK's ScannerException.
 */
public class ScannerException extends Exception {
    public ScannerException(ScannerResults result) {
        super(result.toString());
    }
}

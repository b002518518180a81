// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// Common type of the feature managers returned by EMDKManager.getInstance.
package com.symbol.emdk;

public abstract class EMDKBase {
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// The result of a read, handed to Scanner.DataListener.onData: a result code and the decoded barcodes.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class ScanDataCollection {
    public enum LabelType {
        EAN8,
        EAN13,
        UPCA,
        UPCE0,
        CODE39,
        CODE93,
        CODE128,
        EAN128,
        I2OF5,
        CODABAR,
        PDF417,
        DATAMATRIX,
        QRCODE,
        AZTEC,
        UNDEFINED
    }

    public static class ScanData {
        private final String mData;
        private final LabelType mLabelType;

        public ScanData(String data, LabelType labelType) {
            mData = data;
            mLabelType = labelType;
        }

        public String getData() {
            return mData;
        }

        public LabelType getLabelType() {
            return mLabelType;
        }
    }

    private final ScannerResults mResult;
    private final ArrayList<ScanData> mScanData;

    public ScanDataCollection(ScannerResults result, List<ScanData> scanData) {
        mResult = result;
        mScanData = scanData == null ? new ArrayList<ScanData>() : new ArrayList<>(scanData);
    }

    public ScannerResults getResult() {
        return mResult;
    }

    public ArrayList<ScanData> getScanData() {
        return mScanData;
    }
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// The scanner's configuration; only the decoder switches the app sets. Scanner.getConfig hands out a copy
// that takes effect through setConfig.
package com.symbol.emdk.barcode;

public class ScannerConfig {
    public static class DecoderParams {
        public static class Ean8 {
            public boolean enabled = true;
        }

        public static class Ean13 {
            public boolean enabled = true;
        }

        public static class Code39 {
            public boolean enabled = true;
        }

        public static class Code128 {
            public boolean enabled = true;
        }

        public Ean8 ean8 = new Ean8();
        public Ean13 ean13 = new Ean13();
        public Code39 code39 = new Code39();
        public Code128 code128 = new Code128();
    }

    public DecoderParams decoderParams = new DecoderParams();

    ScannerConfig copy() {
        ScannerConfig copy = new ScannerConfig();
        copy.decoderParams.ean8.enabled = decoderParams.ean8.enabled;
        copy.decoderParams.ean13.enabled = decoderParams.ean13.enabled;
        copy.decoderParams.code39.enabled = decoderParams.code39.enabled;
        copy.decoderParams.code128.enabled = decoderParams.code128.enabled;
        return copy;
    }

    /** Whether a barcode of this type is decoded (types without a switch here are always decoded). */
    boolean decodes(ScanDataCollection.LabelType labelType) {
        if (labelType == null) {
            return true;
        }
        switch (labelType) {
            case EAN8:
                return decoderParams.ean8.enabled;
            case EAN13:
                return decoderParams.ean13.enabled;
            case CODE39:
                return decoderParams.code39.enabled;
            case CODE128:
                return decoderParams.code128.enabled;
            default:
                return true;
        }
    }
}

// Stand-in for the Zebra EMDK (com.symbol.emdk): not served, and it drives the scanner hardware, a device.
// The scanner's configuration; only the decoder switches the app sets (all on by default, and the app only
// turns them on). Scanner.getConfig hands out the scanner's own config; setConfig stores the one given.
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

        /**
         * Only four decoders, unlike EMDK's DecoderParams, which has many.
         */
        public Ean8 ean8 = new Ean8();
        public Ean13 ean13 = new Ean13();
        public Code39 code39 = new Code39();
        public Code128 code128 = new Code128();
    }

    public DecoderParams decoderParams = new DecoderParams();
}

// Stand-in for the Sunmi scanner SDK (com.sunmi.scan): the device zbar decoder is not here, so no image yields a symbol; not the vendor's code.
package com.sunmi.scan;

public class ImageScanner {

    private final SymbolSet results = new SymbolSet();

    public int setConfig(int symbology, int config, int value) {
        return 0;
    }

    /** Returns the number of symbols found: always 0 here. */
    public int scanImage(Image image) {
        return 0;
    }

    public SymbolSet getResults() {
        return results;
    }
}

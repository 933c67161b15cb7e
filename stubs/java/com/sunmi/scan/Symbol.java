// Stand-in for the Sunmi scanner SDK (com.sunmi.scan): one decoded symbol; not the vendor's code.
package com.sunmi.scan;

public class Symbol {

    private final int type;
    private final String result;

    public Symbol(int type, String result) {
        this.type = type;
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public String getResult() {
        return result;
    }
}

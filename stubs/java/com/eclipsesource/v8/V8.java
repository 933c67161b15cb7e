// Stand-in for J2V8 (com.eclipsesource.v8): a runtime without a JavaScript engine; scripts are kept, not run; not the vendor's code.
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8 extends V8Object {

    private final List<String> scripts = new ArrayList<>();

    private V8() {
        super(null);
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    /** Keeps the script; returns null because nothing is evaluated. */
    public Object executeScript(String script) {
        scripts.add(script);
        return null;
    }

    @Override
    V8 getRuntime() {
        return this;
    }
}

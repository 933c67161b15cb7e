// Stand-in for J2V8 (com.eclipsesource.v8): an argument list for a function call; not the vendor's code.
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array extends V8Object {

    private final List<Object> values = new ArrayList<>();

    public V8Array(V8 runtime) {
        super(runtime);
    }

    public V8Array push(Object value) {
        values.add(value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stand-in for J2V8 (com.eclipsesource.v8): a JavaScript object handle; calling a function fails because no JavaScript engine runs here; not the vendor's code.
package com.eclipsesource.v8;

public class V8Object {

    private final V8 runtime;
    private boolean released;

    V8Object(V8 runtime) {
        this.runtime = runtime;
    }

    V8 getRuntime() {
        return runtime;
    }

    public V8Object getObject(String key) {
        return new V8Object(getRuntime());
    }

    /** No properties exist without an engine. */
    public Object get(String key) {
        return null;
    }

    public Object executeFunction(String name, V8Array parameters) {
        throw new UnsupportedOperationException("no JavaScript engine to run " + name + "()");
    }

    public void close() {
        released = true;
    }
}

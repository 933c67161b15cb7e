// Stand-in for the Weex SDK (com.taobao.weex): the identity of a component in the page tree; not the vendor's code.
package com.taobao.weex.ui.action;

public class BasicComponentData {

    private final String ref;
    private final String componentType;
    private final String parentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.ref = ref;
        this.componentType = componentType;
        this.parentRef = parentRef;
    }
}

// Stand-in for the Weex SDK (com.taobao.weex): a component class with its creator, as registered; not the vendor's code.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class SimpleComponentHolder {

    private final Class<? extends WXComponent> componentClass;
    private final ComponentCreator creator;

    public SimpleComponentHolder(Class<? extends WXComponent> componentClass, ComponentCreator creator) {
        this.componentClass = componentClass;
        this.creator = creator;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return componentClass;
    }

    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData data)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return creator.createInstance(instance, parent, data);
    }
}

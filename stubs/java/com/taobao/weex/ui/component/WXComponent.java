// Stand-in for the Weex SDK (com.taobao.weex): a native component with its host view; attributes go to the @WXComponentProp setters; not the vendor's code.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    /** Built on first use from the instance's context. */
    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    /** Each attribute goes to the public method marked @WXComponentProp with its name. */
    public void updateAttrs(Map<String, Object> attrs) {
        if (attrs == null) {
            return;
        }
        getHostView();
        for (Map.Entry<String, Object> attr : attrs.entrySet()) {
            for (Method method : getClass().getMethods()) {
                WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
                if (prop == null || !prop.name().equals(attr.getKey()) || method.getParameterTypes().length != 1) {
                    continue;
                }
                Object value = attr.getValue();
                if (method.getParameterTypes()[0] == String.class && value != null) {
                    value = String.valueOf(value);
                }
                try {
                    method.invoke(this, value);
                } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                    throw new IllegalStateException("attribute " + attr.getKey() + " failed", e);
                }
            }
        }
    }

    /** Events go to the page's JS, which does not run here. */
    public void fireEvent(String type, Map<String, Object> params) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

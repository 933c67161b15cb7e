// Stand-in for the Weex SDK (com.taobao.weex): keeps the module/component registry and calls module methods by name (no JS engine); not the vendor's code.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, SimpleComponentHolder> HOLDERS = new ConcurrentHashMap<>();
    private static volatile InitConfig initConfig;

    public static void initialize(Application application, InitConfig config) {
        initConfig = config;
    }

    public static boolean isInitialized() {
        return initConfig != null;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.isEmpty() || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || type.isEmpty() || clazz == null) {
            throw new WXException("component type and class are required");
        }
        COMPONENTS.put(type, clazz);
        return true;
    }

    public static boolean registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names)
            throws WXException {
        if (holder == null || names == null || names.length == 0) {
            throw new WXException("component holder and names are required");
        }
        for (String name : names) {
            COMPONENTS.put(name, holder.getComponentClass());
            HOLDERS.put(name, holder);
        }
        return true;
    }

    public static boolean isModuleRegistered(String moduleName) {
        return MODULES.containsKey(moduleName);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }

    /**
     * Calls the @JSMethod method of the named module whose name and argument count match. One
     * module object is kept per instance, with mWXSDKInstance set, as a page would use it.
     */
    public static Object callModuleMethod(WXSDKInstance instance, String moduleName, String methodName,
            Object... args) throws WXException {
        Class<? extends WXModule> moduleClass = MODULES.get(moduleName);
        if (moduleClass == null) {
            throw new WXException("module not registered: " + moduleName);
        }
        Object[] callArgs = args == null ? new Object[0] : args;
        try {
            WXModule module = instance.modules.get(moduleName);
            if (module == null) {
                module = moduleClass.newInstance();
                module.mWXSDKInstance = instance;
                instance.modules.put(moduleName, module);
            }
            for (Method method : moduleClass.getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                        && method.getParameterTypes().length == callArgs.length) {
                    return method.invoke(module, callArgs);
                }
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new WXException(moduleName + "." + methodName + " failed: " + e);
        }
        throw new WXException("no @JSMethod " + methodName + " with " + callArgs.length + " arguments in " + moduleName);
    }

    /** Reloading the JS framework means nothing without a JS engine. */
    public static void reload() {
    }
}

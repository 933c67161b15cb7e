package com.youzan.mobile.weexmodule;

import android.app.Application;

import com.youzan.mobile.weexmodule.callback.Callback;
import com.youzan.mobile.weexmodule.callback.ModuleListener;
import com.youzan.mobile.weexmodule.module.ZanAccountModule;
import com.youzan.mobile.weexmodule.module.ZanCarmenModule;
import com.youzan.mobile.weexmodule.module.ZanConfigCenterModule;
import com.youzan.mobile.weexmodule.module.ZanLoggerModule;
import com.youzan.mobile.weexmodule.module.ZanNavigatorModule;
import com.youzan.mobile.weexmodule.module.ZanNotificationModule;
import com.youzan.mobile.weexmodule.module.ZanTrackModule;
import com.youzan.mobile.weexmodule.util.PreferenceStore;
import com.youzan.weex.WeexSdk;

import java.util.HashMap;

/**
 * Registers the weex modules and keeps the handlers and event listeners shared with them.
 */
public class ModuleManager {
    /**
     * handlers by name, then by class
     */
    private final HashMap<String, HashMap<Class, Callback>> handlersByName = new HashMap<>();
    /**
     * handlers by class, used when no handler map exists for a name
     */
    private final HashMap<Class, Callback> defaultHandlers = new HashMap<>();
    /**
     * listeners by event name
     */
    private final HashMap<String, ModuleListener> eventListeners = new HashMap<>();

    private ModuleManager() {

    }

    /**
     * init
     */
    public static void init(Application application) {
        // Preferences are set up before any module is registered, so the stores exist once a
        // module can be called.
        PreferenceStore.init(application);

        WeexSdk.registerModule("zwm-navigator", ZanNavigatorModule.class);
        WeexSdk.registerModule("zwm-account", ZanAccountModule.class);
        WeexSdk.registerModule("zwm-config", ZanConfigCenterModule.class);
        WeexSdk.registerModule("zwm-logger", ZanLoggerModule.class);
        WeexSdk.registerModule("zwm-carmen" , ZanCarmenModule.class);
        WeexSdk.registerModule("zwm-notification", ZanNotificationModule.class);
        WeexSdk.registerModule("zwm-track", ZanTrackModule.class);

        // Creates the shared instance during init instead of on first use.
        getInstance();
    }


    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private static class Holder {
        static ModuleManager instance;


        static ModuleManager getInstance() {
            if (instance==null) {
                instance=new ModuleManager();
            }
            return instance;
        }
    }

    /**
     * get ModuleManager instance
     *
     * @return ModuleManager instance
     */
    public static ModuleManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * @param name      handler name
     * @param ClazzName handler class
     * @return the handler
     */
    public Callback getHandler(String name, Class ClazzName) {
        // Handlers use their own lock, separate from the listener lock.
        synchronized (handlersByName) {
            // The class-keyed default is used only while no map exists for this name. Otherwise an
            // empty map is created, so the call returns null, and later calls for this name no
            // longer use the default.
            if (handlersByName.get(name) == null) {
                if (defaultHandlers.get(ClazzName) != null) {
                    return defaultHandlers.get(ClazzName);
                }
                handlersByName.put(name, new HashMap<Class, Callback>());
            }
            return handlersByName.get(name).get(ClazzName);
        }
    }

    /**
     * @param name      handler name
     * @param ClazzName handler class
     * @param handler   handler
     */
    public void putHandler(String name, Class ClazzName, Callback handler) {
        synchronized (handlersByName) {
            // Creates the per-name map on first use; a handler already stored for the same name
            // and class is replaced.
            if (handlersByName.get(name)==null) {
                handlersByName.put(name, new HashMap<Class, Callback>());
            }
            handlersByName.get(name).put(ClazzName, handler);
        }
    }

    /**
     * addListener
     *
     * @param name     event name
     * @param listener ModuleListener
     */
    public void addListener(String name, ModuleListener listener) {
        synchronized (eventListeners) {
            // One listener per event name; adding again replaces the earlier one.
            eventListeners.put(name, listener);
        }
    }

    /**
     * @param name event name
     * @return ModuleListener
     */
    public ModuleListener getListener(String name) {
        synchronized (eventListeners) {
            return eventListeners.get(name);
        }
    }

    /**
     * @param name event name
     */
    public void removeListener(String name) {
        synchronized (eventListeners) {
            eventListeners.remove(name);
        }
    }
}

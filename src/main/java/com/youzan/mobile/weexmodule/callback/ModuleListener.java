package com.youzan.mobile.weexmodule.callback;

/**
 * Listens, under an event name, to the events pages post through the notification module.
 */
public interface ModuleListener extends EventListener {
}

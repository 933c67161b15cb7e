/*
 * Supplies the key and version that ZanJsEngine.init passes to the config manager.
 */
package com.youzan.mobile.zan_js_lib

interface JsService {
     fun getKey(): String
     fun getVersion(): String
}

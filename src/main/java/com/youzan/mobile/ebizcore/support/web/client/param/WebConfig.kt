/*
 * Holds four flags passed to loadFragmentWithCallback. By default load is off, cache is on, save
 * is off and prompt is on. Only save and prompt have setters, so load and cache keep their
 * defaults.
 */
package com.youzan.mobile.ebizcore.support.web.client.param

class WebConfig {

    private var allowLoad: Boolean = false

    private var allowCache: Boolean = true

    private var allowSave: Boolean = false

    private var allowPrompt: Boolean = true

    companion object

    // load
    fun isLoadAllowed(): Boolean {
        return allowLoad
    }

    // cache
    fun isCacheAllowed(): Boolean {
        return allowCache
    }

    fun setSaveAllowed(allowSave: Boolean) {
        this.allowSave = allowSave
    }

    // save
    fun isSaveAllowed(): Boolean {
        return allowSave
    }

    fun setPromptAllowed(allowPrompt: Boolean) {
        this.allowPrompt = allowPrompt
    }

    // prompt
    fun isPromptAllowed(): Boolean {
        return allowPrompt
    }
}

package com.mobile.youzan.zcpconfig

/**
 * Receives the config of a page and its bundle; config is null when no config matches, content is
 * null when the bundle could not be loaded. source: 0 memory, 1 disk, 2 network, 3 bundled asset.
 */
interface ConfigCallback {
    fun onConfigResult(config: ZCPConfig?, content: String?, source: Int)
}

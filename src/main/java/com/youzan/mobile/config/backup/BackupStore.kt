/*
 * Stores one backup string under a fixed key through LocalStorage and reads it back. A failed save
 * is printed and is not rethrown.
 */
package com.youzan.mobile.config.backup

import com.youzan.mobile.LocalStorage
import com.youzan.mobile.tools.ToolException

internal class BackupStore {

    companion object {
        val backupKey = "apolloconfigcenter.backup.data"

        fun saveData(data: String) {
            try {
                LocalStorage.get().put(backupKey, data)
            }catch (e: ToolException) {
                e.printStackTrace()
            }
        }

        fun readData():String? {

            // Passes null as the fallback value, so callers must handle a null result.
            return LocalStorage.get().get(backupKey,null)
        }
    }

}

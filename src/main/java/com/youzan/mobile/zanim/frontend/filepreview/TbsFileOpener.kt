/*
 * Opens a local file in the QbSdk file reader. isTbsAvailable is true once either the local flag
 * is set or the SDK reports its core as initialized. openFileWithTbs passes the path with two
 * options: "local" set to "true", and a JSON menuData holding the app's package name.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.content.Context
import com.tencent.smtt.sdk.QbSdk
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * **Description** :腾讯TbsSDK 打开文件
 */
object TbsFileOpener {

    private var tbsInitialized = false

    fun isTbsAvailable(): Boolean {
        return tbsInitialized || QbSdk.isTbsCoreInited()
    }

    fun openFileWithTbs(context: Context, pathName: String): Int {
        val map = HashMap<String, String>()
        // 关键的代码来了 传递key为local的值 TRUE
        map["local"] = "true"

        val jsonObject = JSONObject()
        try {
            jsonObject.put("pkgName", context.applicationContext.packageName)
        } catch (e: JSONException) {

            e.printStackTrace()
        }

        val menuData = jsonObject.toString()
        map["menuData"] = menuData
        // Returns the SDK's own result code; the caller in FilePreviewManager ignores it.
        return QbSdk.openFileReader(context, pathName, map, null)

    }


}

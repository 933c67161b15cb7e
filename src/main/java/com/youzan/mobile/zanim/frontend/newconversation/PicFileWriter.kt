/*
 * Saves a downloaded response body to filePath and returns the Boolean result of FileUtils.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.image.FileUtils
import io.reactivex.functions.Function
import java.io.File
import okhttp3.ResponseBody

class PicFileWriter(private val dirPath: String, private val filePath: String) : Function<ResponseBody, Boolean> {

    override fun apply(t: ResponseBody): Boolean {
        return saveFile(t)
    }

    private fun saveFile(body: ResponseBody): Boolean {
        // The directory is created first because createNewFile throws when the parent is missing.
        // Both calls leave existing paths as they are.
        File(dirPath).mkdirs()
        File(filePath).createNewFile()
        return FileUtils.writeStreamToFile(filePath, body.byteStream())
    }
}

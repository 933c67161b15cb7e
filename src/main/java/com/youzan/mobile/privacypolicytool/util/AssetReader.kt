/*
 * Reads a text asset into one string line by line, returning null on any failure.
 */
package com.youzan.mobile.privacypolicytool.util

import android.content.Context
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class AssetReader {
    companion object {

        fun readAsset(context: Context?, assetFileName: String): String? {
            return try {
                // A null context makes inputStream null; the InputStreamReader constructor then
                // throws, the catch below handles it, and the call returns null.
                val inputStream: InputStream? = context?.assets?.open(assetFileName)
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                val result = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    result.append(line)
                    result.append("\n")
                }
                bufferedReader.close()
                result.toString()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    }
}

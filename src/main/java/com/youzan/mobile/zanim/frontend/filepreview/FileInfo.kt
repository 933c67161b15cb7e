/*
 * Carries a file's size text, name, local path and remote url between screens as a Parcelable
 * intent extra. The remote url is the key FileDownloadManager uses for task ids.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class FileInfo(
    var fileSize: String? = "",
    var fileName: String? = "",
    var localPath: String? = "",
    var remotePath: String = ""
) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them: size, name, local path, remote
     * path; changing one order without the other mixes up the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileSize)
        parcel.writeString(fileName)
        parcel.writeString(localPath)
        parcel.writeString(remotePath)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo {
            return FileInfo(parcel)
        }

        override fun newArray(size: Int): Array<FileInfo?> {
            return arrayOfNulls(size)
        }
    }

}

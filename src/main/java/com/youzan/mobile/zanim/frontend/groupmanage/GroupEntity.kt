/*
 * A Room table row that is also read from JSON through Gson names and passed between components as
 * a Parcelable. entityId is the primary key, stored in column "id". groupName is stored and
 * serialized as "name". Each of the text1 to int4 columns has its own index. Every property has a
 * default, so the class can also be built with no arguments.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Entity
data class GroupEntity(
        @SerializedName("kdtId") var kdtId: Long = 0L,
        @ColumnInfo(name = "name") @SerializedName("name") var groupName: String = "",
        @SerializedName("adminId") var adminId: Long = 0L,
        @SerializedName("weight") var weight: Int = 1,
        @PrimaryKey @ColumnInfo(name = "id") @SerializedName("id") var entityId: Long = 0L,
        @ColumnInfo(index = true, name = "text1") @SerializedName("text1") var text1: String = "",
        @ColumnInfo(index = true, name = "int1") @SerializedName("int1") var int1: Int = 0,
        @ColumnInfo(index = true, name = "text2") @SerializedName("text2") var text2: String = "",
        @ColumnInfo(index = true, name = "int2") @SerializedName("int2") var int2: Int = 0,
        @ColumnInfo(index = true, name = "text3") @SerializedName("text3") var text3: String = "",
        @ColumnInfo(index = true, name = "int3") @SerializedName("int3") var int3: Int = 0,
        @ColumnInfo(index = true, name = "text4") @SerializedName("text4") var text4: String = "",
        @ColumnInfo(index = true, name = "int4") @SerializedName("int4") var int4: Int = 0
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. Only these five values travel,
     * so text1 through int4 come back as their defaults after a round trip.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readLong(),
            source.readInt(),
            source.readLong()
    )

    /**
     * Any change to this order, or any field added here, needs the same change in the Parcel
     * constructor; otherwise values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(kdtId)
        writeString(groupName)
        writeLong(adminId)
        writeInt(weight)
        writeLong(entityId)
    }

    /**
     * 0 means the written data holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupEntity> = object : Parcelable.Creator<GroupEntity> {
            override fun createFromParcel(source: Parcel): GroupEntity =
                    GroupEntity(source)
            override fun newArray(size: Int): Array<GroupEntity?> = arrayOfNulls(size)
        }
    }
}

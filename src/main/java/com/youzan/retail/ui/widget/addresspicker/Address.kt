/*
 * Represents an address node with an id, a name, a parent id and an optional list of child
 * addresses. It is Parcelable, so a nested tree is written to and read from a Parcel field by
 * field in one fixed order.
 */
package com.youzan.retail.ui.widget.addresspicker

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class Address constructor(
    var id: String?,
    var name: String?,
    var parentId: String?,
    var childAddress: ArrayList<Address>?
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them. The child list becomes null if
     * the value read is not an ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readArrayList(CREATOR.javaClass.classLoader) as? ArrayList<Address>) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(parentId)
        parcel.writeList(childAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

}

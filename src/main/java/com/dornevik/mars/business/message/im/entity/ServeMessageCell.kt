/*
 * Defines a fixed customer-service entry for the message list. Its item stream starts with one
 * preset item, and its unread count is always zero. The lifecycle hooks do nothing and parceling
 * writes nothing, so a cell rebuilt from a parcel is the same as a freshly built one with a new
 * item.
 */
package com.dornevik.mars.business.message.im.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.dornevik.mars.medium.util.DateUtils
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ServeMessageCell() : CustomMessageCell() {

    constructor(parcel: Parcel) : this() {
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so the list gets the
     * preset item at once; the item's time is formatted when the cell is built, not when it is
     * shown.
     */
    private val itemObservable: BehaviorSubject<CustomMessageItem> = BehaviorSubject.createDefault(
        ServeMessageItem(
            "星河客服",
            "",
            0,
            DateUtils.formatTodayOrYesterday(System.currentTimeMillis())
        )
    )

    /**
     * Each call makes a new subject that emits only 0.
     */
    override fun unreadSource(): Observable<Int> = BehaviorSubject.createDefault(0)

    override fun itemObservable(): BehaviorSubject<CustomMessageItem> = itemObservable

    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onDestory() {

    }

    override fun onRefresh() {
    }

    override fun onCellAttach(hostFragment: Fragment) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServeMessageCell> {
        override fun createFromParcel(parcel: Parcel): ServeMessageCell {
            return ServeMessageCell(parcel)
        }

        override fun newArray(size: Int): Array<ServeMessageCell?> {
            return arrayOfNulls(size)
        }
    }

}

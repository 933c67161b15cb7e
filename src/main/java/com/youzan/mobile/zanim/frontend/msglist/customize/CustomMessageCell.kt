/*
 * Base type for a custom row in the message list. Subclasses are Parcelable, receive lifecycle
 * callbacks, and expose an unread stream plus an item BehaviorSubject that CustomListPresenter
 * subscribes to.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.os.Parcelable
import android.support.v4.app.Fragment
import io.reactivex.Observable

abstract class CustomMessageCell : Parcelable {
    lateinit var hostFragment: Fragment

    abstract fun onCreate()

    abstract fun onResume()

    abstract fun onDestory()

    abstract fun onRefresh()

    abstract fun onCellAttach(fragment: Fragment)

    abstract fun unreadSource(): Observable<Int>

    abstract fun itemObservable(): io.reactivex.subjects.BehaviorSubject<CustomMessageItem>
}

package com.youzan.mobile.zanim.frontend.msglist.customize

import android.os.Parcelable
import android.support.v4.app.Fragment
import io.reactivex.o

/**
 * hostFragment must be assigned before it is read; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
abstract class CustomMessageCell : Parcelable {
    lateinit var hostFragment: Fragment

    abstract fun onCreate()

    abstract fun onResume()

    abstract fun onDestory()

    abstract fun onRefresh()

    abstract fun onCellAttach(fragment: Fragment)

    abstract fun unreadSource(): o<Int>

    abstract fun itemObservable(): io.reactivex.j.a_2<CustomMessageItem>
}

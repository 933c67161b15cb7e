/*
 * Wraps a Messenger as an IInterface whose asBinder returns that Messenger's binder.
 */
package com.youzan.mobile.zanim.image

import android.os.IBinder
import android.os.IInterface
import android.os.Messenger

class MessengerBinder(val messenger: Messenger) : IInterface {
    override fun asBinder(): IBinder {
        return messenger.binder
    }
}

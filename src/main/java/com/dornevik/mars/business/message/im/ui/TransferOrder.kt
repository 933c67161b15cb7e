/*
 * Immutable, Keep-annotated record of one transfer order's amount, status text, time, numbers and
 * target.
 */
package com.dornevik.mars.business.message.im.ui

import android.support.annotation.Keep

@Keep
data class TransferOrder(val amount: Long, val statusStr: String, val finishedTime:Long, val outOrderNo: String, val targetPhoneNo: String, val targetType: String)

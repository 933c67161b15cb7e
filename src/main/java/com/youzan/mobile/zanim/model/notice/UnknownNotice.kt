package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A notice whose "notice_type" no class is registered for.
 */
@Keep
class UnknownNotice : Notice() {

}

package com.youzan.mobile.zanim

object LogTags {
    const val manager = "ZanIM-Manager"
}

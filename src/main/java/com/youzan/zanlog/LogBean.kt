package com.youzan.zanlog

/**
 * One sky-log entry as stored by LogDao and uploaded as JSON by SkyLogManager.
 */
data class LogBean(val biz: String, val code: Int, val sign: String, val detail: String)

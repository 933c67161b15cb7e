package com.youzan.mobile.zanim.util

import com.youzan.mobile.zanim.process.ProcessUtil

/**
 * Name of the current process; see ProcessUtil.
 */
fun currentProcessName(): String = ProcessUtil.currentProcessName()

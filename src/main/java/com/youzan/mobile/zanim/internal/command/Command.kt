package com.youzan.mobile.zanim.internal.command

/**
 * A unit of work for CommandManager's worker: 0 = connect, 1 = write, 2 = close.
 */
open class Command(val type: Int)

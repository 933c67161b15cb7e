/*
 * Lets any java.lang.reflect.Type call the TypeUtil raw-class and unresolvable-type checks as
 * extensions.
 */
package com.youzan.mobile.connect.wscore.utils

import java.lang.reflect.Type

fun Type.getRawType(): Class<*> = TypeUtil.getRawType(this)

fun Type.hasUnresolvableType(): Boolean = TypeUtil.hasUnresolvableType(this)

/*
 * Wraps a value with a mutable selection flag, initially unselected.
 */
package com.youzan.mobile.zanim.frontend.view.selectable

open class Selectable<out T>(val value: T) {
    var isSelected = false
}

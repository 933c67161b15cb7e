/*
 * Declares one contract: an object that can supply display text.
 */
package com.youzan.retail.ui.timepicker.wheelview.base

interface TextProvider {
    fun getText(): String
}

/*
 * Tests a string; a true result makes MultiLineWithNumberEditText show its error text.
 */
package com.youzan.retail.ui.widget.input

interface FormatChecker {
    fun check(text: String): Boolean
}

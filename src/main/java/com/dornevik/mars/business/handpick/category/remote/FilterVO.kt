/*
 * Untyped list model returned by CategoryService.getFilter; @Keep stops shrinkers from renaming or
 * removing it.
 */
package com.dornevik.mars.business.handpick.category.remote

import android.support.annotation.Keep

@Keep
class FilterVO {
    lateinit var response: List<Any>
}

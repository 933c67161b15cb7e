/*
 * Model returned by CategoryService.getHotGoods, which wraps its body in a Payload object.
 */
package com.dornevik.mars.business.handpick.category.remote

import android.support.annotation.Keep

@Keep
class HotGoodsArticle {
    lateinit var response: Payload

    class Payload

}

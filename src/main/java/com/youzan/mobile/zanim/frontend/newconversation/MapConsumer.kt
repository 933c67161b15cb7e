/*
 * Consumer that accepts any item and does nothing with it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private val map2Model = Consumer<Any> { }

/*
 * Tells whether a given string value passes this filter.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

interface ConversationFilter {
    fun isAllowed(value: String): Boolean
}

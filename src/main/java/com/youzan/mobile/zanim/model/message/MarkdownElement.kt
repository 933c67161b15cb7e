/*
 * One markdown piece: an Int type code, untyped nullable content, and the raw source text.
 */
package com.youzan.mobile.zanim.model.message

data class MarkdownElement (
    val elementType: Int,
    val content: Any?,
    val sourceContent: String
)

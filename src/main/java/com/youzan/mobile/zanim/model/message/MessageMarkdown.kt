/*
 * Pairs a parsed markdown element list with its full source text.
 */
package com.youzan.mobile.zanim.model.message

data class MessageMarkdown(
    val elements: List<MarkdownElement>,
    val source: String
)

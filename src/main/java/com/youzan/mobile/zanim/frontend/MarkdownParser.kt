/*
 * Scans message text for markdown images and links in order of appearance and returns them with
 * the original text in a MessageMarkdown. Images become type 2 elements carrying the URL, and
 * links become type 1 elements carrying a name-URL pair, each with its matched source text.
 */
package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.model.message.MarkdownElement
import com.youzan.mobile.zanim.model.message.MessageMarkdown
import java.util.regex.Pattern

object MarkdownParser {

    // Collects markdown images ![image](url) and links [name](url)
    fun parseMessage(content: String): MessageMarkdown {
        val elements = arrayListOf<MarkdownElement>()
        // Lazy quantifiers end each match at the earliest closing bracket that completes it, so
        // "[a](b) [c](d)" yields two elements.
        val p = Pattern.compile("[!]{0,1}\\[((?:[^\\]]|\\]|\\[)+?)\\]\\(((?:[^\\)]|\\)|\\()+?)\\)")
        val m = p.matcher(content)
        try {
            while (m.find()) {
                val md = content.substring(m.start(), m.end())
                if (md.startsWith("!")) {
                    // For ![x](u), the URL is the text between "](" and the final ")", here u.
                    val url = md.substring(md.indexOf("](") + 2, md.length - 1)
                    elements.add(MarkdownElement(2,
                            url, md))
                    continue
                }
                var idx = md.indexOf("](")
                if (idx < 0) continue
                val name = md.subSequence(1, idx)
                val url = md.subSequence(idx + 2, md.length - 1)
                elements.add(MarkdownElement(1,
                        Pair(name, url), md))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return MessageMarkdown(elements, content)
    }
}

/*
 * Small list helpers for replacing or removing the first matching element.
 */
package com.youzan.mobile.zanim.util

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Returns the index that was replaced, or null when old is absent; only the first equal element
 * changes.
 */
fun <E> MutableList<E>.replaceFirstItem(old: E, new: E): Int? = indexOf(old).takeIf { it  != -1 }?.also {
    set(it, new)
}

/**
 * The loop walks the list's snapshot, so removing during iteration cannot throw; it stops after
 * the first match.
 */
fun <E> CopyOnWriteArrayList<E>.removeFirstWhen(condition: (E) -> Boolean) {
    for (item in this) {
        if (condition(item)) {
            remove(item)
            break
        }
    }
}

/*
 * Builds a tree of titled nodes whose parent and child links stay in step both ways. The
 * constructor points each given child at this node, and the parent setter edits the old and new
 * parents' children lists. Equality and hash cover title, id and children, but not parent.
 */
package com.youzan.mobile.zanim.model.category

class Category(
        val title: String,
        val categoryId: Long = 0,
        children: List<Category> = ArrayList()
) {

    // Clearing or changing the parent removes this node from the old parent's children;
    // setting one adds it to the new parent's children if not already there.
    var parent: Category? = null
        set(value) {
            val oldParent = field
            // Setting the same parent again skips the removal, so the node keeps its place in that
            // list.
            if (oldParent != null && oldParent !== value) {
                oldParent.children = oldParent.children.minus(this)
            }
            // The contains check stops init from adding a child twice, since init runs this setter
            // for children already in the list.
            if (value != null && !value.children.contains(this)) {
                value.children = value.children.plus(this)
            }
            field = value
        }

    /**
     * Updates replace the whole list through plus and minus rather than changing it in place.
     */
    var children = children
        private set

    init {
        children.forEach { it.parent = this }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Category) {
            // Parent is left out of equality, so the comparison only walks down the tree and never
            // back up to the parent.
            if (title == other.title && categoryId == other.categoryId && children == other.children) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var hash = title.hashCode()
        hash = 31 * hash + categoryId.hashCode()
        hash = 31 * hash + children.hashCode()
        return hash
    }

    override fun toString(): String {
        return "Category(title=$title, id=$categoryId, children=$children)"
    }
}

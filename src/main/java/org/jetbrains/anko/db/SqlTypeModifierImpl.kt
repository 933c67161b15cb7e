/*
 * Holds one modifier string and returns it unchanged from modifier().
 */
package org.jetbrains.anko.db

internal open class SqlTypeModifierImpl(
        modifier: String) : SqlTypeModifier {
    private val modifier: String = modifier

    override fun modifier(): String = modifier
}

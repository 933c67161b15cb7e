/*
 * Immutable SQL column type that renders its name followed by its space-joined modifiers; plus
 * returns a new instance and leaves the receiver unchanged.
 */
package org.jetbrains.anko.db

internal open class SqlTypeImpl(
        name: String,
        private val modifiers: String? = null) : SqlType {
    private val name: String = name

    override fun render(): String =
            if (modifiers == null) {
                name()
            } else {
                "${name()} $modifiers"
            }

    /**
     * Example: INTEGER + PRIMARY_KEY + NOT_NULL renders "INTEGER PRIMARY KEY NOT NULL".
     */
    override fun plus(modifier: SqlTypeModifier): SqlType =
            SqlTypeImpl(name(), if (modifiers == null) modifier.modifier() else "$modifiers ${modifier.modifier()}")

    open fun name(): String = name
}

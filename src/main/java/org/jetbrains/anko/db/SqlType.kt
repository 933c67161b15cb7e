package org.jetbrains.anko.db

interface SqlType {
    companion object

    /**
     * Returns the full column text, such as "INTEGER PRIMARY KEY".
     */
    fun render(): String
    /**
     * Returns a SqlType that has the modifier added.
     */
    operator fun plus(modifier: SqlTypeModifier): SqlType
}

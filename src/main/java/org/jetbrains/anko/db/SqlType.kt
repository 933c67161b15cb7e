package org.jetbrains.anko.db

interface c_2 {
    companion object

    /**
     * Returns the full column text, such as "INTEGER PRIMARY KEY".
     */
    fun a(): String
    /**
     * Returns a c_2 that has the modifier added.
     */
    fun a(modifier: e_2): c_2
}

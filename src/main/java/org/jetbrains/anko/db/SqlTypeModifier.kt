package org.jetbrains.anko.db

interface e_2 {
    companion object

    /**
     * Returns the modifier text that d_2 appends after the column type.
     */
    fun a(): String
}

package org.jetbrains.anko.db

interface SqlTypeModifier {
    companion object

    /**
     * Returns the modifier text that SqlTypeImpl appends after the column type.
     */
    fun modifier(): String
}

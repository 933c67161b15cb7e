package org.jetbrains.anko.db

internal open class f(
        modifier: String) : e_2 {
    private val b: String = modifier

    override fun a(): String = b
}

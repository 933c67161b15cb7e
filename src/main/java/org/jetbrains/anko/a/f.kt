package org.jetbrains.anko.a

internal open class f(
        modifier: String) : e_2 {
    private val b: String = modifier

    override fun a(): String = b
}

package org.jetbrains.anko.db

internal open class d_2(
        name: String,
        private val c: String? = null) : c_2 {
    private val b: String = name

    /**
     * With no modifiers only the name is returned; otherwise one space separates them, e.g. "TEXT
     * NOT NULL".
     */
    override fun a(): String =
            if (c == null) {
                b()
            } else {
                "${b()} $c"
            }

    /**
     * Returns a new instance, so shared values never change; modifiers build up, e.g. "PRIMARY KEY
     * AUTOINCREMENT".
     */
    override fun a(modifier: e_2): c_2 =
            d_2(b(), if (c == null) modifier.a() else "$c ${modifier.a()}")

    open fun b(): String = b
}

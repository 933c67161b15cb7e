package org.jetbrains.anko.db

/**
 * Shared single instances; adding a modifier always builds a new SqlTypeImpl, so reusing these is
 * harmless.
 */
private val NULL: SqlType = SqlTypeImpl("NULL")
val INTEGER: SqlType = SqlTypeImpl("INTEGER")
private val REAL: SqlType = SqlTypeImpl("REAL")
val TEXT: SqlType = SqlTypeImpl("TEXT")
private val BLOB: SqlType = SqlTypeImpl("BLOB")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
val NOT_NULL: SqlTypeModifier = SqlTypeModifierImpl("NOT NULL")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifierImpl("AUTOINCREMENT")
private val UNIQUE: SqlTypeModifier = SqlTypeModifierImpl("UNIQUE")

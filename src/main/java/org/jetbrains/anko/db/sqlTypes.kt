@file:JvmName("g")

package org.jetbrains.anko.db

fun a(): c_2 = b
fun b(): c_2 = d
fun c(): e_2 = f0
fun d(): e_2 = g
fun e(): e_2 = h

/**
 * Shared single instances; adding a modifier always builds a new d_2, so reusing these is
 * harmless.
 */
private val a: c_2 = d_2("NULL")
private val b: c_2 = d_2("INTEGER")
private val c: c_2 = d_2("REAL")
private val d: c_2 = d_2("TEXT")
private val e: c_2 = d_2("BLOB")

private val f0: e_2 = f("PRIMARY KEY")
private val g: e_2 = f("NOT NULL")
private val h: e_2 = f("AUTOINCREMENT")
private val i: e_2 = f("UNIQUE")

/*
 * Process-wide mutable kdtId and adminId, both null until a caller assigns them.
 */
package com.youzan.mobile.connect.base

object BaseConfig {

    var kdtId: String ?= null

    var adminId: String ?= null
}

/*
 * Bundles a parent id, a count and data of any type.
 */
package com.youzan.mobile.zanim.frontend.orderquery

internal class ParentPayload(val parentId: String, val count: Int, val data: Any)

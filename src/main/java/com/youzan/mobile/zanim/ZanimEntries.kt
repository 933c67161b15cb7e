package com.youzan.mobile.zanim

/**
 * The tracking-parameter entries and shop facts the IM screens read. Each entry is one key/value pair of an
 * event's params, taken from the logged-in IM account (ZanIMManager.imConfig).
 */
fun kdtIdEntry(): Pair<String, Any> = "kdt_id" to (ZanIMManager.imConfig.account.kdtId ?: "")

fun userIdEntry(): Pair<String, Any> = "user_id" to (ZanIMManager.imConfig.account.adminId ?: "")

fun appEntry(): Pair<String, Any> = "app_id" to (ZanIMManager.imConfig.config?.appId ?: 0)

fun sourceTypeEntry(): Pair<String, Any> = "source_type" to "im"

/**
 * The shop type the announcement config is keyed by ("other" is its fallback key). The shops this app
 * chats with are WSC (weishangcheng) shops.
 */
val shopTypeName: String
    get() = "wsc"

fun isWscShop(): Boolean = shopTypeName == "wsc"

fun isRetailShop(): Boolean = shopTypeName == "retail"

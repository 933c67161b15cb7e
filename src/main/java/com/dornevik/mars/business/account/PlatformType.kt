/*
 * Maps each supported platform to the short type code it carries.
 */
package com.dornevik.mars.business.account

enum class PlatformType(private val type: String) {
    WeiXin("wx"),
    KuaiShou("kwai");

    fun getType() = type
}

/*
 * Reception counts for a channel, where only max can be changed.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

data class ReceptionStatus(
        // 最大接待人数
         var max : Int,
        // 接待中人数
         val accepting : Int,
        // 等待中人数
         val waiting : Int) {
}

/*
 * Closed set of icon sources a custom message row can show.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

sealed class CellIcon

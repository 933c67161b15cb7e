package com.youzan.mobile.zanim.image

import java.text.DecimalFormat

/**
 * Yuan amounts as shown on cards: two decimals, 19.9 gives "19.90".
 */
object MoneyFormatter {

    fun format(amount: Double): String = DecimalFormat("0.00").format(amount)
}

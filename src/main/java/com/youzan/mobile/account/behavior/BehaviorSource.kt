/*
 * Gives verification its target: the host activity, business type, phone and country code, plus
 * checkEnable, which is checked when the touch is released.
 */
package com.youzan.mobile.account.behavior

import android.support.v4.app.FragmentActivity
import com.youzan.mobile.account.api.AccountBizType

interface BehaviorSource {

    val hostActivity: FragmentActivity

    /**
     *
     * @return @AccountBizType
     */
    @AccountBizType
    fun bizType(): Int

    fun phone(): String

    fun countryCode(): String

    fun checkEnable(): Boolean
}

/*
 * Describes one action guarded by behavior verification. BehaviorTouchListener reads its source
 * and callback, skips verification when behaviorCheckEnable is false, and finishes with
 * onCheckSuccess or onCheckFailed.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.ui.BehaviorPresenter

interface BehaviorAction {

    /**
     * 行为验证的目标
     */
    fun getBehaviorSource(): BehaviorSource

    /**
     * 行为验证的参数是否合法
     */
    fun behaviorCheckEnable(): Boolean

    /**
     * 行为验证成功
     */
    fun onCheckSuccess(presenter: BehaviorPresenter)

    /**
     * 行为验证失败
     */
    fun onCheckFailed(throwable: Throwable)


    fun getBehaviorCallback(): BehaviorCallback<*>
}

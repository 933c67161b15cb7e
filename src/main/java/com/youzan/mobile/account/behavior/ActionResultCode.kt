package com.youzan.mobile.account.behavior

/**
 * Failure codes passed to BehaviorCallback.onFailed; each value must stay distinct.
 */
object ActionResultCode {

    /** 获取 Token 失败 */
    const val GET_TOKEN_FAIL = 1

    /** 验证码验证失败 */
    const val CAPTCHA_FAIL = 2

    /** 验证码用户主动取消异常 */
    const val CAPTCHA_USER_CANCEL = 3

    /** 验证码网络错误 */
    const val NETWORK_ERROR = 4

    /** 其他错误 */
    const val OTHER_FAIL = 5
}

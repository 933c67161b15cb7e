/*
 * Options for the input layout; voice input is on unless set to false.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

data class InputLayoutConfig(
        val voiceEnable: Boolean = true
)

package com.youzan.mobile.zanim.frontend.conversation.remote.response

/**
 * Shared consultation response.
 */
var consultation: ConsultationResponse? = null

package com.youzan.mobile.zanim.frontend.weex

/**
 * Weex setup of the IM message cards: the page (module) name their WeexPageContainer is opened with.
 */
object WeexInitializer {

    const val moduleName = "zim"
}

package com.youzan.mobile.zanim.frontend.newconversation.base

interface ToolBoxProvider {
    /**
     * Fully qualified because this interface shares its simple name with the toolbox package's
     * provider.
     */
    val toolBox: com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxProvider
}

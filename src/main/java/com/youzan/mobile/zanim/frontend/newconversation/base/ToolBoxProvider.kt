/*
 * Returns the toolbox package's provider, whose items join the toolbox grid.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

interface ToolBoxProvider {
    fun getToolBox(): com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxProvider
}

/*
 * Supplies the toolbox entries shown in the conversation toolbar.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

interface ToolBoxProvider {

    fun getItems(): List<ToolBox>

}

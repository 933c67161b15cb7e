/*
 * Menu item placed at order 11, the revert slot of the action menu.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menu

class RevertActionItem(menuAction: MenuAction) : BaseMenuItem(menuAction) {
    override val order: Int
        get() = 11
}

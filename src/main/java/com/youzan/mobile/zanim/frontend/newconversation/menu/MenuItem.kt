/*
 * A menu entry with an optional action and a sort order.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menu

interface MenuItem{

    /**
     * Menu的菜单, 如果不存在则表示不存在菜单
     */
    val action: MenuAction?

    /**
     * Menu的排列顺序
     */
    val order: Int

}

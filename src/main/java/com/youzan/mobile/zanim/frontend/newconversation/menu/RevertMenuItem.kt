package com.youzan.mobile.zanim.frontend.newconversation.menu

/**
 * 关于各个菜单：
 * 1. 是否需要必须执行动作请定义到 Action 中
 * 2. 是否需要对相关数据进行过滤请使用 Item 进行区别
 */
class RevertMenuItem(menuAction: MenuAction) : BaseMenuItem(menuAction) {

    /**
     * A fixed position of 10; revert conditions live in the MenuAction's enable.
     */
    override val order: Int
        get() = 10

}

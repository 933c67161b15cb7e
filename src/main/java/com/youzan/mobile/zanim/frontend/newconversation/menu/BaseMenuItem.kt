package com.youzan.mobile.zanim.frontend.newconversation.menu

/**
 * 对 [MenuItem]的封装
 */
abstract class BaseMenuItem(override val action: MenuAction?): MenuItem{

}

/*
 * Holds WeexPageContainer instances globally so destroyAll can release them together and empty the
 * list.
 */
package com.youzan.mobile.zanim.frontend.view

import com.youzan.weex.WeexPageContainer

object WeexRenderRegistry {
    /**
     * Created lazily on the first add.
     */
    private var renders: MutableList<WeexPageContainer>? = null
    fun addRender(render: WeexPageContainer) {
        if (renders == null) {
            renders = mutableListOf()
        }

        renders?.add(render)
    }

    @JvmStatic
    fun destroyAll() {
        renders?.forEach { it.release() }
        renders?.clear()
    }

}

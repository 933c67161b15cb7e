package com.youzan.retail.ui.widget.datapicker

/**
 * Entry shown by the picker, with its title and whether it can be chosen.
 */
interface PickerItem {
    fun getTitle(): String

    /**
     * 是否可被选择
     */
    fun isSelectable(): Boolean

}

/*
 * Describes a picker entry by its title and whether it can be chosen.
 */
package com.youzan.retail.ui.widget.datapicker

interface PickerItem {
    val title: String

    /**
     * 是否可被选择
     */
    val isSelectable: Boolean

}

package com.youzan.mobile.zanim.picker.bus

import com.youzan.mobile.zanim.picker.core.MediaEntity

/**
 * The items the preview pages through, handed over from the grid (too many for an intent extra).
 */
class PickedDataStore private constructor() {

    var pickedList: MutableList<MediaEntity> = mutableListOf()

    companion object {
        @JvmStatic
        val instance = PickedDataStore()
    }
}

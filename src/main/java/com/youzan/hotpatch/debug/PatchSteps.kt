/*
 * Ordered descriptions of every merge stage except READY_MERGE. The getter builds a new list on
 * each read.
 */
package com.youzan.hotpatch.debug

internal val stepDescriptions: List<String>
    get() {
        return listOf(MergeStage.GET_PATCH_MESSAGE.desc, MergeStage.APP_VERSION_CHECK.desc, MergeStage.START_DOWNLOAD_PATCH.desc, MergeStage.PATCH_DOWNLOAD_SUCCESS.desc, MergeStage.START_MERGE_PATCH.desc, MergeStage.MERGE_PATCH_SUCCESS.desc, MergeStage.RESTART_LOAD_PATCH.desc)
    }

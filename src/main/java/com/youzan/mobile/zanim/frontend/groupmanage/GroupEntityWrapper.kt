/*
 * Pairs a group with a mutable flag that marks whether it is selected.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

data class GroupEntityWrapper(
    val entity: GroupEntity,
    var selected:Boolean
)

/*
 * A view model that loads quick-reply groups of one scope, team or personal, fixed by teamMode at
 * construction through PresenterFactory, and publishes them through LiveData. loadGroups fetches
 * the list and replaces the cached groups. addGroup runs three steps in order: create the group on
 * the server, insert the returned entity into the local group table, then fetch the list again. It
 * then posts both the list and the id of the new group. Any failure in either chain posts the
 * throwable's message to errorLiveData.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository

class QuickReplyGroupPresenter(
    app: Application,
    private val teamMode: Boolean
) : AndroidViewModel(app) {

    private val service = ServiceFactory.create(GroupManageService::class.java)

    val groupsLiveData = MutableLiveData<List<GroupEntity>>()
    private val groups = mutableListOf<GroupEntity>()

    val errorLiveData = MutableLiveData<String>()

    val newGroupIdLiveData = MutableLiveData<Long>()

    fun loadGroups() {
        service.getGroupInfo(
            if (teamMode) GroupManageService.GROUP_TYPE_TEAM else GroupManageService.GROUP_TYPE_PERSON
        ).compose(ResponseTransformer(getApplication()))
            .subscribe({
                // A null result is skipped entirely, and a null response field is treated as an
                // empty list, so the observers then receive an empty list.
                it?.run {
                    groups.clear()
                    groups.addAll(response ?: emptyList())
                    groupsLiveData.postValue(groups)
                }
            }, {
                errorLiveData.postValue(it.message)
                it.printStackTrace()
            })
    }

    fun addGroup(name: String) {
        (if (teamMode) {
            service.addTeamGroup(name)
        } else service.addPersonalGroup(name)).compose(ResponseTransformer(getApplication()))
            .flatMap {
                // store the created group locally before reloading the list
                GroupRepository(UserSession.getInstance()!!.zanIMDB.groupDao()).insertGroups(mutableListOf(it.response!!))
            }.flatMap {
                // The list is fetched again only after the local insert has completed, so a failed
                // insert ends the chain in the error branch and no list is posted.
                service.getGroupInfo(
                    if (teamMode) GroupManageService.GROUP_TYPE_TEAM else GroupManageService.GROUP_TYPE_PERSON
                ).compose(ResponseTransformer(getApplication()))
            }.subscribe({
                it?.run {
                    groups.clear()
                    groups.addAll(response ?: emptyList())
                    groupsLiveData.postValue(groups)
                    // The new group is found by name rather than by the id from the create call;
                    // with duplicate names, the first match in server order wins, and with no
                    // match, null is posted.
                    val entity = groups.firstOrNull { theEntity -> theEntity.groupName == name }
                    newGroupIdLiveData.postValue(entity?.entityId)
                }
            }, {
                errorLiveData.postValue(it.message)
                it.printStackTrace()
            })
    }

    class PresenterFactory(
        private val application: Application,
        private val teamMode: Boolean
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * The cast is unchecked because any requested modelClass gets a QuickReplyGroupPresenter
         * built with the stored teamMode.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QuickReplyGroupPresenter(application, teamMode) as T
        }
    }
}

/*
 * Lists the user's quick-reply groups of one type, personal or team, and lets the user add, rename
 * and delete them. groupsLiveData works as a refresh signal: every postValue, whatever list it
 * carries, makes the observer set up in onViewCreated query the local repository again and pass
 * the result to GroupSettingsAdapter. Add and rename first call GroupManageService for the chosen
 * type, then write the returned or edited entity to the local store and post to the signal. Delete
 * is handed to DeleteGroupDialog together with the signal and the default group's id.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuickReplyGroupListFragment : Fragment() {

    /**
     * Created on first use, so constructing the fragment makes no service call.
     */
    private val groupManageService: GroupManageService by lazy {
        ServiceFactory.create(GroupManageService::class.java)
    }
    private lateinit var adapter: GroupSettingsAdapter
    /**
     * Holds 0 until onViewCreated reads it from the arguments. It is compared with
     * GroupManageService.team() or personal() to pick which endpoints and queries to use.
     */
    private var groupType = 0
    /**
     * Set by each reload from the default group's entityId and passed to the delete dialog. It
     * stays 0 until the first query returns.
     */
    private var defaultGroupEntityId = 0L
    /**
     * Evaluated when the fragment is constructed, so a UserSession must already exist at that
     * point or the !! throws.
     */
    private val groupDao = UserSession.getInstance()!!.zanIMDB.groupDao()
    private val groupRepository = GroupRepository(groupDao)
    private val groupsLiveData = MutableLiveData<List<GroupEntity>>()

    private fun showDeleteConfirmDialog(entity: GroupEntity) {
        // context!! throws if the fragment is detached when the adapter's delete callback fires.
        context!!.let { DeleteGroupDialog(it,entity, groupType, groupsLiveData, defaultGroupEntityId) }
            .apply {
                setCanceledOnTouchOutside(true)
                show()
            }
    }

    private fun updateGroup(payload: String, groupEntity: GroupEntity) {
        (if (groupType == GroupManageService.team()) {
            // The server call identifies the group by entityId and sends the new name as the
            // payload.
            groupManageService.updateTeamGroup(payload, groupEntity.entityId)
        } else {
            groupManageService.updatePersonalGroup(payload, groupEntity.entityId)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The entity is changed in place and written back locally, then the empty post
                    // triggers a reload from the repository.
                    groupEntity.groupName = payload
                    groupRepository.insertGroups(listOf(groupEntity)).subscribe({}, {})
                    groupsLiveData.postValue(arrayListOf())
                    Toast.makeText(activity,
                            R.string.zanim_modify_name_success,
                            Toast.LENGTH_SHORT)
                            .show()
                }, {
                    // On failure the throwable's message is shown and the local entity keeps its
                    // old name.
                    Toast.makeText(activity,
                            it.message,
                            Toast.LENGTH_SHORT)
                            .show()
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.zanim_fragment_group_list_edit,
                container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a context, no list, observer or add-button listener is set up.
        context?.let { context ->

            view.findViewById<RecyclerView>(R.id.recyclerview).apply {
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                addItemDecoration(DividerItemDecoration(ContextThemeWrapper(context,
                        R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
                // Inside apply, a bare adapter means the RecyclerView's property, so the
                // fragment's field is qualified. Rows call back into showDeleteConfirmDialog for
                // delete and updateGroup for rename.
                this@QuickReplyGroupListFragment.adapter = GroupSettingsAdapter(context,
                        ::showDeleteConfirmDialog,
                        ::updateGroup)
                this.adapter = this@QuickReplyGroupListFragment.adapter
                layoutManager = LinearLayoutManager(context)
            }

            // When the fragment has no arguments, the list shows personal groups.
            groupType = arguments?.getInt("type") ?: GroupManageService.personal()
            val groupRepository = GroupRepository(UserSession.getInstance()!!.zanIMDB.groupDao())
            // The posted value is ignored; only the fact of a post matters. The observer is bound
            // to the fragment's lifecycle, so a post made while the fragment is stopped is
            // delivered once it becomes active again.
            groupsLiveData.observe(this, Observer {
                (if (groupType == GroupManageService.personal()) {
                    groupRepository.queryAllPersonalGroups()
                } else {
                    groupRepository.queryAllTeamGroups()
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The default group is matched by its localized name and an adminId of
                            // 0 or -1. The `!!` assumes such a group is always present in the
                            // result.
                            defaultGroupEntityId = it.firstOrNull {
                                it.groupName == context.getString(R.string.zanim_default_group)
                                        && (it.adminId == 0L || it.adminId == -1L)
                            }!!.entityId
                            adapter.setGroups(it)
                        }, { it.printStackTrace() })
            })
            // This first post loads the list.
            groupsLiveData.postValue(arrayListOf())
            view.findViewById<RelativeLayout>(R.id.add_group_btn).setOnClickListener {
                // The dialog passes back the entered group name as it.
                AddGroupDialog.newInstance {
                    (if (groupType == GroupManageService.team()) {
                        groupManageService.addTeamGroup(it)
                    } else {
                        groupManageService.addPersonalGroup(it)
                    })
                            .compose(ResponseTransformer<GroupSingleResponse>(this@QuickReplyGroupListFragment.context))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ entity ->
                                groupRepository.insertGroups(listOf(entity.response!!)).subscribe({
                                    // The reload is posted only after the insert completes, so the
                                    // query already sees the new group.
                                    groupsLiveData.postValue(arrayListOf())
                                }, {
                                    it.printStackTrace()
                                })
                                Toast.makeText(context,
                                        R.string.zanim_add_success,
                                        Toast.LENGTH_SHORT)
                                        .show()
                            }, {
                                Toast.makeText(context,
                                        it.message,
                                        Toast.LENGTH_SHORT).show()
                            })
                }.show(childFragmentManager, null)
            }
        }
    }

    override fun onDestroyView() {
        // Without this, each time the view is recreated another observer would be added to the
        // same LiveData, and each post would run one query per observer.
        groupsLiveData.removeObservers(this)
        super.onDestroyView()
    }

}

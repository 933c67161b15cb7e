/*
 * Shows a bottom sheet that deletes one quick-reply group, either together with its replies or
 * with the replies kept. Each delete button dismisses this sheet and opens a ReConfirmDialog, and
 * that dialog's callback runs the matching delete. A delete picks the personal or team endpoint of
 * GroupManageService by groupType and passes the reply through ResponseTransformer. It then zips
 * two local database updates. Success posts an empty list to liveData and shows a toast, and any
 * error shows the error toast.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepositoryImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * 删除分组对话框
 */
class DeleteGroupDialog(
    context: Context,
    val entity: GroupEntity,
    private val groupType: Int,
    val liveData: MutableLiveData<List<GroupEntity>>,
    val groupId:Long
) :
    Dialog(context) {

    /**
     * Created lazily, so opening the dialog and then cancelling it never builds the service.
     */
    private val groupManageService: GroupManageService by lazy {
        ServiceFactory.create(GroupManageService::class.java)
    }
    /**
     * UserSession.getInstance() is asserted with !!, so building this dialog without a session
     * throws NullPointerException during construction.
     */
    private val repository = UserSession.getInstance()!!.zanIMDB.groupDao()
    /**
     * Wraps the group DAO. Both delete paths call updateGroup on it after the server call
     * succeeds.
     */
    private val quickReplyRepository = GroupRepository(repository)
    private val userStore = UserSession.getInstance()!!.zanIMDB.quickReplyDao()
    /**
     * Wraps the quick-reply DAO. Only deleteGroupAndReply uses it.
     */
    private val quickReplyPresenter = QuickReplyRepositoryImpl(userStore)

    init {
        // Inflated with no parent, so the layout's root size is ignored and the window sizing
        // below sets it.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.zanim_layout_delete_group_confirm, null, false)
        contentView.findViewById<TextView>(R.id.delete_all).setOnClickListener {
            confirmDeleteGroupAndReply()
        }
        contentView.findViewById<TextView>(R.id.delete_group_only).setOnClickListener {
            confirmDeleteGroupOnly()
        }
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        setContentView(contentView)
        window.setGravity(Gravity.BOTTOM)
        // Full width and content height, which together with the BOTTOM gravity makes the dialog a
        // sheet along the screen's bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the inflated layout's own background show.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun confirmDeleteGroupAndReply() {
        // Dismissing first means only the re-confirm dialog stays on screen. Both actions use the
        // same re-confirm message.
        dismiss()
        val message = context.getString(R.string.zanim_delete_group_re_confirm)
        ReConfirmDialog(context, message) { deleteGroupAndReply() }.show()
    }

    private fun confirmDeleteGroupOnly() {
        dismiss()
        val message = context.getString(R.string.zanim_delete_group_re_confirm)
        ReConfirmDialog(context, message) { deleteGroupOnly() }.show()
    }

    /**
     * 本地数据更新：1.删除本地快捷回复 2.更新分组下回复数目
     */
    private fun deleteGroupAndReply() {
        // Any groupType other than personal goes to the team endpoint.
        val observable = if (groupType == GroupManageService.TYPES.personal()) {
            groupManageService.deletePersonalGroup(
                GroupManageService.TYPES.deleteAll(),
                entity.entityId
            )
        } else {
            groupManageService.deleteTeamGroup(
                GroupManageService.TYPES.deleteAll(),
                entity.entityId
            )
        }
        val appContext = Factory.get().getContext()
        // subscribeOn(io) keeps the network call off the main thread. flatMap runs only for
        // responses that ResponseTransformer lets through.
        observable.subscribeOn(Schedulers.io()).compose(ResponseTransformer<BaseResponse>(appContext))
            .flatMap {
                // zip emits once both local updates have emitted and drops their Int results. If
                // either update fails, the error toast is shown even though the server has already
                // deleted the group.
                Observable.zip(quickReplyPresenter.deleteQuickRepliesByGroup(entity.entityId),
                    quickReplyRepository.updateGroup(
                        entity
                    ),
                    BiFunction<Int, Int, Unit> { _, _ -> }
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Posts an empty list, not the refreshed groups. postValue can be called from any
                // thread.
                liveData.postValue(ArrayList())
                Toast.makeText(context, context.getString(R.string.zanim_delete_success), Toast.LENGTH_SHORT)
                    .show()
            }, {
                // The same message covers both server failures and local database failures.
                Toast.makeText(context, context.getString(R.string.zanim_delete_group_error), Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * 仅删除分组
     * 本地数据更新：1.更新原来分组下的快捷回复为目标分组 2.更新分组下的快捷回复数目
     */
    private fun deleteGroupOnly() {
        // Uses the group-only delete type, so the server keeps the replies of this group.
        val observable = (if (groupType == GroupManageService.TYPES.personal()) {
            groupManageService.deletePersonalGroup(
                GroupManageService.TYPES.deleteGroupOnly(),
                entity.entityId
            )
        } else {
            groupManageService.deleteTeamGroup(
                GroupManageService.TYPES.deleteGroupOnly(),
                entity.entityId
            )
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val appContext = Factory.get().getContext()
        observable.compose(ResponseTransformer<BaseResponse>(appContext))
            .flatMap {
                // updateGroupById receives the constructor's groupId along with the entity. It
                // runs together with the count update from updateGroup.
                Observable.zip(
                    quickReplyRepository.updateGroupById(entity, groupId),
                    quickReplyRepository.updateGroup(entity),
                    BiFunction<Int, Int, Unit> { _, _ -> }
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Posts an empty list to observers, the same as the delete-all path.
                liveData.postValue(ArrayList())
                Toast.makeText(context, context.getString(R.string.zanim_delete_success), Toast.LENGTH_SHORT).show()
            }, {
                Toast.makeText(context, context.getString(R.string.zanim_delete_group_error), Toast.LENGTH_SHORT).show()
            })
    }
}

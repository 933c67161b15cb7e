/*
 * Shows the quick replies of one type (team or personal) in a list that a long press can edit or
 * delete. The type comes from the "type" argument and decides both the permission check and the
 * presenter's numeric argument. A presenter scoped to the parent fragment publishes the reply list
 * through LiveData; each update replaces the shared replies list, which the inner adapter reads
 * directly. Long-pressing a row opens a popup at the recorded touch point, and the hasPermission
 * flag decides whether picking an option does anything.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.PermissionResponse
import com.youzan.mobile.zanim.frontend.groupmanage.ReConfirmDialog
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepositoryImpl
import com.youzan.mobile.zanim.frontend.view.SimpleListPopupWindow
import com.youzan.mobile.zanim.model.QuickReply
import com.youzan.mobile.zanim.permission.PermissionManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QuickReplySettingReplyListFragment : Fragment() {

    /**
     * Backing list for the adapter; only the LiveData observer changes it, and it replaces the
     * whole contents each time.
     */
    private val replies = mutableListOf<QuickReply>()
    private lateinit var recyclerView: RecyclerView
    private var replyType: Int = 0

    private lateinit var presenter: QuicklyReplySettingsPresenter

    private val groupManageService: GroupManageService by lazy {
        ServiceFactory.create(GroupManageService::class.java)
    }

    /**
     * Stays false for team replies until a permission check succeeds; until then the popup shows
     * the no-permission labels and ignores the choice.
     */
    private var hasPermission = false

    /**
     * Holds the pending permission request so onDestroyView can cancel it and its callback never
     * runs after the view is gone.
     */
    private var permissionDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_setting_reply_list, container, false)
    }

    override fun onDestroyView() {
        permissionDisposable?.dispose()
        permissionDisposable = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The personal default applies only when arguments is null; a Bundle without "type"
        // returns 0 from getInt.
        replyType = arguments?.getInt("type") ?: GroupManageService.TYPES.personalType()

        if (replyType == GroupManageService.TYPES.teamType()) {
            // With PermissionManager available the check is synchronous; otherwise the ACL is
            // fetched in the background, and hasPermission flips to true only if it contains
            // "setting_quick_reply".
            if (PermissionManager.isAvailable()) {
                hasPermission = PermissionManager.hasPermissions("109106101103102")
            } else {
                permissionDisposable = groupManageService.getPermissionList()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ResponseTransformer<PermissionResponse>(context))
                        .subscribe({ authorityItemListResponse ->
                            if (authorityItemListResponse.response.acl.contains("setting_quick_reply")) {
                                hasPermission = true
                            }
                        },{
                            // A failed fetch leaves hasPermission false, so team replies stay
                            // read-only for this view.
                            Toast.makeText(activity, R.string.zanim_network_error_for_team_authority, Toast.LENGTH_LONG).show()
                        })
            }
        } else {
            // Personal replies need no permission check.
            hasPermission = true
        }

        val settingsDao = UserSession.getInstance()!!.zanIMDB.quickReplyDao()
        val groupDao = UserSession.getInstance()!!.zanIMDB.groupDao()
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(ContextThemeWrapper(this@QuickReplySettingReplyListFragment.context, R.style.ZanIM_BottomDialog), DividerItemDecoration.VERTICAL))
            // The fixed-size hint is about the RecyclerView's own bounds, not the item count, so
            // notifyDataSetChanged still updates the rows.
            setHasFixedSize(true)
            adapter = ReplyListAdapter(activity!!)
        }

        // The owner is the parent fragment, so sibling fragments with the same parent get one
        // shared presenter; the factory is used only when that instance is first created, with 0L
        // for team and 1L for any other type.
        presenter = ViewModelProviders
                .of(parentFragment!!,
                        QuicklyReplySettingsPresenter.PresenterFactory(activity!!.application,
                                QuickReplyRepositoryImpl(settingsDao),
                                if (replyType == GroupManageService.TYPES.teamType()) 0L else 1L,
                                GroupRepository(groupDao)))
                .get(QuicklyReplySettingsPresenter::class.java)

        // Each emission replaces the whole list and redraws every row.
        presenter.replyListLiveData.observe(this@QuickReplySettingReplyListFragment, Observer<List<QuickReply>> {
            replies.clear()
            replies.addAll(it!!)
            (recyclerView.adapter as ReplyListAdapter).notifyDataSetChanged()
        })

    }

    /**
     * Reads the outer fragment's replies list, so its item count always equals the last observed
     * list size.
     */
    inner class ReplyListAdapter(private val context: Context) : RecyclerView.Adapter<ReplyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.zanim_item_quick_reply_setting_reply_list, parent, false)
            return ReplyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ReplyViewHolder, position: Int) {
            holder.bind(replies[position])
        }

        override fun getItemCount(): Int {
            return replies.size
        }
    }

    inner class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.group_name) as TextView
        private val container: ViewGroup = itemView.findViewById(R.id.container) as ViewGroup
        private var touchX = 0f
        private var touchY = 0f

        fun bind(entity: QuickReply) {
            if (!TextUtils.isEmpty(entity.keyword)) {
                // The keyword is wrapped in hash marks, so the span length is keyword length plus
                // 2: for keyword "hi" the text is "#hi#" and the span covers 0 to 4.
                val keyword = "#${entity.keyword}#"
                val ssb = SpannableStringBuilder(keyword)
                ssb.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)), 0, entity.keyword.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Because the span is exclusive-exclusive, the appended space and message keep the
                // default color.
                ssb.append(" " + entity.message)
                titleView.text = ssb
            } else {
                titleView.text = entity.message
            }

            // Opens CreateReplyActivity in edit mode with the whole reply attached; the team flag
            // comes from this fragment's reply type.
            val onEditReply = {
                val intent = Intent(activity!!, CreateReplyActivity::class.java)
                intent.putExtra("is_team_extra", if (replyType == GroupManageService.TYPES.teamType()) true else false)
                intent.putExtra("is_edit_extra", true)
                intent.putExtra("quick_reply_extra", entity)
                context!!.startActivity(intent)
            }
            // Deletes only this row, by rowId, and passes the reply type so the presenter can
            // handle the right set.
            val onDeleteReply = {
                presenter.deleteReplies(listOf(entity.rowId), replyType)
            }
            // Remember where the finger went down so the popup can open at that spot
            container.setOnTouchListener { v, event ->
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    touchX = event.rawX
                    touchY = event.rawY
                }
                // Returning false lets the touch go on, so the long-click listener still fires
                // after the coordinates are saved.
                false
            }
            container.setOnLongClickListener {
                // The option labels change with hasPermission, but their order stays the same:
                // index 0 edits and any other index deletes.
                SimpleListPopupWindow(activity!!, listOf(if (hasPermission) "编辑" else "编辑（无权限操作）",
                        if (hasPermission) "删除" else "删除（无权限操作）")) { index ->
                    if (hasPermission) {
                        if (index == 0) {
                            onEditReply()
                        } else {
                            // Deleting needs a second confirmation; onDeleteReply runs only from
                            // the dialog's callback.
                            ReConfirmDialog(context!!, context!!.getString(R.string.zanim_delete_quick_reply_re_confirm)) {
                                onDeleteReply()
                            }.show()
                        }
                    }
                }.showAtLocation(view, Gravity.NO_GRAVITY, touchX.toInt(), touchY.toInt())
                // Consumes the long press so no normal click follows it.
                true
            }
        }
    }
}

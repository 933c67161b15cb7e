/*
 * Lists the reply groups of one type, team or individual, and lets the user select one. A
 * presenter scoped to the parent fragment publishes GroupSelectEntity lists through LiveData. Each
 * non-empty update is copied into the shared groups list, and the adapter is then refreshed. Rows
 * read that list by position and draw the selected group differently, and a row tap asks the
 * presenter to select that group. Because the presenter comes from the parent fragment, fragments
 * under the same parent receive the same presenter instance.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepositoryImpl
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingTypedFragment.Companion.GroupSelectEntity

class QuickReplySettingGroupListFragment : Fragment() {

    /**
     * Read from the arguments in onViewCreated; before that it stays 0.
     */
    private var type: Int = 0

    private lateinit var presenter: QuicklyReplySettingsPresenter

    /**
     * Shared by the adapter and the view holders, which index it directly by adapter position.
     */
    val groups: MutableList<GroupSelectEntity> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_group_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments?.getInt("type") ?: GroupManageService.TYPES.individualType()
        // Requires an active user session, because a null instance throws here.
        val quickReplyDao = UserSession.getInstance()!!.zanIMDB.quickReplyDao()
        val groupDao = UserSession.getInstance()!!.zanIMDB.groupDao()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val context = activity!!
        recyclerView.adapter = GroupListAdapter(context)
        // The factory takes effect only the first time a presenter is created for the parent;
        // later calls return the existing instance. The team type maps to 0L and every other type
        // to 1L.
        presenter = ViewModelProviders.of(parentFragment!!, QuicklyReplySettingsPresenter.PresenterFactory(activity!!.application, QuickReplyRepositoryImpl(quickReplyDao), if (type == GroupManageService.TYPES.teamType()) 0L else 1L, GroupRepository(groupDao)))[QuicklyReplySettingsPresenter::class.java]
        presenter.groupSelectLiveData.observe(viewLifecycleOwner, object : Observer<List<GroupSelectEntity>> {

            private fun updateGroups(list: List<GroupSelectEntity>) {
                // Empty updates are ignored, so the previous groups stay on screen instead of
                // being cleared.
                if (list.isEmpty()) {
                    return
                }
                groups.clear()
                groups.addAll(list)
                (recyclerView.adapter as GroupListAdapter).notifyDataSetChanged()
            }

            override fun onChanged(t: List<GroupSelectEntity>?) {
                // A null value from the LiveData would throw here.
                updateGroups(t!!)
            }
        })

    }

    fun getType(): Int {
        return type
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView = itemView.findViewById<TextView>(R.id.group_name)

        private val container = itemView.findViewById<ViewGroup>(R.id.container)

        private val divider = itemView.findViewById<View>(R.id.divider)

        /**
         * Selected rows get darker text, a visible divider and a white background. Unselected rows
         * get lighter text, a hidden divider and a light grey background.
         */
        fun bind(position: Int) {
            nameView.text = groups[position].entity.groupName
            nameView.setTextColor(if (groups[position].isSelect) Color.parseColor("#333333") else Color.parseColor("#666666"))
            divider.visibility = if (groups[position].isSelect) View.VISIBLE else View.INVISIBLE
            container.background = if (groups[position].isSelect) ColorDrawable(Color.parseColor("#FFFFFF")) else ColorDrawable(Color.parseColor("#F8F8F8"))
            container.setOnClickListener {
                // The position is captured at bind time, and the selection is sent along with this
                // fragment's type.
                presenter.selectGroup(groups[position].entity.entityId, type, position)
            }
        }

    }

    inner class GroupListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.zanim_item_quick_reply_setting_group_list, parent, false)
            return GroupViewHolder(view)
        }

        override fun getItemCount(): Int {
            // The count follows groups directly, so the screen shows a change only after
            // updateGroups notifies the adapter.
            return groups.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as GroupViewHolder).bind(position)
        }

    }
}

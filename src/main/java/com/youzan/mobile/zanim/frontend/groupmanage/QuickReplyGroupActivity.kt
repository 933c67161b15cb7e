/*
 * Lets the user pick one quick-reply group and return it to the caller. It reads a preselected id
 * and a team flag from the intent extras, gets a presenter through ViewModelProviders, and asks it
 * to load the groups. It then copies the emitted list into wrappers that carry a selected flag.
 * The items list is shared with the adapter, so every change goes through selectGroup or an
 * explicit notifyDataSetChanged. A tap returns the chosen entity with RESULT_OK and finishes the
 * screen. The add button opens a dialog whose result is sent to presenter.addGroup, and the new id
 * reported back is then selected.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.Toast

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.ProgressActivity
import com.youzan.mobile.zanim.frontend.view.DividerDecoration
import com.youzan.mobile.zanim.frontend.view.MessageItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar

class QuickReplyGroupActivity : ProgressActivity() {

    companion object

    private lateinit var navigationBar: IMYZNavigationBar
    private lateinit var adapter: QuickReplyGroupSelectAdapter
    private lateinit var presenter: QuickReplyGroupPresenter
    /**
     * This exact list instance is handed to the adapter, so it must be mutated in place, never
     * reassigned.
     */
    private val items = ArrayList<GroupEntityWrapper>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_group)
        navigationBar = findViewById(R.id.nav_bar)

        // If the caller sent no id, -1 is used.
        val selected = intent.getLongExtra("selected_extra", -1)
        val isTeam = intent.getBooleanExtra("is_team_extra", false)

        // Because the presenter is a ViewModel, the same instance, and the isTeam it was built
        // with, survives configuration changes.
        presenter = ViewModelProviders.of(this, QuickReplyGroupPresenter.PresenterFactory(application, isTeam))
                .get(QuickReplyGroupPresenter::class.java)

        findViewById<RelativeLayout>(R.id.add_group_btn).setOnClickListener {
            // Progress is hidden only by the groups or error observers; the new-id observer leaves
            // it shown.
            val dialog = AddGroupDialog.newInstance {
                showProgress()
                presenter.addGroup(it)
            }
            dialog.show(supportFragmentManager, null)
        }

        adapter = QuickReplyGroupSelectAdapter(this, items) { selectedId ->
            selectGroup(selectedId)
            val intent = Intent()
            // If no wrapper matches, the result still carries RESULT_OK but has no extra.
            val wrapper = items.find { it.entity.entityId == selectedId }
            wrapper?.entity?.let {
                intent.putExtra("selected_extra", it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Inside apply, a bare adapter means the RecyclerView's own property, so the activity
        // field needs the qualified this.
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            adapter = this@QuickReplyGroupActivity.adapter
            itemAnimator = MessageItemAnimator()
            addItemDecoration(DividerDecoration.Builder(this@QuickReplyGroupActivity)
                    .setOrientation(1)
                    .setColorRes(R.color.zanim_line).build())
            layoutManager = SmoothScrollLayoutManager(this@QuickReplyGroupActivity)
        }

        // Observers are registered after loadGroups; LiveData still delivers the latest value once
        // the activity is started.
        showProgress()
        presenter.loadGroups()

        presenter.groupsLiveData.observe(this, Observer {
            hideProgress()
            items.clear()
            // A null list counts as empty. Each wrapper starts unselected, and then the id from
            // the intent is applied again, not a later choice.
            items.addAll((it ?: listOf()).map { GroupEntityWrapper(it, false) })
            selectGroup(selected)
        })
        presenter.errorLiveData.observe(this, Observer {
            hideProgress()
            // Redraws the current items unchanged.
            adapter.notifyDataSetChanged()
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })
        presenter.newGroupIdLiveData.observe(this, Observer {
            it?.let {
                selectGroup(it)
            }
        })

        // Observers are inactive until the activity is started, so items is still empty here and
        // this call only refreshes the adapter.
        selectGroup(selected)
    }

    /**
     * Clears every flag and then marks only the first item whose id matches. With an unknown id
     * nothing stays selected.
     */
    fun selectGroup(selectedId: Long) {
        items.forEach { it.selected = false }
        val selectedGroup = items.find { it.entity.entityId == selectedId }
        selectedGroup?.selected = true
        adapter.notifyDataSetChanged()
    }

}

/*
 * Lists the notification problems found on the device and lets the user act on each one. onCreate
 * builds the item list once from ConsultationNoticeHelper checks, then appends an auto-end item
 * when an asynchronous check returns false. Later resumes recompute each existing item's enable
 * flag and replace the auto-end item. The items list is shared by reference with
 * NoticeProblemAdapter and ProblemItemViewHolder, which removes entries from it directly. Each
 * change made here is therefore followed by updateTitle and notifyDataSetChanged, keeping the
 * title and the list in step.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.ConsultationNoticeHelper
import com.youzan.mobile.zanim.getAppName
import com.youzan.mobile.zanim.image.ActivityStyler
import com.youzan.mobile.zanim.util.subscribeSafely
import io.reactivex.functions.Predicate

class NoticeProblemActivity : AppCompatActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var title: AppCompatTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var collapsingToolbar: CollapsingToolbarLayout

    private lateinit var adapter: NoticeProblemAdapter

    /**
     * The first onResume follows onCreate, whose buildItems already ran the same checks. Only
     * later resumes, such as returning from a settings screen, call refreshItems.
     */
    private var isFirstResume = true

    /**
     * This same instance is handed to the adapter, so mutating it here or in the view holders
     * changes what the RecyclerView shows.
     */
    private val items: MutableList<NoticeProblemItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityStyler.applyStatusBarStyle(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_notice_problem)
        setupToolbar()
        title = findViewById(R.id.notice_problem_title)
        recyclerView = findViewById(R.id.content_list)
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        adapter = NoticeProblemAdapter(items)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout)

        ActivityStyler.applyToolbarStyle(this)
        toolbar.setNavigationOnClickListener { finish() }
        buildItems()

    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        refreshItems()
    }

    /**
     * 刷新每个item.enable
     */
    private fun refreshItems() {
        // Only items already present are updated, and a problem that was absent at build time is
        // not added here. Each flag is derived per type: battery from
        // isBatteryOptimizationEnabled, new-message from !isPushAllowed, and run-in-background
        // from !areNotificationsEnabled.
        for (i in items) {
            if (i.type == NoticeAction.action.batteryOptimization()) {
                i.enable = ConsultationNoticeHelper.instance.isBatteryOptimizationEnabled(this)
            } else if (i.type == NoticeAction.action.newMessagePermission()) {
                i.enable = !ConsultationNoticeHelper.instance.isPushAllowed(this)
            } else if (i.type == NoticeAction.action.runInBackground()) {
                i.enable = !ConsultationNoticeHelper.instance.areNotificationsEnabled(this)
            }
        }
        updateTitle()
        adapter.notifyDataSetChanged()
        // The auto-end item is removed first and added back only when the check reports false.
        // This way a refresh does not stack a second copy on top of the one from buildItems or an
        // earlier refresh.
        ConsultationNoticeHelper.instance.checkAutoEndConversation(this).subscribeSafely { enable ->
                //remove所有自动结束
                removeMatching(items, Predicate<NoticeProblemItem> { it.type == NoticeAction.action.autoEnd() })
                if (!enable) {
                    items.add(createAutoEndItem())
                }
                updateTitle()
                adapter.notifyDataSetChanged()
            }
    }

    /**
     * Counts the items whose enable is true and formats that number into the title; for example,
     * items flagged true, false, true give 2. It is public because ProblemItemViewHolder calls it
     * after removing an item.
     */
    fun updateTitle() {
        var unEnableCount = 0
        for (item in items) {
            if (item.enable) {
                unEnableCount++
            }
        }
        title.text =
            String.format(getString(R.string.zanim_notice_problem_title), unEnableCount.toString())
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow_white)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
    }

    /**
     * Each check adds an item only when its problem is present, in this order: run-in-background,
     * battery optimization, new-message permission. The auto-end item comes last, once its
     * asynchronous check returns false.
     */
    private fun buildItems() {
        val helper = ConsultationNoticeHelper.instance
        if (!helper.areNotificationsEnabled(this)) {
            items.add(
                NoticeProblemItem(
                    NoticeAction.action.runInBackground(),
                    getString(R.string.zanim_notice_problem_run_background),
                    String.format(
                        getString(R.string.zanim_notice_problem_run_background_explain),
                        getAppName()
                    ),
                    true,
                    getString(R.string.zanim_to_open),
                    getString(R.string.zanim_to_open)
                )
            )
        }


        if (helper.isBatteryOptimizationEnabled(this)) {
            items.add(
                NoticeProblemItem(
                    NoticeAction.action.batteryOptimization(),
                    getString(R.string.zanim_notice_problem_battery_optimization),
                    getString(R.string.zanim_notice_problem_battery_optimization_explain),
                    true,
                    getString(R.string.zanim_to_close_immediately),
                    getString(R.string.zanim_to_already_open)
                )
            )
        }
        if (!helper.isPushAllowed(this)) {
            items.add(
                NoticeProblemItem(
                    NoticeAction.action.newMessagePermission(),
                    getString(R.string.zanim_notice_problem_new_message_permission),
                    "",
                    true,
                    getString(R.string.zanim_to_open_immediately),
                    getString(R.string.zanim_to_already_open)
                )
            )
        }
        updateTitle()
        adapter.notifyDataSetChanged()
        // The title and list are shown right away for the synchronous checks, then updated a
        // second time when this result arrives.
        ConsultationNoticeHelper.instance.checkAutoEndConversation(this)
                .subscribeSafely { enable ->
                    if (!enable) {
                        items.add(createAutoEndItem())
                        updateTitle()
                        adapter.notifyDataSetChanged()
                    }
                }
    }

    private fun createAutoEndItem(): NoticeProblemItem {
        return NoticeProblemItem(
            NoticeAction.action.autoEnd(),
            getString(R.string.zanim_notice_problem_auto_end_conversation),
            getString(R.string.zanim_notice_problem_auto_end_conversation_explain),
            true,
            getString(R.string.zanim_to_setting),
            getString(R.string.zanim_to_setting)
        )
    }

    /**
     * A predicate that throws is logged and treated as no match, so that element stays in the list
     * instead of the exception escaping removeAll.
     */
    private fun <E : Any> removeMatching(list: MutableList<E>, predicate: Predicate<E>) {
        list.removeAll {
            return@removeAll try {
                predicate.test(it)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}

/*
 * Dialog fragment that lets the user pick a quick reply from three tabs: frequently used, team and
 * individual. The tab fragments and pager adapter are built in onAttach and bound to the ViewPager
 * and TabLayout in onViewCreated, so onAttach must succeed before the view is created. While
 * attached, a local broadcast receiver dismisses the dialog on either quick-reply action. It is
 * registered in onAttach and removed in onDetach.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyManageActivity

open class QuickReplySuggestion : AppCompatDialogFragment() {
    private lateinit var pager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var close: View
    private lateinit var search: View
    private lateinit var settings: View
    private lateinit var pagerAdapter: QuickReplyPagerAdapter
    private lateinit var listPresenter: QuickReplyListPresenter

    private val receiver = TextSenderReceiver()

    /**
     * It is an inner class so that dismiss() acts on the enclosing dialog fragment; the intent's
     * contents are ignored.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            dismiss()
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context == null) {
            return
        }
        val activity = activity ?: return

        // TYPE 0 uses the plain list fragment and types 1 and 2 use the typed fragment; only type
        // 2 also carries the signed-in admin id. Titles are matched to pages by array position.
        pagerAdapter = QuickReplyPagerAdapter(childFragmentManager, arrayOf(QuickReplyListFragment().apply {
            arguments = Bundle().apply {
                putInt("TYPE", 0)
            }
        }, QuickReplyTypedFragment().apply {
            arguments = Bundle().apply {
                putInt("TYPE", 1)
            }
        }, QuickReplyTypedFragment().apply {
            arguments = Bundle().apply {
                putInt("TYPE", 2)
                putString("ADMIN_ID", UserSession.getInstance()!!.adminId)
            }
        }), arrayOf(getString(R.string.zanim_frequently_use), getString(R.string.zanim_team), getString(R.string.zanim_individual)))

        // Activity scope shares this instance with QuickReplySendReplyListFragment, which fetches
        // it from the same activity.
        listPresenter = ViewModelProviders.of(activity).get(QuickReplyListPresenter::class.java)

        // Close the dialog once a quick reply has been selected or sent
        val intentFilter = IntentFilter().also {
            it.addAction("SELECT_QUICKREPLY")
            it.addAction("SEND_QUICKREPLY")
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter)
    }

    override fun onDetach() {
        // Removes the receiver added in onAttach, so a detached dialog no longer reacts to
        // quick-reply broadcasts.
        context?.let { it -> LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = this.context!!
        // The theme comes from getTheme, so the dialog is always styled with ZanIM_BottomDialog.
        return QuickReplyDialog(context, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_quickreply_suggestion, container, false)
    }

    override fun getTheme(): Int {
        return R.style.ZanIM_BottomDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = view.findViewById(R.id.zanim_pager)

        // With three pages, a limit of 2 keeps every tab's fragment alive once created, so
        // switching tabs does not rebuild them.
        pager.offscreenPageLimit = 2
        pager.adapter = pagerAdapter

        tabLayout = view.findViewById(R.id.zanim_tab)
        tabLayout.setupWithViewPager(pager)

        close = view.findViewById(R.id.close)

        settings = view.findViewById(R.id.settings)
        search = view.findViewById(R.id.search)

        close.setOnClickListener {
            dismiss()
        }

        // Settings opens the manage screen but leaves the dialog open, whereas search dismisses
        // it.
        settings.setOnClickListener {
            startActivity(Intent(activity, QuickReplyManageActivity::class.java))
        }

        search.setOnClickListener {
            startActivity(Intent(context, QuickReplySearchActivity::class.java))
            dismiss()
        }
    }

}

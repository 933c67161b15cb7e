/*
 * Shows the reception summary for one channel: a line with the maximum, accepting and waiting
 * counts, which opens the customer queue popup when tapped. The counts come from a
 * MessageTabHeaderPresenter shared through the parent fragment. The online status stream decides
 * whether the view shows and which text template is used. The channel must arrive in arguments
 * through newInstance, because onAttach reads it before any view is created.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageFragmentBridge
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.mobile.zanim.unread.OnlineStatusManager as OnlineStatusService
import io.reactivex.disposables.Disposable
import java.util.HashMap

internal class ReceptionStatusFragment : IMBaseFragment() {

    private var normalCount = 0

    private var busyCount = 0

    private var waitingCount = 0

    private var onlineStatus = OnlineStatus.ONLINE

    private lateinit var rootView: View

    private var viewCache: HashMap<*, *>? = null


    private lateinit var channel: String

    private lateinit var fragmentBridge: MessageFragmentBridge

    private lateinit var presenter: MessageTabHeaderPresenter

    private lateinit var receptionView: TextView
    private lateinit var onlineStatusSubscriber: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        channel = arguments!!.getString("channel")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_view_accept_customer, container, false)
        receptionView = view.findViewById(R.id.reception)
        // The counts start at zero, so this first text shows zeros until the presenter delivers.
        receptionView.text = Html.fromHtml(getString(R.string.zanim_normal_reception, normalCount, busyCount, waitingCount))
        rootView = view
        view.setOnClickListener {
            // The popup gets the waiting count as it stands at tap time, and a chosen customer
            // comes back through onReceptCustomer.
            CustomerQueuePopup(this, channel, waitingCount, ::onReceptCustomer).showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Permission is checked only once, here. Without it the view stays hidden and status
        // updates are ignored, which leaves onlineStatus at ONLINE.
        val visible = PermissionManager.instance.hasPermissions("109102102101")
        rootView.visibility = if (visible) View.VISIBLE else View.GONE

        onlineStatusSubscriber = OnlineStatusService.observeOnlineStatus(channel).subscribe({ status ->
            if (visible) {
                onlineStatus = status.status
                when (onlineStatus) {
                    // HOLD hides the view, while ONLINE and BUSY show it.
                    OnlineStatus.ONLINE, OnlineStatus.BUSY -> rootView.visibility = View.VISIBLE
                    OnlineStatus.HOLD -> rootView.visibility = View.GONE
                }
            }
        }, {})

        // Both ViewModels are scoped to the parent fragment, so other fragments under the same
        // parent get the same instances.
        presenter = ViewModelProviders.of(parentFragment!!, MessageTabHeaderPresenter.createFactory(activity!!.application, channel)).get(MessageTabHeaderPresenter::class.java)
        fragmentBridge = ViewModelProviders.of(parentFragment!!).get(MessageFragmentBridge::class.java)
        presenter.countsLiveData.observe(this, Observer {
            // Null count snapshots are skipped. The fields max, accepting and waiting map to
            // normalCount, busyCount and waitingCount.
            it ?: return@Observer
            normalCount = it.max
            busyCount = it.accepting
            waitingCount = it.waiting
            updateReceptionText()
        })

        presenter.refreshCounts()
    }

    private fun updateReceptionText() {
        when (onlineStatus) {
            // The template follows the status at the moment the counts arrive. BUSY omits the
            // maximum, and HOLD keeps the previous text.
            OnlineStatus.BUSY -> receptionView.text = Html.fromHtml(getString(R.string.zanim_busy_reception, busyCount, waitingCount))
            OnlineStatus.ONLINE -> receptionView.text = Html.fromHtml(getString(R.string.zanim_normal_reception, normalCount, busyCount, waitingCount))
            OnlineStatus.HOLD -> {}
        }
    }


    private fun onReceptCustomer(customer: Conversation) {
        //设置面板显示会话
        fragmentBridge.setCustomer(customer)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The subscription is disposed in both onDestroyView and onDestroy, and a second dispose
        // on an RxJava Disposable has no further effect.
        onlineStatusSubscriber.dispose()
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onlineStatusSubscriber.dispose()
        clearCache()
    }

    companion object {
        /**
         * Stores the channel under the "channel" key that onAttach reads.
         */
        fun newInstance(channel: String) = ReceptionStatusFragment().also {
            it.arguments = Bundle().apply {
                putString("channel", channel)
            }
        }


    }
}

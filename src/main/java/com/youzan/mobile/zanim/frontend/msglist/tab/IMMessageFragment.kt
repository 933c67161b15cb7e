/*
 * Assembles the message tab from child fragments. onCreate reads the "channel" and
 * "ignore_online_status" arguments, and onCreateView then builds a single transaction that reuses
 * each child already registered under its tag or creates and adds it. The toolbar and message list
 * are always attached. The reception status, notice check and PC online status children are
 * attached only when ImFactory reports isNotUser() as true. Both the toolbar and list receive the
 * same channel and the same customMessageCells list.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeCheckFragment
import com.youzan.mobile.zanim.frontend.msglist.pc.PCOnlineStatusFragment
import com.youzan.mobile.zanim.frontend.msglist.reception.ReceptionStatusFragment
import java.util.ArrayList

class IMMessageFragment : IMBaseFragment() {

    companion object

    private lateinit var messageListFragment: MessageListFragment

    private var receptionStatusFragment: ReceptionStatusFragment? = null

    private var pcOnlineStatusFragment: PCOnlineStatusFragment? = null

    private lateinit var messageToolbarFragment: MessageToolbarFragment

    private var noticeCheckFragment: NoticeCheckFragment? = null

    private lateinit var channel: String

    private var ignoreOnlineStatus: Boolean = false

    /**
     * One list instance is shared by the toolbar and list fragments; this class declares it
     * read-only and never fills it, so both receive it empty.
     */
    private val customMessageCells: List<CustomMessageCell> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key yields "", so this lateinit is always set before
        // onCreateView reads it.
        channel = arguments?.getString("channel").orEmpty()
        // Falls back to false when there are no arguments, and is passed only to the message list.
        ignoreOnlineStatus = arguments?.getBoolean("ignore_online_status", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.zanim_fragment_message_tab,
            container,
            false
        ).also {
            // Decides whether the three status-related children are attached during this call.
            val client = ImFactory.getInstance().isNotUser()
            // Every add goes into this one transaction so that all new children are attached
            // together by the single commitNow below.
            val transaction = childFragmentManager.beginTransaction()
            // Reuse child fragments restored by the manager; only add the missing ones
            messageToolbarFragment =
                (childFragmentManager.findFragmentByTag("messageToolbarFragment")
                    ?: MessageToolbarFragment.newInstance(channel, customMessageCells).apply {
                        transaction.add(R.id.message_toolbar, this, "messageToolbarFragment")
                    }) as MessageToolbarFragment
            // When false, the three nullable child fields are not assigned by this call.
            if (client) {
                receptionStatusFragment =
                    (childFragmentManager.findFragmentByTag("receptionStatusFragment")
                        ?: ReceptionStatusFragment.newInstance(channel).apply {
                            transaction.add(
                                R.id.reception_status,
                                this,
                                "receptionStatusFragment"
                            )
                        }) as ReceptionStatusFragment
                noticeCheckFragment =
                    (childFragmentManager.findFragmentByTag("noticeCheckFragment")
                        ?: NoticeCheckFragment().apply {
                            transaction.add(
                                R.id.notice_check,
                                this,
                                "noticeCheckFragment"
                            )
                        }) as NoticeCheckFragment
                pcOnlineStatusFragment =
                    (childFragmentManager.findFragmentByTag("pcOnlineStatusFragment")
                        ?: PCOnlineStatusFragment.newInstance(channel).apply {
                            transaction.add(
                                R.id.pc_online_status,
                                this,
                                "pcOnlineStatusFragment"
                            )
                        }) as PCOnlineStatusFragment
            }
            messageListFragment =
                (childFragmentManager.findFragmentByTag("listFragment")
                    ?: MessageListFragment.newInstance(channel, customMessageCells, ignoreOnlineStatus)
                        .apply {
                            transaction.add(R.id.message_list, this, "listFragment")
                        }) as MessageListFragment
            // commitNow runs synchronously, so newly added children are attached before the view
            // is returned. If every child was found by tag, the transaction has nothing to do.
            transaction.commitNow()
        }
    }
}

/*
 * Screen that hosts an IM message list as a child fragment next to a floating prompt asking the
 * user to turn on notifications. newInstance stores the channel and the custom cells. onCreate
 * reads the channel, onViewCreated attaches the list and finds the prompt, and onResume, on every
 * resume, tracks page entry and re-checks whether the prompt should show.
 */
package com.dornevik.mars.business.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dornevik.mars.R
import com.dornevik.mars.medium.util.Tracker
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment

class MessageCenterFragment : IMBaseFragment() {

    private lateinit var channel: String
    private val cells = mutableListOf<CustomMessageCell>()
    private lateinit var listFragment: MessageListFragment
    private lateinit var mNotificationGuideFloat: NotificationGuideFloat

    companion object {
        @JvmStatic
        fun newInstance(
            channel: String,
            cells: List<CustomMessageCell>
        ): MessageCenterFragment {
            val fragment = MessageCenterFragment()
            // Only the channel goes into the arguments bundle; the cells are copied into the
            // instance field below and are not put in the bundle.
            Bundle().apply {
                this.putString("channel", channel)
            }.also {
                fragment.arguments = it
            }
            fragment.cells.clear()
            fragment.cells.addAll(cells)

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or missing key yields an empty channel rather than null.
        channel = arguments?.getString("channel").orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_msg_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a configuration change, the child fragment manager restores the earlier list
        // fragment, so it is reused instead of a second one being added to the same container.
        val existing = childFragmentManager.findFragmentById(R.id.message_list) as? MessageListFragment
        if (existing != null) {
            listFragment = existing
        } else {
            listFragment = MessageListFragment.newInstance(channel, cells, true)
            childFragmentManager.beginTransaction().add(R.id.message_list, listFragment).commit()
        }
        mNotificationGuideFloat = view.findViewById<View>(R.id.float_notification_guide) as NotificationGuideFloat
    }

    override fun onResume() {
        super.onResume()
        Tracker.trackEvent(context, "enterpage", "display", context?.resources?.getString(R.string.evt_name_enterpage), "jx_letter_station")
        // Runs on each resume, so coming back from the system notification settings hides the
        // prompt once notifications are on.
        mNotificationGuideFloat.refreshVisibility(context)
    }
}

package com.youzan.mobile.zanim.frontend.msglist.tab

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell
import com.youzan.mobile.zanim.frontend.msglist.multiselect.BatchKickCustomerActivity
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusPopupWindow
import com.youzan.mobile.zanim.frontend.msglist.setting.SettingMenuOption
import com.youzan.mobile.zanim.frontend.msglist.setting.SettingMenuPopup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList

/**
 * The message tab's title bar: the title with the unread count of the host's custom cells and,
 * for staff, the online status (a tap picks another) and a menu with batch closing.
 */
class MessageToolbarFragment : IMBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(channel: String, cells: List<CustomMessageCell>): MessageToolbarFragment {
            return MessageToolbarFragment().apply {
                arguments = Bundle().apply {
                    putString("channel", channel)
                    putParcelableArrayList("cells", ArrayList(cells))
                }
            }
        }
    }

    private lateinit var channel: String
    private var cells: List<CustomMessageCell> = emptyList()
    private lateinit var presenter: MessageTabHeaderPresenter
    private lateinit var titleView: TextView
    private var onlineStatus = OnlineStatus.ONLINE
    private var unreadSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channel = arguments?.getString("channel").orEmpty()
        cells = arguments?.getParcelableArrayList<CustomMessageCell>("cells") ?: emptyList()
        presenter = ViewModelProviders.of(this, MessageTabHeaderPresenter.createFactory(activity!!.application, channel))
                .get(MessageTabHeaderPresenter::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_message_toolbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.toolbar_title)
        val menuView = view.findViewById<ImageView>(R.id.toolbar_menu)
        showTitle(0)
        if (cells.isNotEmpty()) {
            unreadSubscription = Observable.combineLatest(cells.map { it.unreadSource() }) { counts -> counts.sumBy { it as Int } }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ showTitle(it) }, { it.printStackTrace() })
        }
        if (!ImFactory.getInstance().isNotUser()) {
            menuView.visibility = View.GONE
            return
        }
        presenter.onlineStatusLiveData.observe(this, Observer { status ->
            status?.let { onlineStatus = it }
            showTitle(null)
        })
        titleView.setOnClickListener {
            OnlineStatusPopupWindow(activity!!, onlineStatus) { newStatus ->
                presenter.updateOnlineStatus(onlineStatus, newStatus)
            }.showAsDropDown(titleView)
        }
        menuView.setOnClickListener {
            val options = listOf(SettingMenuOption(getString(R.string.zanim_batch_end_conversation)) { context ->
                context.startActivity(Intent(context, BatchKickCustomerActivity::class.java).putExtra("channel", channel))
            })
            val popup = SettingMenuPopup(this, options)
            popup.showAsDropDown(menuView, menuView.width - popup.getContentWidth(), 0)
        }
    }

    private var unread = 0

    /**
     * The title, with the unread count when there is one and the staff's online status; a null
     * count keeps the last one.
     */
    private fun showTitle(count: Int?) {
        count?.let { unread = it }
        val status = if (ImFactory.getInstance().isNotUser()) {
            getString(when (onlineStatus) {
                OnlineStatus.ONLINE -> R.string.zanim_status_online
                OnlineStatus.BUSY -> R.string.zanim_status_busy
                OnlineStatus.HOLD -> R.string.zanim_status_hold
            })
        } else ""
        titleView.text = getString(R.string.zanim_message_title) + (if (unread > 0) "($unread)" else "") + status
    }

    override fun onDestroyView() {
        unreadSubscription?.dispose()
        super.onDestroyView()
    }
}

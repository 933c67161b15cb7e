/*
 * A banner inside a parent fragment that shows whether the desktop client is logged in and whether
 * mobile notices are on. It subscribes to the status stream for its channel, shows or hides itself
 * on each emission, and opens MobileNoticeSettingActivity when tapped. It must be created through
 * newInstance, because onAttach, onCreateView and the click handler all read the "channel"
 * argument with !!. onAttach also needs a parent fragment.
 */
package com.youzan.mobile.zanim.frontend.msglist.pc

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.tab.MessageTabHeaderPresenter
import com.youzan.mobile.zanim.unread.OnlineStatusManager as OnlineStatusService

import io.reactivex.disposables.Disposable

class PCOnlineStatusFragment : IMBaseFragment() {
    private lateinit var presenter: MessageTabHeaderPresenter
    private lateinit var onlineStatusDispose: Disposable
    /**
     * This holds the last mobileNotice value, not the online state. It is passed to the settings
     * screen so its switch starts in the right position.
     */
    private var online = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The scope is the parent fragment, so this gets the same presenter instance the parent
        // gets for this class and channel.
        presenter = ViewModelProviders
            .of(getParentFragment()!!,
                MessageTabHeaderPresenter.createFactory(activity!!.application,
                    arguments!!.getString("channel")))
            .get(MessageTabHeaderPresenter::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.zanim_fragment_pc_online_status,
            container,
            false)

        val statusTextView = view.findViewById<TextView>(R.id.pc_online_status)

        // A new subscription is made each time the view is created, and it is disposed in
        // onDestroyView.
        onlineStatusDispose = OnlineStatusService.observeOnlineStatus(arguments!!.getString("channel"))
            .subscribe(
                {
                    online = it.mobileNotice

                    // HOLD means the mobile side is offline. For example, webOnline=true,
                    // mobileOnline=true, busy=false and mobileNotice=false pass this check and
                    // take the notice-off branch.
                    if (it.status == OnlineStatus.HOLD || !it.webOnline) {
                        view.visibility = View.GONE
                    } else if (it.mobileNotice) {
                        view.visibility = View.VISIBLE
                        statusTextView.text = Html.fromHtml("桌面客服已登录，手机通知已开启")
                    } else if (!it.mobileNotice) {
                        view.visibility = View.VISIBLE
                        statusTextView.text = Html.fromHtml("桌面客服已登录，手机通知已关闭")
                    }
                },
                {
                    it.printStackTrace()
                }
            )

        view.setOnClickListener {
            startActivity(Intent(activity, MobileNoticeSettingActivity::class.java)
                .putExtra("mobile_notice", online)
                .putExtra("channel", arguments!!.getString("channel")))
        }

        // The banner starts hidden until an emission decides whether to show it.
        view.visibility = View.GONE

        return view
    }

    /**
     * Disposing an already disposed Disposable has no effect in RxJava, so this second dispose
     * after onDestroyView does nothing extra.
     */
    override fun onDestroy() {
        onlineStatusDispose.dispose()

        super.onDestroy()
    }

    override fun onDestroyView() {
        onlineStatusDispose.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the channel into the arguments bundle, where it survives the fragment being
         * recreated.
         */
        fun newInstance(channel: String): PCOnlineStatusFragment {
            val fragment = PCOnlineStatusFragment()
            fragment.arguments = Bundle().apply {
                putString("channel", channel)
            }

            return fragment
        }
    }
}

/*
 * Shows a banner in the message list only when ConsultationNoticeHelper reports at least one
 * notification problem, and opens NoticeProblemActivity when its action button is tapped. The view
 * is inflated as GONE. Each onResume recounts the problems, sets the banner's visibility and
 * writes the count into the title, so the banner picks up changes the user made in system settings
 * while away.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.ConsultationNoticeHelper
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.util.subscribeSafely

class NoticeCheckFragment : IMBaseFragment() {
    private lateinit var title: AppCompatTextView
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.zanim_view_notice_check, container, false)
        val action = view.findViewById<AppCompatTextView>(R.id.btn_action)
        title = view.findViewById<AppCompatTextView>(R.id.tv_notice_title)
        action.setOnClickListener {
            startActivity(Intent(activity, NoticeProblemActivity::class.java))
        }
        // The banner stays hidden until the count callback in onResume decides to show it.
        view.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConsultationNoticeHelper.instance.buildNoticeDialog(activity as FragmentActivity)
    }

    override fun onResume() {
        super.onResume()
        // context!! throws if the fragment has no context when resuming. Recounting on every
        // resume lets the banner reflect settings changed elsewhere.
        ConsultationNoticeHelper.instance.countProblems(context!!)
            .subscribeSafely { count ->
                val v = view
                // The view may already be destroyed when the count arrives, so visibility is only
                // set if it still exists. For example, a count of 0 hides the banner, and a count
                // of 2 shows it with 2 formatted into the title.
                v?.let { viewIt ->
                    viewIt.visibility = if (count > 0) View.VISIBLE else View.GONE
                }
                title.text =
                    String.format(getString(R.string.zanim_notice_check_title), count.toString())
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

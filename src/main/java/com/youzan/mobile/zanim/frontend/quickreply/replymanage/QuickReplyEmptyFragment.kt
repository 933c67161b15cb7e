/*
 * Shows the empty state of a quick-reply list and offers a button to create a new reply. The reply
 * type comes from the fragment arguments. It decides whether the create button is shown and
 * whether the creation screen opens in team mode.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.quickreply.CreateReplyActivity
import com.youzan.mobile.zanim.permission.PermissionManager

class QuickReplyEmptyFragment : Fragment() {

    private var replyType: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_quick_reply_empty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type defaults to individual only when there are no arguments at all. A Bundle that
        // lacks the key yields 0 from getInt.
        replyType = arguments?.getInt("type") ?: GroupManageService.TYPES.individualType()
        val createView: TextView = view.findViewById(R.id.create)
        // For individual replies the create button always stays visible. For any other type it is
        // hidden unless the permission check passes.
        if (!PermissionManager.hasPermissions("109106101103102") &&
                replyType != GroupManageService.TYPES.individualType()
        ) {
            createView.visibility = View.GONE
        }
        createView.setOnClickListener {
            startCreateReplyActivity()
        }
    }

    private fun startCreateReplyActivity() {
        val intent = Intent(activity, CreateReplyActivity::class.java)
        // Any type other than individual, not only the team type, opens creation in team mode.
        val extra = replyType != GroupManageService.TYPES.individualType()
        intent.putExtra("is_team_extra", extra)
        // This runs only from a click on this fragment's view, which happens while the fragment
        // has an activity.
        activity!!.startActivity(intent)
    }

}

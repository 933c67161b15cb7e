/*
 * Adapts the library's conversation screen: it shows no toolbox entries and, when built through
 * its factory, adds the logged-in user's avatar to the given arguments.
 */
package com.dornevik.mars.business.message.im.ui

import android.os.Bundle
import android.util.Log
import com.dornevik.mars.medium.account.UserManager
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxItem
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxProvider

class JXConversationFragment : DkfConversationFragment() {


    /**
     * Returns a provider with an empty list, so the conversation toolbox has no items.
     */
    override fun getToolBox(): ToolBoxProvider {
        return EmptyConversationItems()
    }

    private var senderAvatar = ""
    private val userInfoKey = "user_info"

    companion object {
        @JvmStatic
        fun newInstance(arguments: Bundle): JXConversationFragment {
            Log.i("admin","com.dornevik.mars.business.message.im.ui.JXConversationFragment")
            val fragment = JXConversationFragment()
            // The caller's own Bundle is changed, so the caller also sees the added senderAvatar
            // key; the avatar is read from the user manager when the fragment is built.
            arguments.putString("senderAvatar", UserManager.getUser().avatar)
            fragment.arguments = arguments
            return fragment
        }
    }

    class EmptyConversationItems : ToolBoxProvider {
        override fun getItems() = emptyList<ToolBoxItem>()
    }

}

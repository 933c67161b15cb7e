/*
 * Asks the fragment's presenter to transfer to customer, passing callbacks that show and hide the
 * fragment's progress bar.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View

internal class PresenterLaunchAction(private val fragment: DkfConversationFragment) : () -> Unit {
    override fun invoke() {
        val presenter = fragment.presenter
        // Returns without transferring when the fragment has no activity. userType becomes an
        // empty string when it is missing or not a String.
        presenter.transferToCustomer(
                fragment.activity ?: return,
                fragment.arguments?.get("userType") as? String ?: "",
                { fragment.progressBar.visibility = View.VISIBLE },
                { fragment.progressBar.visibility = View.GONE })
    }

}

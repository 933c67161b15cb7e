/*
 * Shows a horizontal bar of self-service menu items, fetched for the current kdtId, above a
 * conversation. newInstance stores the click listener and copies the intent extras into the
 * arguments. onViewCreated hands the listener to the adapter and hides the bar when there is no
 * kdtId. Otherwise it requests the menus on the io scheduler and maps the response on the main
 * thread, then fills the adapter. A disabled or empty menu, like any other error, ends in
 * ErrorHandler hiding the bar, and onDestroyView cancels the pending request.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.newconversation.ConversationArgs
import com.youzan.mobile.zanim.trackEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class DkfMenuBarFragment : IMBaseFragment() {
    /**
     * Set only through newInstance, then passed to the adapter in onViewCreated.
     */
    private var itemClickListener: ((MenuBarItem) -> Unit)? = null
    /**
     * Kept so onDestroyView can cancel a request still in flight.
     */
    private var menuDisposable: Disposable? = null

    companion object {
        fun newInstance(intent: Intent?, itemClickListener: ((MenuBarItem) -> Unit)?): DkfMenuBarFragment {
            val fragment = DkfMenuBarFragment()
            fragment.itemClickListener = itemClickListener
            // A null intent or one with no extras yields an empty Bundle as arguments.
            val bundle: Bundle = intent?.extras ?: Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_dkf_menu_bar, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = MenuBarAdapter(itemClickListener)
        recyclerView.adapter = adapter
        val kdtId = ConversationArgs.instance.kdtId
        // A null or empty kdtId hides the whole bar and skips the request.
        if (TextUtils.isEmpty(kdtId)) {
            view.visibility = View.GONE
            return
        }
        val menuAPI = ServiceFactory.create(
SelfServiceMenuAPI::class.java)
        // A kdtId that does not parse as a Long is sent as 0, for example "abc" becomes 0L.
        menuDisposable = menuAPI.getSelfServiceMenus(kdtId?.toLongOrNull() ?: 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ErrorMapper(context))
                .map(MenuItemMapper)
                .subscribe({
                    trackEvent(this@DkfMenuBarFragment, ZimEventNames.orderCheckClick)
                    // The bar becomes visible only here, after the mapper has accepted a non-empty
                    // menu list.
                    view.visibility = View.VISIBLE
                    adapter.setItems(it ?: emptyList())
                }, ErrorHandler(view))
    }

    override fun onDestroyView() {
        // Disposing stops the callbacks from touching the destroyed view; clearing the field lets
        // a later onViewCreated start a fresh subscription.
        menuDisposable?.dispose()
        menuDisposable = null
        super.onDestroyView()
    }

    // Fails when the menu is disabled or empty so that the error handler hides the bar
    private object MenuItemMapper : Function<MenuBarResponse, List<MenuBarItem>> {
        override fun apply(it: MenuBarResponse): List<MenuBarItem> {
            return mapToItems(it)
        }

        private fun mapToItems(menuBarResponse: MenuBarResponse): List<MenuBarItem> {
            val items = if (menuBarResponse.response.enable && menuBarResponse.response.menuItems != null && menuBarResponse.response.menuItems.isNotEmpty()) {
                // Logs the menu item list at error level each time menus load.
                Log.e("DkfMenuBarFragment", menuBarResponse.response.menuItems.toString())
                menuBarResponse.response.menuItems
            } else {
                // Because this runs inside the Rx map step, the exception reaches the subscriber's
                // error callback instead of crashing.
                throw RuntimeException("自助菜单功能GG")
            }
            return items
        }
    }

    /**
     * Hides the bar on every error; the throwable itself is not inspected.
     */
    private class ErrorHandler(private val view: View) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            onError(t)
        }

        fun onError(error: Throwable?) {
            view.visibility = View.GONE
        }
    }
}

/*
 * Hosts QuickReplyManageFragment under a navigation bar that has a back button and a "more" item.
 * The "more" item opens QuickReplyManagePopup just below the bar. onCreate sets quickReplyAllowed,
 * either at once from PermissionManager or later from the server's permission list. The popup
 * reads the flag when it is opened. A popup opened before the server replies therefore gets false.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplyManageFragment
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.frontend.view.want.IMYZNavigationBar
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.retail.ui.widget.YZNavigationBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuickReplyManageActivity : BaseActivity() {

    private lateinit var toolbar: IMYZNavigationBar
    private val groupManageService: GroupManageService by lazy {
        ServiceFactory.create(GroupManageService::class.java)
    }
    /**
     * Starts false. The server path only ever sets it to true, and a network error leaves it
     * false.
     */
    var quickReplyAllowed = false

    @SuppressLint("CheckResult")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.zanim_activity_quick_reply_manage)
        toolbar = findViewById(R.id.nav_bar)
        // Registers R.id.more_btn as the item id, and onItemClick matches item.index against that
        // id.
        toolbar.addRightItem(toolbar.createRightItem(R.drawable.ic_more, R.id.more_btn))
        toolbar.setListener(object : YZNavigationBar.NavBarListener {

            override fun onBackClick(navBar: YZNavigationBar) {
                finish()
            }

            override fun onItemClick(navBar: YZNavigationBar, item: YZNavigationBar.BarItem) {
                if (item.index == R.id.more_btn) {
                    showPopupWindow()
                }
            }

            override fun onTitleClick(navBar: YZNavigationBar) {
                super.onTitleClick(navBar)
            }
        })
        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (bundle == null) {
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.add(R.id.container, QuickReplyManageFragment())
            beginTransaction.commit()
        }
        // Use the local permission manager when it is available, otherwise ask the server
        if (PermissionManager.instance.isAvailable()) {
            // Passes the permission code exactly as written.
            quickReplyAllowed = PermissionManager.instance.hasPermissions("109106101103102")
        } else {
            // Results are observed on the main thread, so the flag is set and the toast is shown
            // on the UI thread.
            groupManageService.getPermissionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer<PermissionResponse>(this))
                .subscribe(
                    { permissionResponse ->
                        if (permissionResponse.response.acl.contains("setting_quick_reply")) {
                            // If the acl list has no "setting_quick_reply" entry, the flag stays
                            // false.
                            quickReplyAllowed = true
                        }
                    },
                    {
                        Toast.makeText(this, R.string.zanim_network_error_for_team_authority, Toast.LENGTH_LONG).show()
                    })
        }
    }

    private fun showPopupWindow() {
        // Takes the value the flag holds at the moment of the click.
        val popup = QuickReplyManagePopup(this, quickReplyAllowed)
        val location = IntArray(2)
        toolbar.getLocationOnScreen(location)
        // The x value right-aligns the popup 10dp inside the toolbar's right edge, and the y value
        // places it under the toolbar's bottom. For example, with the toolbar at screen x 0 and
        // 1080px wide, 10dp equal to 30px and a content width of 400, x = 0 + 1080 − 30 − 400 =
        // 650.
        popup.showAtLocation(
            toolbar, Gravity.NO_GRAVITY,
            location[0] + toolbar.width - DensityUtils.dipToPx(popup.context, 10f) - popup.contentWidth,
            location[1] + toolbar.height
        )
    }
}

/*
 * Settings screen where a shop picks its reception mode, headquarters (1) or chain store (0),
 * shown as a check mark on one of two rows. onCreate binds the views, observes the presenter's
 * mode and error LiveData, and then starts the load. The mode observer fills receptionMode and
 * allowToSet, and performSwitch checks both before it does anything. A tap updates the marks at
 * once, calls updateMode, and restores the earlier marks if the request fails.
 */
package com.youzan.mobile.zanim.frontend.msglist.receptionmode

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.image.NetworkUtils

class ReceptionModeActivity : BaseActivity() {

    /**
     * -2 means the mode has not loaded yet. The presenter can post -1 when the server gives no
     * mode, and that value comes with allowToSet false.
     */
    private var receptionMode = -2
    private var allowToSet = false

    private lateinit var headquarters: RelativeLayout
    private lateinit var chainStore: RelativeLayout

    private lateinit var headquartersMark: ImageView
    private lateinit var chainStoreMark: ImageView
    private lateinit var receptionModePresenter: ReceptionModePresenter
    /**
     * Set while an update request is running, so a second tap cannot start another request at the
     * same time.
     */
    private var switching = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.zanim_activity_reception_mode_setting)
        headquarters = findViewById(R.id.headquarters) as RelativeLayout
        chainStore = findViewById(R.id.chainstore) as RelativeLayout
        headquartersMark = findViewById(R.id.headquarters_mark) as ImageView
        chainStoreMark = findViewById(R.id.chainstore_mark) as ImageView

        receptionModePresenter = ViewModelProviders.of(this).get(ReceptionModePresenter::class.java)
        // With no network, a fixed network error toast is shown. Otherwise the throwable's message
        // is shown, or that same text when the message is null or empty.
        receptionModePresenter.errorLiveData.observe(this, Observer {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                val toast = Toast.makeText(this, R.string.zanim_network_error_please_check, Toast.LENGTH_LONG)
                toast.show()
                return@Observer
            }
            val message = if (TextUtils.isEmpty(it?.message)) getString(R.string.zanim_network_error_please_check) else it?.message
            val toast = Toast.makeText(this, message!!, Toast.LENGTH_LONG)
            toast.show()
        })
        // This only turns the matching mark on. For a mode of -1, or any value other than 0 or 1,
        // both marks keep their layout state.
        receptionModePresenter.modeLiveData.observe(this, Observer {
            receptionMode = it!!.first
            allowToSet= it.second
            if (receptionMode == 1)
                headquartersMark.visibility = View.VISIBLE
            else if (receptionMode == 0) {
                chainStoreMark.visibility = View.VISIBLE
            }
        })

        receptionModePresenter.loadReceptionMode()

        // Each row passes its own mark, the other row's mark, and the mode value it stands for.
        headquarters.setOnClickListener { performSwitch(headquartersMark, chainStoreMark, 1) }
        chainStore.setOnClickListener { performSwitch(chainStoreMark, headquartersMark, 0) }
    }

    @SuppressLint("CheckResult")
    private fun performSwitch(view: View, other: View, mode: Int) {
        // Nothing happens before the load finishes, when the tapped mode is already current, while
        // a request is running, or when the server disallows changes.
        if (receptionMode == -2 || receptionMode == mode || switching || !allowToSet) {
            return
        }
        // Recorded before the optimistic update hides it, so the error path knows whether to show
        // it again.
        val otherWasVisible = other.visibility == View.VISIBLE

        receptionModePresenter.updateMode(mode)
                .doOnSubscribe {
                    switching = true
                    view.visibility = View.VISIBLE
                    other.visibility = View.GONE
                }
                .doOnTerminate {
                    switching = false
                }.subscribe({
                    view.visibility = if (it) View.VISIBLE else View.GONE
                    // Restore the previous selection when the update was rejected
                    if (!it) {
                        if (otherWasVisible) {
                            other.visibility = View.VISIBLE
                        }
                    }
                }, {
                    // updateMode turns a false server answer into an error, so a rejected update
                    // also ends here: the tapped mark is hidden and the earlier one comes back.
                    view.visibility = View.GONE
                    if (otherWasVisible) {
                        other.visibility = View.VISIBLE
                    }
                })
    }

}

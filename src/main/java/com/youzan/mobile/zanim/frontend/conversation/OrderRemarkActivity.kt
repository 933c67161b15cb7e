/*
 * Screen for viewing and changing an order's remark. It reads the order number, order info and
 * conversation id from the intent, then loads the current remark through an OrderRemarkPresenter
 * and watches three of its streams: loading drives the progress bar, error shows a toast, and
 * result fills the editor. Saving sends the edited text with the order number and conversation id;
 * the callback passed with it shows a success toast and closes the screen.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.image.KeyboardUtils
import com.youzan.mobile.zanim.image.NetworkHelper
import com.youzan.mobile.zanim.util.getStringExtra2
import com.youzan.retail.ui.widget.LoadingButton

internal class OrderRemarkActivity : BaseActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var progressbar: ContentLoadingProgressBar
    private lateinit var editText: EditText
    private lateinit var btnSave: LoadingButton
    private lateinit var remarkPresenter: OrderRemarkPresenter
    private lateinit var orderNumber: String
    private lateinit var orderInfo: String
    private lateinit var conversationId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_order_remark)
        // Obtained through ViewModelProviders with this activity as owner, so the same presenter
        // is reused while the activity's scope lasts.
        remarkPresenter = ViewModelProviders.of(this).get(OrderRemarkPresenter::class.java)
        orderNumber = intent.getStringExtra2("ARG_ORDER_NUMBER")
        orderInfo = intent.getStringExtra2("ARG_ORDER_INFO")
        conversationId = intent.getStringExtra2("conversationId")
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        progressbar = findViewById(R.id.zanim_progress)
        editText = findViewById(R.id.et_remark)
        btnSave = findViewById(R.id.btn_save)
        btnSave.setOnClickListener {
            // The callback is handed to the presenter, which decides when to invoke it; the
            // activity only toasts and finishes inside it.
            remarkPresenter.updateRemark(orderNumber, editText.text.toString(), conversationId) {
                Toast.makeText(this, R.string.zanim_modify_success, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        // Keeps the soft keyboard hidden on entry even though the editor takes focus.
        KeyboardUtils.hideSoftKeyboard(editText)

        remarkPresenter.loading.observe(this, Observer(fun Boolean?.() {
            // A null loading value is ignored, leaving the progress bar as it was.
            this ?: return
            if (this) {
                progressbar.show()
            } else {
                progressbar.hide()
            }
        }))
        remarkPresenter.error.observe(this, Observer(fun Throwable?.() {
            // When the device is offline, the network-error toast is shown whatever the throwable
            // says.
            if (!NetworkHelper.isNetworkConnected(this@OrderRemarkActivity)) {
                Toast.makeText(this@OrderRemarkActivity,
                        R.string.zanim_network_error_please_check,
                        Toast.LENGTH_LONG).show()
                return
            }
            // TextUtils.isEmpty is true for both null and empty, so a throwable with no message
            // falls back to the network-error string, which keeps the later non-null assertion
            // from failing.
            val message = if (TextUtils.isEmpty(this?.message)) {
                getString(R.string.zanim_network_error_please_check)
            } else {
                this?.message
            }

            Toast.makeText(this@OrderRemarkActivity, message!!, Toast.LENGTH_LONG).show()
        }))
        remarkPresenter.result.observe(this, Observer(fun String?.() {
            // The fetched remark is followed directly by the order info, for example remark "gift"
            // and info " #123" give "gift #123".
            editText.setText(this + orderInfo)
            // Places the cursor after the appended text so typing continues at the end.
            editText.setSelection(editText.text.length)
        }))
        // The observers are attached first, so the result of this fetch is shown in the editor.
        remarkPresenter.fetchRemark(orderNumber)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, including before finish.
        KeyboardUtils.hideSoftKeyboard(editText)
    }
}

package com.youzan.mobile.zanim.frontend.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.DataResponse
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.conversation.remote.ConsultationApi
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConsultationResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * The shop's conversation timeout settings (opened from the notice-problem list): the customer
 * service timeout reminder and the customer timeout auto end, each a switch, a number of minutes
 * (edited in ConversationTimeoutSettingsMinutesActivity) and a message (edited in
 * ConversationTimeoutSettingsTipsActivity). Each change is saved at once through ConsultationApi.
 */
@SuppressLint("CheckResult")
class ConversationTimeoutSettingsActivity : BaseActivity() {

    companion object {
        private const val KEY_SERVICE_MINUTES = 1
        private const val KEY_SERVICE_MSG = 2
        private const val KEY_CUSTOMER_MINUTES = 3
        private const val KEY_CUSTOMER_MSG = 4
    }

    private val api = ServiceFactory.create(ConsultationApi::class.java)
    private var timeout = ConsultationResponse.ConsultationTimeout()

    private lateinit var serviceSwitch: SwitchCompat
    private lateinit var serviceMinutes: TextView
    private lateinit var serviceMsg: TextView
    private lateinit var customerSwitch: SwitchCompat
    private lateinit var customerMinutes: TextView
    private lateinit var customerMsg: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_conversation_timeout_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        serviceSwitch = findViewById(R.id.service_timeout_switch)
        serviceMinutes = findViewById(R.id.service_timeout_minutes)
        serviceMsg = findViewById(R.id.service_timeout_msg)
        customerSwitch = findViewById(R.id.customer_timeout_switch)
        customerMinutes = findViewById(R.id.customer_timeout_minutes)
        customerMsg = findViewById(R.id.customer_timeout_msg)

        serviceMinutes.setOnClickListener {
            edit(ConversationTimeoutSettingsMinutesActivity::class.java, KEY_SERVICE_MINUTES, timeout.customer_service_timeout_minutes.toString())
        }
        serviceMsg.setOnClickListener {
            edit(ConversationTimeoutSettingsTipsActivity::class.java, KEY_SERVICE_MSG, timeout.customer_service_timeout_msg)
        }
        customerMinutes.setOnClickListener {
            edit(ConversationTimeoutSettingsMinutesActivity::class.java, KEY_CUSTOMER_MINUTES, timeout.customer_timeout_minutes.toString())
        }
        customerMsg.setOnClickListener {
            edit(ConversationTimeoutSettingsTipsActivity::class.java, KEY_CUSTOMER_MSG, timeout.customer_timeout_msg)
        }

        api.getConsultation()
                .compose(ResponseTransformer<DataResponse<ConsultationResponse>>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    timeout = it.data.consultation_timeout
                    show()
                }, {
                    it.printStackTrace()
                    show()
                })
    }

    private fun edit(editor: Class<out Activity>, key: Int, content: String?) {
        startActivityForResult(Intent(this, editor).putExtra("key", key).putExtra("key_content", content), key)
    }

    private fun show() {
        serviceSwitch.setOnCheckedChangeListener(null)
        customerSwitch.setOnCheckedChangeListener(null)
        serviceSwitch.isChecked = timeout.customer_service_timeout_enabled
        customerSwitch.isChecked = timeout.customer_timeout_enabled
        serviceMinutes.text = "客服超时时间：${timeout.customer_service_timeout_minutes} 分钟"
        serviceMsg.text = "提醒内容：${timeout.customer_service_timeout_msg.orEmpty()}"
        customerMinutes.text = "顾客超时时间：${timeout.customer_timeout_minutes} 分钟"
        customerMsg.text = "结束提示：${timeout.customer_timeout_msg.orEmpty()}"
        serviceSwitch.setOnCheckedChangeListener { _, isChecked ->
            save(api.triggleCustomerServiceTimeoutBtn(isChecked)) { timeout.customer_service_timeout_enabled = isChecked }
        }
        customerSwitch.setOnCheckedChangeListener { _, isChecked ->
            save(api.triggleCustomerTimeoutBtn(isChecked)) { timeout.customer_timeout_enabled = isChecked }
        }
    }

    /**
     * Sends one setting; on success the local copy takes the value, on failure the screen shows
     * the last saved values again.
     */
    private fun save(request: Observable<Response<DataResponse<Any>>>, apply: () -> Unit) {
        request.compose(ResponseTransformer<DataResponse<Any>>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    apply()
                    show()
                }, {
                    it.printStackTrace()
                    show()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            KEY_SERVICE_MINUTES -> {
                val minutes = data.getIntExtra("key_content", 0)
                save(api.triggleCustomerServiceTimeoutMinutes(minutes)) { timeout.customer_service_timeout_minutes = minutes }
            }
            KEY_CUSTOMER_MINUTES -> {
                val minutes = data.getIntExtra("key_content", 0)
                save(api.triggleCustomerTimeoutMinutes(minutes)) { timeout.customer_timeout_minutes = minutes }
            }
            KEY_SERVICE_MSG -> {
                val msg = data.getCharSequenceExtra("key_content")?.toString().orEmpty()
                save(api.triggleCustomerServiceTimeoutMessage(msg)) { timeout.customer_service_timeout_msg = msg }
            }
            KEY_CUSTOMER_MSG -> {
                val msg = data.getCharSequenceExtra("key_content")?.toString().orEmpty()
                save(api.triggleCustomerTimeoutMessage(msg)) { timeout.customer_timeout_msg = msg }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

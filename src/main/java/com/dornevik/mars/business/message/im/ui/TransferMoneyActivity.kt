/*
 * Shows the details of one money transfer. It reads the order number and shop id from the
 * launching intent and closes at once if either is missing or empty. It then requests the record
 * through TransferAPI and fills the text views when the reply arrives on the main thread. The
 * subscription is kept so onDestroy can dispose it, and errors go to ErrorLogger, which only
 * prints the stack trace.
 */
package com.dornevik.mars.business.message.im.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dornevik.mars.R
import com.youzan.mobile.immersionbar.ImmersionBar
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.frontend.conversation.span.LinkSpan
import com.youzan.mobile.zanim.util.checkActivityAvailable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class TransferMoneyActivity : AppCompatActivity() {

    private var transferDisposable: Disposable? = null

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_transfer_money)

        val immersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true).fitsSystemWindows(true).init()

        val outOrderNo = intent.getStringExtra("outOrderNo")
        val shopKdtId = intent.getStringExtra("shopKdtId")
        // Both extras are required; finishing here, before the views and the request are set up,
        // means no request is made.
        if (outOrderNo == null || outOrderNo.isEmpty()) {
            finish()
            return
        }
        if (shopKdtId == null || shopKdtId.isEmpty()) {
            finish()
            return
        }

        val moneyTitle: TextView = findViewById(R.id.money_value_title)
        val moneyStatus: TextView = findViewById(R.id.money_status)
        val moneyValue: TextView = findViewById(R.id.money_value)
        val moneyPhone: TextView = findViewById(R.id.money_phone)
        val moneyTime: TextView = findViewById(R.id.money_time)
        val tvOrderNumber: TextView = findViewById(R.id.order_number)

        // Without this, the clickable span set on this view in the BUYER case would not react to
        // taps.
        moneyPhone.movementMethod = LinkMovementMethod.getInstance()

        findViewById<View>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        val transferApi = ServiceFactory.create(TransferAPI::class.java)
        // The operator id is always sent as the string "0".
        transferDisposable = transferApi.transferRecord(outOrderNo, shopKdtId, 0.toString())
                .compose(ErrorMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({
                    val gson = Gson()
                    val data = it.data
                    // Only the transferOrder member of the response data is read, and Gson maps it
                    // onto TransferOrder.
                    val transferOrderJsonObject: JsonObject? = data?.get("transferOrder")?.asJsonObject

                    val transferOrder = gson.fromJson(transferOrderJsonObject, TransferOrder::class.java)

                    // The amount is stored in hundredths: 12345 becomes 123.45, shown as "+123.45"
                    // in the title and with a yuan sign in the value line.
                    val amount = formatAmount(transferOrder.amount.toDouble() / 100)
                    var phoneNumber: String = transferOrder.targetPhoneNo
                    // hide the middle digits of an 11-digit phone number
                    if (phoneNumber.length == 11) {
                        // For example, 12345678901 keeps its first three and last four digits and
                        // becomes 123****8901; numbers of any other length are shown unchanged.
                        phoneNumber = "${phoneNumber.substring(0, 3)}****${phoneNumber.substring(7, 11)}"
                    }
                    moneyTitle.text = "+" + amount
                    moneyStatus.text = transferOrder.statusStr
                    moneyValue.text = "￥${amount}"

                    val targetType = transferOrder.targetType

                    var text = phoneNumber + "  "
                    // The target type picks the text after the phone number and two spaces: OTHER,
                    // RECEIVER and any unknown type get a plain hint, while BUYER gets link text.
                    val spannableString: CharSequence = when (targetType) {
                        "OTHER" -> text + "（联系对方查看余额）"
                        "RECEIVER" -> text + "（联系收货人查看余额）"
                        "BUYER" -> {
                            text += "查看余额"

                            // The span covers only the trailing link text, from the text length
                            // minus that text's length to the end, so only that part is clickable.
                            SpannableString(text).apply {
                                setSpan(object : LinkSpan() {
                                    override fun onClick(view: View) {
                                        // The browser intent starts only when
                                        // checkActivityAvailable returns an intent rather than
                                        // null.
                                        Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.xinghe.example/wscassets/change/myChange")).checkActivityAvailable(this@TransferMoneyActivity)?.let { intent ->
                                            startActivity(intent)
                                        }
                                    }
                                }, text.length - "查看余额".length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        else -> text + "（联系对方查看余额）"
                    }

                    moneyPhone.text = spannableString
                    tvOrderNumber.text = transferOrder.outOrderNo
                    // finishedTime is shown in the device's default time zone.
                    moneyTime.text = formatTime(transferOrder.finishedTime)

                }, ErrorLogger)
    }

    /**
     * Disposing stops the callback from touching this activity's views after it is destroyed; the
     * field is then cleared, so a repeat call does nothing.
     */
    override fun onDestroy() {
        transferDisposable?.dispose()
        transferDisposable = null
        super.onDestroy()
    }

    /**
     * A null amount gives "0.00"; otherwise there are always two decimals and a leading zero, with
     * no grouping, so 0.5 gives "0.50" and 1234.5 gives "1234.50".
     */
    private fun formatAmount(amount: Any?): String {
        val numberFormat = DecimalFormat("#0.00")
        return if (amount == null) {
            "0.00"
        } else numberFormat.format(amount)
    }

    /**
     * Takes epoch milliseconds, and a new formatter is built on each call.
     */
    private fun formatTime(time: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return dateFormat.format(time)
    }

    /**
     * The error consumer for the transfer request: errors are only printed, so after a failure the
     * views keep their layout text.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        fun logError(error: Throwable) {
            error.printStackTrace()
        }
    }
}

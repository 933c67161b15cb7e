/*
 * Checks the settings that can stop consultation notices from reaching the user, counts how many
 * need attention, and offers a dialog and a battery-settings shortcut to fix them. countProblems
 * runs three synchronous checks, then chains the asynchronous auto-end check, and ProblemCounter
 * turns that check's Boolean into the final count. NoticeSettings holds the shared flags. For
 * example, openBatterySettings may set the ignore-battery flag, after which
 * isBatteryOptimizationEnabled reports false, and the dialog's ignore button saves a remind time.
 */
package com.youzan.mobile.zanim.frontend

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.widget.Toast
import com.youzan.mobile.push.device.NotificationUtils
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.response.DataResponse
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.remote.ConsultationApi
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConsultationResponse
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeSettings
import com.youzan.retail.ui.dialog.listener.ButtonListener
import com.youzan.retail.ui.dialog.utils.CommonDialog
import com.youzan.retail.ui.dialog.utils.YzBaseDialog
import io.reactivex.Observable
import io.reactivex.functions.Function

object ConsultationNoticeHelper {
    val instance: ConsultationNoticeHelper get() = this

    /**
     * With lazy's default synchronized mode, the service is created once, on the first read of
     * api.
     */
    private val apiLazy = lazy { ConsultationApiFactory.createApi() }

    // Number of notice settings that need the user's attention
    fun countProblems(context: Context): Observable<Int> {
        // Each failing synchronous check adds one. With notifications blocked and battery
        // optimization on, this is 2, and a false auto-end result raises it to 3, so the highest
        // count is 4.
        var problems = 0
        if (!areNotificationsEnabled(context)) {
            ++problems
        }
        if (isBatteryOptimizationEnabled(context)) {
            ++problems
        }
        if (!isPushAllowed(context)) {
            ++problems
        }
        // A new ProblemCounter is made on each call, so its running count starts from this call's
        // problems and is not shared between calls.
        return checkAutoEndConversation(context).flatMap(ProblemCounter(problems))
    }

    fun buildNoticeDialog(context: FragmentActivity): CommonDialog? {
        // The dialog is built only when system notifications are off and NoticeSettings reports a
        // reminder is due; otherwise null is returned and the caller has nothing to show.
        if (!NotificationUtils.isNotificationEnabled(context) && NoticeSettings.isDialogRemindDue(context)) {
            return CommonDialog.create(context, context.getString(R.string.zanim_notice_check_dialog_title),
                    context.getString(R.string.zanim_notice_problem_hint),
                    context.getString(R.string.zanim_notice_check_dialog_immediately_open),
                    OpenBatterySettingsListener(context), context.getString(R.string.zanim_ignore), CloseNoticeListener(context),
                    null, null, null)
        }
        return null
    }

    /**
     * This reads the run-in-background flag from NoticeSettings, not the system notification
     * switch, and countProblems counts a false result as one problem.
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        return NoticeSettings.isRunInBackground(context)
    }

    fun isPushAllowed(context: Context): Boolean {
        return NotificationUtils.isNotificationEnabled(context)
    }

    fun checkAutoEndConversation(context: Context): Observable<Boolean> {
        // A locally stored auto-end flag short-circuits to true without a network call.
        if (NoticeSettings.isAutoEnd(context)) {
            return Observable.just(true)
        }
        // An error from the request ends the stream, so countProblems then emits an error instead
        // of a count.
        return api.getConsultation()
                .compose(ResponseTransformer(context))
                .map(ConsultationExtractor)
                .flatMap(AutoEndTimeoutMapper)
    }

    fun isBatteryOptimizationEnabled(context: Context): Boolean {
        // Once this flag is stored, the check reports false without asking PowerManager.
        if (NoticeSettings.isIgnoreBattery(context)) {
            return false
        }
        // Below API 23 there is no whitelist to query, so the method falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isIgnoring = powerManager
                        .isIgnoringBatteryOptimizations(context.packageName)
                Log.i("BatteryOptimization", "isWhileList :" + isIgnoring)
                // An app that is not on the whitelist is still battery-optimized, which counts as
                // a problem.
                return !isIgnoring
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun openBatterySettings(context: Context) {
        // On Smartisan-branded devices no intent is tried: the user is told to change the setting
        // by hand, and the flag is stored so the check stops reporting it.
        if (isSmartisan()) {
            Toast.makeText(context, "请在系统设置中操作关闭电池优化！",
                    Toast.LENGTH_LONG).show()
            NoticeSettings.setIgnoreBattery(context, true)
            return
        }
        // Below API 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val mIntent = Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                // The request screen needs this app's package URI, and NEW_TASK lets a
                // non-activity context start it.
                mIntent.data = Uri.parse("package:" + context.packageName)
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(mIntent)
            } catch (e: Exception) {
                Toast.makeText(context, "请在系统设置中操作关闭电池优化！",
                        Toast.LENGTH_LONG).show()
                NoticeSettings.setIgnoreBattery(context, true)
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("DefaultLocale")
    fun isSmartisan(): Boolean {
        return Build.BRAND.toLowerCase() == "smartisan"
    }

    private val api: ConsultationApi
        get() = apiLazy.value

    private object ConsultationApiFactory {
        fun createApi(): ConsultationApi {
            return ServiceFactory.create(ConsultationApi::class.java)
        }
    }

    private class OpenBatterySettingsListener(private val activity: FragmentActivity): ButtonListener {
        override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
            // The confirm button opens the notification settings page through NotificationUtils.
            NotificationUtils.openNotificationSettings(activity)
            return false
        }
    }

    private class CloseNoticeListener(private val activity: FragmentActivity): ButtonListener {
        override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
            // Stores a remind time in NoticeSettings, and buildNoticeDialog checks
            // NoticeSettings.isDialogRemindDue before building the dialog again.
            NoticeSettings.saveDialogRemindTime(activity)
            return false
        }
    }

    private object ConsultationExtractor : Function<DataResponse<ConsultationResponse>, ConsultationResponse> {
        override fun apply(it: DataResponse<ConsultationResponse>): ConsultationResponse {
            return extractConsultation(it)
        }

        fun extractConsultation(it: DataResponse<ConsultationResponse>): ConsultationResponse {
            // Returns the data unchanged, and as a side effect stores it in the package-level
            // consultation property so other code can read the last fetched consultation.
            return it.data.also { com.youzan.mobile.zanim.frontend.conversation.remote.response.consultation = it }
        }
    }

    /**
     * count is mutable. With problems = 2, an auto-end result of false emits 3 and true emits 2.
     */
    private class ProblemCounter(private var count: Int): Function<Boolean, Observable<Int>> {
        override fun apply(it: Boolean): Observable<Int> {
            return emitCount(it)
        }

        private fun emitCount(it: Boolean): Observable<Int> {
            if (!it) {
                ++count
            }
            return Observable.just(count)
        }
    }

    private object AutoEndTimeoutMapper : Function<ConsultationResponse, Observable<Boolean>> {
        override fun apply(t: ConsultationResponse): Observable<Boolean> {
            return toAutoEndFlag(t)
        }

        private fun toAutoEndFlag(it: ConsultationResponse): Observable<Boolean> {
            // Auto-end counts as set when either the customer-service timeout or the customer
            // timeout is enabled.
            return Observable.just(it.consultation_timeout.customer_service_timeout_enabled || it.consultation_timeout.customer_timeout_enabled)
        }
    }

}
